/*
 * Loads the acos_util native library each time initialize is called and records the outcome in a
 * static flag that isLoaded reports.
 */
package com.lanveto.utils;

import android.content.Context;

import video.yixia.tv.lab.loader.NativeLibLoader;

public class AcosLoader {
    private static final String LIB_NAME = "acos_util";
    private static boolean loaded;

    private AcosLoader() {
    }

    private static class InstanceHolder {
        static AcosLoader INSTANCE = new AcosLoader();
    }

    public static AcosLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean initialize(Context ctx) {
        try {
            // Catching Throwable covers UnsatisfiedLinkError, so a failed load returns false
            // rather than crashing; each call retries and overwrites the flag.
            NativeLibLoader.load(ctx, LIB_NAME);
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            loaded = false;
        }
        return loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
