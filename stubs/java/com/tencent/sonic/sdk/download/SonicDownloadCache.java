package com.tencent.sonic.sdk.download;

import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicFileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the download cache of the VasSonic fork the app uses: page sub-resources kept on
 * disk in the runtime's resource cache dir, one file per URL (named by the URL's MD5).
 */
public class SonicDownloadCache {
    private static SonicDownloadCache sSubResourceCache;
    private final File dir;

    private SonicDownloadCache(File dir) {
        this.dir = dir;
    }

    public static synchronized SonicDownloadCache getSubResourceCache() {
        if (sSubResourceCache == null) {
            sSubResourceCache = new SonicDownloadCache(SonicEngine.getInstance().getRuntime().getSonicResourceCacheDir());
        }
        return sSubResourceCache;
    }

    /**
     * The cached file of the URL, or null when it is not cached.
     */
    public File getResourceCacheFile(String url) {
        File file = new File(dir, SonicFileUtils.md5(url));
        return file.isFile() ? file : null;
    }

    /**
     * Fetches the URL into the cache; the cached file, or null when the fetch failed.
     */
    public File download(String url, String userAgent) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data = SonicFileUtils.readAll(conn.getInputStream());
            File file = new File(dir, SonicFileUtils.md5(url));
            return SonicFileUtils.writeFile(data, file.getAbsolutePath()) ? file : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
