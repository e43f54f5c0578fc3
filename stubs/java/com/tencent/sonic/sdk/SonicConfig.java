package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicConfig (the fork the app uses), written from its callers: how long
 * a cached page stays usable and whether it is checked against its SHA-1 before use.
 */
public class SonicConfig {
    long cacheMaxAge = 24 * 60 * 60 * 1000L;
    boolean verifyCacheWithSha1 = true;

    private SonicConfig() {
    }

    public static class Builder {
        private final SonicConfig target = new SonicConfig();

        public Builder setCacheVerifyWithSha1(boolean enable) {
            target.verifyCacheWithSha1 = enable;
            return this;
        }

        public Builder setSonicCacheMaxAge(long maxAgeMillis) {
            target.cacheMaxAge = maxAgeMillis;
            return this;
        }

        public SonicConfig build() {
            return target;
        }
    }
}
