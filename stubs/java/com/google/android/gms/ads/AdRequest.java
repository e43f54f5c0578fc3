package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest: one ad request, and the error codes a load can fail with.
 */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
