package com.facebook.ads;

/**
 * Stand-in for Audience Network's NativeAdListener: an AdListener also told when the media is
 * downloaded.
 */
public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
