package com.tencent.sonic.sdk;

import android.os.Looper;
import android.util.Log;

import com.tencent.sonic.sdk.config.CacheExtensionConfig;
import com.tencent.sonic.sdk.download.SonicDownloadCache;
import com.tencent.sonic.sdk.util.MimeTypeMapUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicSession (the fork the app uses), written from its callers: one page
 * load. When the client is ready the page is shown from cache if there is one (the app's
 * interceptor first, then the disk copy if not older than the max age and, if asked, matching its
 * SHA-1) through loadDataWithBaseUrlAndHeader, otherwise with loadUrl. Either way the page is then
 * fetched from the network (with the custom request headers and, in ETag mode, If-None-Match)
 * on the runtime's thread: a 200 answer is kept for the WebView's own request of the page and, unless
 * the answer forbids it, stored on disk, after which the interceptor hears onCacheUpdate. Page
 * sub-resources with a cacheable extension are served from, or fetched into, the download cache.
 */
public class SonicSession {
    private static final String TAG = "SonicSdk_SonicSession";
    private static final long WAIT_FOR_PAGE_MS = 10000;

    public final String id;
    public final String srcUrl;
    private final SonicSessionConfig config;
    private final SonicEngine engine;
    private final Object lock = new Object();
    private SonicSessionClient sessionClient;
    private volatile boolean destroyed;
    private boolean started;
    private boolean fetchDone;
    private byte[] fetchedPage;
    private HashMap<String, String> fetchedHeaders;

    SonicSession(String id, String url, SonicSessionConfig config, SonicEngine engine) {
        this.id = id;
        this.srcUrl = url;
        this.config = config;
        this.engine = engine;
    }

