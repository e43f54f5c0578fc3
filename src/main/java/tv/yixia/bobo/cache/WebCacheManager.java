/*
 * Wraps one sonic session for one base URL so that a WebView page can be served from the local
 * cache. WebCacheBuilder collects session options, creates the process-wide SonicEngine once with
 * a WebCacheRuntime, and opens the session. bindAndStart then attaches a WebCacheSessionClient to
 * the view and starts loading. interceptRequest and notifyPageFinished are fed from the
 * WebViewClient, and destroy releases the session. The enabled flag is static, so setting it
 * through any instance or builder changes it for all managers and for runtime logging.
 */
package tv.yixia.bobo.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicFileUtils;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.config.CacheExtensionConfig;
import com.tencent.sonic.sdk.download.SonicDownloadCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCacheManager {
    public final static String IF_NONE_MATCH = "If-None-Match";
    public final static String ETAG = "eTag";
    
    /**
     * Created lazily by getCacheFile and shared by all instances.
     */
    private static SonicDownloadCache downloadCache;
    
    /**
     * Also read by WebCacheRuntime to decide whether sonic log messages are written.
     */
    public static boolean enabled = false;

    private SonicSession session;
    private WebCacheSessionClient sessionClient;
    private WebCacheRuntime runtime;
    private String baseUrl;

    private WebCacheManager() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * An instance method that writes the static flag, so the last call wins for every manager.
     */
    public void setEnabled(boolean cacheEnabled) {
        enabled = cacheEnabled;
    }

    private void initSession(@NonNull Context context, @NonNull String baseUrl, String userAgent, @NonNull SonicSessionConfig.Builder builder) {
        // The engine is created only when no instance exists yet. The user agent and config given
        // here therefore take effect only for the first manager built in the process, and later
        // managers reuse that engine.
        if (!SonicEngine.isGetInstanceAllowed()) {
            WebCacheRuntime runtime = new WebCacheRuntime(context);
            runtime.setUserAgent(userAgent);
            SonicConfig.Builder configBuilder = new SonicConfig.Builder();
            configBuilder.setCacheVerifyWithSha1(true);
            // 60 × 60 × 1000 = 3,600,000, which is one hour when counted in milliseconds.
            configBuilder.setSonicCacheMaxAge(60 * 60 * 1000);
            SonicEngine.createInstance(runtime, configBuilder.build());
        }
        this.baseUrl = baseUrl;
        // If createSession returns null, no client is bound and bindAndStart falls back to a plain
        // load of baseUrl.
        session = SonicEngine.getInstance().createSession(baseUrl, builder.build());
        if (null != session) {
            sessionClient = new WebCacheSessionClient();
            session.bindClient(sessionClient);
        }
    }


    /**
     * Calling this again finds both fields null and does nothing. Any error during teardown is
     * swallowed.
     */
    public void destroy() {
        try {
            if (session != null) {
                session.destroy(true);
                session = null;
            }
            if (sessionClient != null) {
                sessionClient.reset();
                sessionClient = null;
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Must follow build. With a session client it binds the view and lets the session start
     * loading; otherwise it loads baseUrl directly with no caching.
     */
    public void bindAndStart(@NonNull WebView webView, WebViewClient webViewClient) {
        if (null != sessionClient) {
            sessionClient.bindWebView(webView, webViewClient);
            sessionClient.clientReady();
        } else {
            webView.loadUrl(baseUrl);
        }
    }

    /**
     * Returns the session's cached response for url. It returns null for no view, an empty url, no
     * session or any failure, which lets the WebView fetch normally. The cast relies on the
     * runtime creating WebResourceResponse objects, as WebCacheRuntime.createWebResourceResponse
     * does.
     */
    public WebResourceResponse interceptRequest(WebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            if (null != session) {
                return (WebResourceResponse) session.getSessionClient().requestResource(url);
            }
        } catch (Throwable throwable) {
            Log.e("WebviewTt", "shouldInterceptRequest err:" + throwable.toString());
        }
        return null;
    }
    
    /**
     * 获取缓存文件
     * @param url 原始url地址。 
     * @return 缓存文件
     */
    public static File getCacheFile(String url) {
        // Only URLs that CacheExtensionConfig accepts are looked up. Null URLs, other URLs and any
        // error give null.
        try {
            if (url != null && CacheExtensionConfig.canCache(url)) {
                if (downloadCache == null) {
                    downloadCache = SonicDownloadCache.getSubResourceCache();
                }
                return downloadCache.getResourceCacheFile(url);
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Passes the finished URL to the session client. It is ignored for a null view, an empty url
     * or a missing session, and errors are swallowed.
     */
    public void notifyPageFinished(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            if (session != null && session.getSessionClient() != null) {
                session.getSessionClient().pageFinish(url);
            }
        } catch (Throwable ignore) {
        }
    }
    
    /**
     * Writes headers to the sonic header file for the session id of url. Null or empty headers
     * count as success with nothing written; otherwise the result of the file write is returned.
     */
    public boolean saveHeaders(final String url, final Map<String, List<String>> headers) {
        String sidKey = SonicEngine.makeSessionId(url, true);
        // 写入头信息
        return headers == null || headers.size() <= 0 || SonicFileUtils.writeFile(SonicFileUtils.convertHeadersToString(headers), SonicFileUtils.getSonicHeaderPath(sidKey));
    }
    
    /**
     * Collects session options. Unset flags keep the defaults below: local server and page caching
     * on, cache-control and ETag handling off. build returns null if anything throws, so callers
     * must check the result.
     */
    static public class WebCacheBuilder {
        private boolean cacheEnabled;
        
        boolean supportCacheControl = false;
        private boolean supportLocalServer = true;
        private Map<String, String> customRequestHeaders;
        private Map<String, String> customResponseHeaders;

        private boolean supportCachePage = true;
        private boolean supportEtagWay = false;
        private SonicCacheInterceptor cacheInterceptor;
        private String baseUrl;
        private String userAgent;
        private Context context;

        public WebCacheBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public WebCacheBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public WebCacheBuilder setSupportCacheControl(boolean supportCacheControl) {
            this.supportCacheControl = supportCacheControl;
            return this;
        }

        public WebCacheBuilder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public WebCacheBuilder setCustomRequestHeaders(Map<String, String> customRequestHeaders) {
            this.customRequestHeaders = customRequestHeaders;
            return this;
        }

        public WebCacheBuilder setCustomResponseHeaders(Map<String, String> customResponseHeaders) {
            this.customResponseHeaders = customResponseHeaders;
            return this;
        }

        public WebCacheBuilder setSupportCachePage(boolean supportCachePage) {
            this.supportCachePage = supportCachePage;
            return this;
        }

        public WebCacheBuilder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public WebCacheBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public WebCacheBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public WebCacheBuilder setSupportEtagWay(boolean supportEtagWay) {
            this.supportEtagWay = supportEtagWay;
            return this;
        }

        public WebCacheManager build() {
            try {
                SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder()
                        .setSupportCacheControl(supportCacheControl)
                        .setSupportLocalServer(supportLocalServer)
                        .setSupportEtagWay(supportEtagWay)
                        .setSupportCachePage(supportCachePage);

                if (cacheInterceptor != null) {
                    // The caller's interceptor is wrapped so onCacheUpdate runs the base handling
                    // first and then the caller's. Any error from the caller's getCacheData
                    // becomes null instead of propagating into the session.
                    builder.setCacheInterceptor(new SonicCacheInterceptor(null) {
                        @Override
                        public void onCacheUpdate(String url) {
                            super.onCacheUpdate(url);
                            if (null != WebCacheBuilder.this.cacheInterceptor) {
                                WebCacheBuilder.this.cacheInterceptor.onCacheUpdate(url);
                            }
                        }

                        @Override
                        public String getCacheData(SonicSession session) {
                            String data = null;
                            try {
                                data = WebCacheBuilder.this.cacheInterceptor.getCacheData(session);
                            } catch (Throwable e) {
                            }
                            return data;
                        }
                    });
                }

                // A request-header map passed in is changed in place by adding
                // cache-offline=store. Without one, a new map holding only that entry is used.
                if (customRequestHeaders != null) {
                    customRequestHeaders.put("cache-offline", "store");
                    builder.setCustomRequestHeaders(customRequestHeaders);
                } else {
                    Map<String, String> customRequestHeaders = new HashMap<>();
                    customRequestHeaders.put("cache-offline", "store");
                    builder.setCustomRequestHeaders(customRequestHeaders);
                }

                // Caller response headers are used as given; only the default map gets
                // cache-offline=store.
                if (customResponseHeaders != null) {
                    builder.setCustomResponseHeaders(customResponseHeaders);
                } else {
                    Map<String, String> customRequestHeaders = new HashMap<>();
                    customRequestHeaders.put("cache-offline", "store");
                    builder.setCustomResponseHeaders(customRequestHeaders);
                }

                // The static flag is set before the session is opened, so logging during engine
                // creation already follows it.
                WebCacheManager manager = new WebCacheManager();
                manager.setEnabled(cacheEnabled);
                manager.initSession(context, baseUrl, userAgent, builder);
                return manager;
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
