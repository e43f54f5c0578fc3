package com.facebook.ads;

/**
 * Stand-in for Audience Network's Ad: an ad unit by placement id.
 */
public interface Ad {

    String getPlacementId();

    void loadAd();

    void destroy();
}
