/*
 * Connects a sonic session to a WebView, turning each load request from the session into a loadUrl
 * or loadDataWithBaseURL call on the bound view.
 */
package tv.yixia.bobo.cache;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

class WebCacheSessionClient extends SonicSessionClient {

    /**
     * Must be called before the session starts loading, because every load method uses the bound
     * view.
     */
    public void bindWebView(WebView webView, WebViewClient webViewClient) {
        mWebView = webView;
        mWebViewClient = webViewClient;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        Log.e("SonicSdk", "loadUrl:" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Log.e("SonicSdk", "loadDataWithBaseUrl1");
        if (!TextUtils.isEmpty(data) && data.startsWith("file://")) {
            mWebView.loadUrl(data);
        } else {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The extra headers are dropped, so loading is the same as without them.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reset() {
    }
}
