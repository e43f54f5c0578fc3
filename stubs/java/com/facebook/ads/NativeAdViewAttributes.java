package com.facebook.ads;

/**
 * Stand-in for Audience Network's NativeAdViewAttributes: how a native ad's media plays.
 */
public class NativeAdViewAttributes {
    private boolean autoplay = true;

    public NativeAdViewAttributes setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public boolean getAutoplay() {
        return autoplay;
    }
}
