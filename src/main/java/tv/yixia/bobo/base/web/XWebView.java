package tv.yixia.bobo.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicSession;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.bobo.cache.WebCacheManager;

/**
 * The app's WebView: JavaScript on, a user agent the pages recognise, cookies set through a
 * {@link CookieFilter}, and pages served through the web cache ({@link WebCacheManager}) when the
 * cache is on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class XWebView extends WebView {

    /** decides whether the cookies a page needs are set, and sets them */
    public interface CookieFilter {
        /** @param cookies the cookie string the WebView holds for the url */
        boolean accept(String cookies);

        boolean applyCookies(String url, CookieManager cookieManager);
    }

    public interface OnWebLayoutListener {
        void onLayoutChanged(boolean isSizeChange);
    }

    /**
     * Supplies a page's HTML from the app's own cache (null: none) and hears when the web cache
     * stored a newer copy.
     */
    public abstract static class CacheHandler extends SonicCacheInterceptor {

        public CacheHandler(SonicCacheInterceptor next) {
            super(next);
        }

        public abstract String getCacheData2(String url);

        public void onCacheUpdate2(String url) {
        }

        @Override
        public String getCacheData(SonicSession session) {
            return session == null ? null : getCacheData2(session.srcUrl);
        }

        @Override
        public void onCacheUpdate(String url) {
            super.onCacheUpdate(url);
            onCacheUpdate2(url);
        }
    }

    protected WebCacheManager webCacheEngine;
    private String currentLoadUrl;
    private String userAgentOriginal;
    private boolean cacheEnabled;
    private CacheHandler cacheHandler;
    private OnWebLayoutListener onWebLayoutListener;
    private WebCacheManager preloadedEngine;
    private String preloadedUrl;

    public XWebView(Context context) {
        super(context);
        initViewDefaults();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewDefaults();
    }

    public XWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewDefaults();
    }

    protected void initViewDefaults() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        userAgentOriginal = settings.getUserAgentString();
    }

    /** the WebView's own user agent, before the app added to it */
    public String getUserAgentOriginal() {
        return userAgentOriginal == null ? "" : userAgentOriginal;
    }

    /** the user agent the app's pages expect; subclasses add the app's parts */
    public String getBoBoUserAgent() {
        return getUserAgentOriginal();
    }

    public WebCacheManager getWebCacheEngine() {
        return webCacheEngine;
    }

    public String getCurrentLoadUrl() {
        return currentLoadUrl;
    }

    /** pages loaded with {@link #loadPage(String)} from now on go through the web cache */
    public void enableCache(boolean enable) {
        cacheEnabled = enable;
    }

    public void setSonicEnabled(boolean enable) {
        enableCache(enable);
    }

    /** offline: prefer the WebView's cache over the network */
    public void setOfflineMode(boolean offline) {
        getSettings().setCacheMode(offline ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
    }

    public void setCacheHandler(CacheHandler handler) {
        cacheHandler = handler;
    }

    public void setOnWebLayoutListener(OnWebLayoutListener listener) {
        onWebLayoutListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (onWebLayoutListener != null) {
            onWebLayoutListener.onLayoutChanged(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && onWebLayoutListener != null) {
            onWebLayoutListener.onLayoutChanged(false);
        }
    }

    private WebCacheManager buildCacheEngine(Context context, String url, Map<String, String> headers, Map<String, String> extraHeaders) {
        return new WebCacheManager.WebCacheBuilder()
                .setContext(context.getApplicationContext())
                .setBaseUrl(url)
                .setCacheEnabled(true)
                .setSupportEtagWay(true)
                .setCustomRequestHeaders(headers == null ? null : new HashMap<>(headers))
                .setCustomResponseHeaders(extraHeaders == null ? null : new HashMap<>(extraHeaders))
                .setCacheInterceptor(cacheHandler)
                .setUserAgent(getSettings().getUserAgentString())
                .build();
    }

    /** starts fetching a page into the web cache ahead of {@link #loadPage} */
    public void preload(Context context, String url, boolean reloadCache, boolean disablePrecached,
                        Map<String, String> headers, Map<String, String> extraHeaders) {
        if (TextUtils.isEmpty(url) || disablePrecached) {
            return;
        }
        if (preloadedEngine != null && (reloadCache || !TextUtils.equals(url, preloadedUrl))) {
            preloadedEngine.destroy();
            preloadedEngine = null;
        }
        if (preloadedEngine == null) {
            preloadedEngine = buildCacheEngine(context, url, headers, extraHeaders);
            preloadedUrl = url;
        }
    }

    public void loadPage(String url) {
        loadPage(getContext(), url, false, cacheEnabled, null);
    }

    /**
     * {@code precacheAllowed}: the page may go through the web cache (PvWebViewActivity passes its
     * isUrlAllowed).
     */
    public void loadPage(Context context, String url, boolean reloadCache, boolean precacheAllowed, Map<String, String> headers) {
        loadPage(context, url, reloadCache, !precacheAllowed, headers, null);
    }

    /**
     * Loads {@code url}. Unless {@code disablePrecached}, the page goes through
     * a web-cache session (the preloaded one for this url, else a new one; {@code reloadCache}
     * drops the current one first); otherwise it is loaded directly with {@code headers}.
     */
    public void loadPage(Context context, String url, boolean reloadCache, boolean disablePrecached,
                         Map<String, String> headers, Map<String, String> extraHeaders) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webCacheEngine != null && (reloadCache || disablePrecached || !TextUtils.equals(url, currentLoadUrl))) {
            webCacheEngine.destroy();
            webCacheEngine = null;
        }
        currentLoadUrl = url;
        if (!disablePrecached) {
            if (preloadedEngine != null && TextUtils.equals(url, preloadedUrl)) {
                webCacheEngine = preloadedEngine;
                preloadedEngine = null;
                preloadedUrl = null;
            } else if (webCacheEngine == null) {
                webCacheEngine = buildCacheEngine(context, url, headers, extraHeaders);
            }
        }
        if (webCacheEngine != null) {
            webCacheEngine.bindAndStart(this, null);
        } else if (headers != null && !headers.isEmpty()) {
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    /** true when the cookies for {@code url} are what {@code filter} wants */
    public boolean matchCookie(String url, CookieFilter filter) {
        String cookies = CookieManager.getInstance().getCookie(url);
        return filter != null && filter.accept(cookies);
    }

    public void syncCookie(Context context, String url, CookieFilter filter) {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        if (filter != null && filter.applyCookies(url, cm) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.flush();
        }
    }

    /** goes back in the page history; false when there is nothing to go back to */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (webCacheEngine != null) {
            webCacheEngine.destroy();
            webCacheEngine = null;
        }
        if (preloadedEngine != null) {
            preloadedEngine.destroy();
            preloadedEngine = null;
        }
        super.destroy();
    }
}
