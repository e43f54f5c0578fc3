package com.tencent.sonic.sdk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * Stand-in for VasSonic's SonicSessionClient (the fork the app uses, which keeps the WebView and
 * its client here), written from its callers: the app's side of a session. The session calls the
 * load methods; the app calls clientReady once the WebView is set up, requestResource from
 * shouldInterceptRequest, and pageFinish from onPageFinished.
 */
public abstract class SonicSessionClient {
    protected WebView mWebView;
    protected WebViewClient mWebViewClient;
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /**
     * The response for the WebView (what the runtime's createWebResourceResponse made), or null to
     * let the WebView load it itself.
     */
    public Object requestResource(String url) {
        return session == null ? null : session.onClientRequestResource(url);
    }

    public void pageFinish(String url) {
        if (session != null) {
            session.onClientPageFinished(url);
        }
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding,
                                                      String historyUrl, HashMap<String, String> headers);
}
