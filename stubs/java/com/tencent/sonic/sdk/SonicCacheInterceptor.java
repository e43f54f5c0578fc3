package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicCacheInterceptor (the fork the app uses), written from its callers:
 * lets the app supply a page's cached HTML (null = use the disk cache) and hears when a page's
 * cache was updated. Interceptors chain through the one given to the constructor.
 */
public abstract class SonicCacheInterceptor {
    private final SonicCacheInterceptor nextInterceptor;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        nextInterceptor = next;
    }

    public SonicCacheInterceptor next() {
        return nextInterceptor;
    }

    public abstract String getCacheData(SonicSession session);

    public void onCacheUpdate(String url) {
        if (nextInterceptor != null) {
            nextInterceptor.onCacheUpdate(url);
        }
    }
}
