package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener: the events of a banner; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }
}
