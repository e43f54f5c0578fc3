package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * The proxy's cache folder and a description of the system proxy for error reports.
 */
public class CacheUtils {

    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "video-cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getProxyInfo(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return host == null ? "" : host + ":" + port;
    }
}