    public String getCurrentUrl() {
        return srcUrl;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The force flag is ignored, so the session counts as destroyed at once and any fetched page
     * is dropped. VasSonic differs: a non-forced destroy there can be put off while the session is
     * still running.
     */
    public void destroy(boolean force) {
        destroyed = true;
        synchronized (lock) {
            fetchedPage = null;
            lock.notifyAll();
        }
    }

    boolean onClientReady() {
        synchronized (lock) {
            if (started || destroyed) {
                return false;
            }
            started = true;
        }
        String cached = null;
        if (config.cacheInterceptor != null) {
            cached = config.cacheInterceptor.getCacheData(this);
        }
        HashMap<String, String> headers = SonicFileUtils.getHeaderFromLocalCache(SonicFileUtils.getSonicHeaderPath(id));
        if (cached == null && config.supportCachePage) {
            cached = readDiskCache();
        }
        headers.putAll(config.customResponseHeaders);
        final boolean fromCache = cached != null;
        if (fromCache) {
            log("load from cache: " + srcUrl);
            sessionClient.loadDataWithBaseUrlAndHeader(srcUrl, cached, "text/html", "utf-8", srcUrl, headers);
        } else {
            sessionClient.loadUrl(srcUrl, null);
        }
        final String eTag = fromCache && config.supportEtagWay ? headers.get("etag") : null;
        engine.getRuntime().postTaskToThread(new Runnable() {
            @Override
            public void run() {
                fetch(eTag);
            }
        }, 0);
        return true;
    }

    private String readDiskCache() {
        File html = new File(SonicFileUtils.getSonicHtmlPath(id));
        if (!html.isFile()) {
            return null;
        }
        SonicConfig sonicConfig = engine.getConfig();
        if (System.currentTimeMillis() - html.lastModified() > sonicConfig.cacheMaxAge) {
            log("cache expired: " + srcUrl);
            return null;
        }
        String text = SonicFileUtils.readFile(html);
        if (text != null && sonicConfig.verifyCacheWithSha1) {
            String sha1 = SonicFileUtils.readFile(new File(SonicFileUtils.getSonicSha1Path(id)));
            if (sha1 == null || !sha1.equals(SonicFileUtils.sha1(text.getBytes()))) {
                log("cache sha1 mismatch: " + srcUrl);
                html.delete();
                return null;
            }
        }
        return text;
    }

    private void fetch(String eTag) {
        HttpURLConnection conn = null;
        byte[] page = null;
        HashMap<String, String> headers = new HashMap<>();
        try {
            SonicRuntime runtime = engine.getRuntime();
            conn = (HttpURLConnection) new URL(srcUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", runtime.getUserAgent());
            String cookie = runtime.getCookie(srcUrl);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            for (Map.Entry<String, String> h : config.customRequestHeaders.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (eTag != null) {
                conn.setRequestProperty("If-None-Match", eTag);
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                log("not modified: " + srcUrl);
            } else if (code == HttpURLConnection.HTTP_OK) {
                page = SonicFileUtils.readAll(conn.getInputStream());
                Map<String, List<String>> fields = conn.getHeaderFields();
                for (Map.Entry<String, List<String>> f : fields.entrySet()) {
                    if (f.getKey() != null && f.getValue() != null && !f.getValue().isEmpty()) {
                        headers.put(f.getKey().toLowerCase(), f.getValue().get(0));
                    }
                }
                List<String> cookies = fields.get("Set-Cookie");
                if (cookies != null) {
                    runtime.setCookie(srcUrl, cookies);
                }
                if (!destroyed && shouldStore(headers)) {
                    store(page, fields);
                }
            } else {
                runtime.notifyError(sessionClient, srcUrl, code);
            }
        } catch (Exception e) {
            log("fetch failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (lock) {
                fetchDone = true;
                fetchedPage = destroyed ? null : page;
                fetchedHeaders = headers;
                lock.notifyAll();
            }
        }
    }

    private boolean shouldStore(Map<String, String> headers) {
        if (!config.supportCachePage) {
            return false;
        }
        String cacheControl = headers.get("cache-control");
        if (config.supportCacheControl && cacheControl != null && cacheControl.contains("no-store")) {
            return false;
        }
        String offline = headers.get("cache-offline");
        if (offline == null) {
            offline = config.customResponseHeaders.get("cache-offline");
        }
        return !"false".equals(offline) && !"http".equals(offline);
    }

    private void store(byte[] page, Map<String, List<String>> fields) {
        boolean ok = SonicFileUtils.writeFile(page, SonicFileUtils.getSonicHtmlPath(id))
                && SonicFileUtils.writeFile(SonicFileUtils.sha1(page), SonicFileUtils.getSonicSha1Path(id))
                && SonicFileUtils.writeFile(SonicFileUtils.convertHeadersToString(fields), SonicFileUtils.getSonicHeaderPath(id));
        log("cache stored (" + ok + "): " + srcUrl);
        if (ok && config.cacheInterceptor != null) {
            config.cacheInterceptor.onCacheUpdate(srcUrl);
        }
    }

    Object onClientRequestResource(String url) {
        if (destroyed || url == null) {
            return null;
        }
        SonicRuntime runtime = engine.getRuntime();
        if (stripFragment(url).equals(stripFragment(srcUrl))) {
            byte[] page;
            HashMap<String, String> headers;
            synchronized (lock) {
                long end = System.currentTimeMillis() + WAIT_FOR_PAGE_MS;
                while (!fetchDone && !destroyed && System.currentTimeMillis() < end && !onMainThread()) {
                    try {
                        lock.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
                page = fetchedPage;
                headers = fetchedHeaders;
                fetchedPage = null;
            }
            if (page == null) {
                return null;
            }
            headers.putAll(config.customResponseHeaders);
            return runtime.createWebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(page), headers);
        }
        if (CacheExtensionConfig.canCache(url)) {
            SonicDownloadCache cache = SonicDownloadCache.getSubResourceCache();
            File file = cache.getResourceCacheFile(url);
            if (file == null && !onMainThread()) {
                file = cache.download(url, runtime.getUserAgent());
            }
            if (file != null) {
                try {
                    String mime = MimeTypeMapUtils.getMimeTypeFromExtension(MimeTypeMapUtils.getFileExtensionFromUrl(url));
                    return runtime.createWebResourceResponse(mime, "utf-8", new FileInputStream(file), new HashMap<String, String>());
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    void onClientPageFinished(String url) {
        log("page finished: " + url);
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static String stripFragment(String url) {
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    private void log(String message) {
        SonicRuntime runtime = engine.getRuntime();
        if (runtime.shouldLog(Log.DEBUG)) {
            runtime.log(TAG, Log.DEBUG, message);
        }
    }
}
