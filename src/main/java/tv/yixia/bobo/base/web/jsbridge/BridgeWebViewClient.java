package tv.yixia.bobo.base.web.jsbridge;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;
import tv.yixia.bobo.cache.WebCacheManager;
import video.perfection.com.playermodule.R;

public class BridgeWebViewClient extends WebViewClient {
    private static final String TAG = "BridgeWebViewClient";
    /**
     * The bridge view used for message handling and cache lookups, while the view argument of each
     * callback is what gets passed on to the delegate.
     */
    private BridgeWebView webView;
    private WebViewClient delegate;
    /**
     * Null means no page caching. onPageStarted re-reads it from the bridge view, so a value set
     * through setWebCacheEngine can be replaced on the next page start.
     */
    private WebCacheManager webCacheEngine;

    public BridgeWebViewClient(BridgeWebView webView, WebViewClient delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }

    public void setWebCacheEngine(WebCacheManager webCacheEngine) {
        this.webCacheEngine = webCacheEngine;
    }

    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "shouldOverrideUrlLoading=" + url);
        }
        // 如果是URLEncoder.encode(url, "UTF-8")的字符串
        try {
            // Decoding comes before the prefix checks so a percent-encoded bridge URL such as
            // yy%3A%2F%2Freturn%2F... still matches. If decoding fails, the raw URL is used
            // unchanged. The delegate then receives the decoded URL, not the original.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {

        }
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            webView.handleReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) { // 调用js函数
            webView.fetchQueuedMessages();
            return true;
        }
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        }

        return false;
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "shouldOverrideUrlLoading=" + request.getUrl());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            // 如果是URLEncoder.encode(url, "UTF-8")的字符串
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) { // 如果是返回数据
                webView.handleReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) { // 调用js函数
                webView.fetchQueuedMessages();
                return true;
            }

            if (delegate != null) {
                return delegate.shouldOverrideUrlLoading(view, request);
            }
        } else {
            if (delegate != null) {
                return delegate.shouldOverrideUrlLoading(view, request);
            }
        }

        return false;
    }

    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "shouldInterceptRequest=" + url);
        }

        WebResourceResponse response = null;
        if (webCacheEngine != null) {
            response = delegate != null ? delegate.shouldInterceptRequest(view, url) : null;
            if (response == null) {
                response = webCacheEngine.interceptRequest(view, url);
            }
        } else {
            response = delegate != null ? delegate.shouldInterceptRequest(view, url) : null;
        }
        return response;
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "shouldInterceptRequest=" + request.getUrl());
        }
        WebResourceResponse response = null;
        if (webCacheEngine != null) {
            response = delegate != null ? delegate.shouldInterceptRequest(view, request) : null;
            if (response == null) {
                response = webCacheEngine.interceptRequest(view, request.getUrl().toString());
            }
        } else {
            response = delegate != null ? delegate.shouldInterceptRequest(view, request) : null;
        }

        return response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // When caching is on and the starting URL differs from the one the bridge view is loading,
        // the load is restarted through reloadWithHeaders and the engine is read again. Sonic is
        // switched on only if an engine came back.
        if (webCacheEngine != null) {
            if (webView != null && !TextUtils.equals(url, webView.getCurrentLoadUrl())) {
                webView.reloadWithHeaders(webView.getContext().getApplicationContext(), url, true, false, null, null);
                webCacheEngine = webView.getWebCacheEngine();
                if (webCacheEngine != null) {
                    // 顺带设置一下sonic机制开启
                    webView.setSonicEnabled(true);
                }
            }
        }
        // Re-read on every page start so that a cache attached to the bridge view later is picked
        // up by the intercept and page-finished callbacks.
        webCacheEngine = webView.getWebCacheEngine();

        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "onPageFinished=" + url);
        }

        // The bridge script is loaded into every finished page, and before the startup messages
        // are dispatched.
        BridgeUtils.loadLocalJs(view, "WebViewJavascriptBridge.js");
        if (webView.getStartupMessage() != null) {
            List<BridgeMessage> bridgeMessages = webView.getStartupMessage();
            for (BridgeMessage bridgeMessage : bridgeMessages) {
                webView.dispatchMessage(bridgeMessage);
            }
            // Cleared after the first flush so later page loads do not dispatch the startup
            // messages again.
            webView.setStartupMessage(null);
        }

        if (webCacheEngine != null) {
            webCacheEngine.notifyPageFinished(view, url);
        }

        if (delegate != null) {
            delegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "onReceivedError=" + failingUrl);
            Logger.debug(TAG, "onReceivedError errorCode=" + errorCode);
            Logger.debug(TAG, "onReceivedError description=" + description);
        }
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (Logger.isDebug()) {
            Logger.debug(TAG, "onLoadResource=" + url);
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "onReceivedSslError=" + error);
        }
        if (view == null
                || view.getContext() == null) {
            super.onReceivedSslError(view, handler, error);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(R.string.bb_webview_error_ssl_cert_invalid);
            builder.setPositiveButton(view.getContext().getResources()
                            .getString(R.string.bb_webview_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            handler.proceed();
                        }
                    });
            builder.setNegativeButton(view.getContext().getResources()
                            .getString(R.string.bb_webview_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Unlike the older onReceivedError overload, this one and onReceivedHttpError do not reach the
     * delegate; only the default behaviour runs.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

}
