/*
 * Extends the bridge WebView with an app-specific user agent, forwarding of over-scroll events to
 * one listener, and an optional progress bar. clearBrowserFrameConfig has to be called for the
 * progress bar to update: it installs a chrome client that drives the bar and a view client that
 * holds back network images until a page finishes. It also sets the user-agent string used by the
 * settings.
 */
package com.smart.video.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.kg.v1.util.AppContext;

import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DeviceInfo;

public class PvWebView extends BridgeWebView {

    private static final String TAG = "PvWebView";
    /**
     * Single listener; setting another replaces it, and null turns forwarding off.
     */
    private OverScrollListener overScrollListener;

    public PvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PvWebView(Context context) {
        super(context);
    }

    /**
     * Joins the original user agent, the app agent, the device agent and a fixed browser token,
     * separated by spaces.
     */
    @Override
    public String getBoBoUserAgent() {
        return getUserAgentOriginal() + " " + DeviceInfo.getAppAgent(AppContext.getContext()) + " " + DeviceInfo.getDeviceAgent(AppContext.getContext()) + " " + "yixia.seely.browser";
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The superclass runs first, so the listener sees the values after the WebView has handled
        // them.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (overScrollListener != null) {
            overScrollListener.onOverScroll(scrollX, scrollY, clampedX, clampedY);
        }
    }


    public void setOnOverScrollLinstener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    /**
     * 设置进度条
     */
    private ProgressBar progressBar;

    /**
     * Read only by the chrome client installed in clearBrowserFrameConfig.
     */
    public void setBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Replaces any view and chrome clients set earlier. The settings user agent built here differs
     * from getBoBoUserAgent: it uses another token and repeats the app agent right after it.
     */
    public void clearBrowserFrameConfig() {
        setWebViewClient(new PvWebViewClient());

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // At 100 the bar is hidden 300 ms later, so it is briefly seen as full; any
                    // lower value shows it again, so a new load brings it back.
                    if (newProgress >= 100) {
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 300);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        getSettings().setUserAgentString(getUserAgentOriginal() + " " + DeviceInfo.getAppAgent(AppContext.getContext()) + " " + DeviceInfo.getDeviceAgent(AppContext.getContext()) + " " + "yixia.browser" + DeviceInfo.getAppAgent(AppContext.getContext()));
    }

    private class PvWebViewClient extends WebViewClient {

        /**
         * Reset at each page start and set by either error callback.
         */
        private boolean hasError;
        private String errorMessage;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (Logger.isDebug()) {
                Logger.debug(TAG, "  onPageStarted url:" + url);
            }
            hasError = false;
            // Network images are held back during loading and released in onPageFinished, so
            // images load only after the page itself is done.
            getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug(TAG, "  onPageFinished url : " + getHeight());
            getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.debug(TAG, "onReceivedError error:" + error.toString());

            errorMessage = error.toString();

            hasError = true;
        }

        /**
         * Older callback signature; it records the same error state as the request-based one.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logger.debug(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            errorMessage = "errorCode : " + errorCode + " description : " + description;

            hasError = true;
        }

    }

    public interface OverScrollListener {
        void onOverScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

}
