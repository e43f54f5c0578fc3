package com.android.base.env;

import java.security.Security;

/**
 * Process-wide network settings for the request layer.
 */
public final class NetworkEnv {

    private NetworkEnv() {
    }

    /** host names are looked up again after 60 s (failed ones after 10 s), so a host that moved is found again */
    public static void init() {
        try {
            Security.setProperty("networkaddress.cache.ttl", "60");
            Security.setProperty("networkaddress.cache.negative.ttl", "10");
        } catch (SecurityException ignore) {
        }
    }
}
