/*
 * Wraps an optional WebChromeClient. It logs progress and console messages in debug builds and
 * passes them on to the wrapped client. Console callbacks fall back to WebChromeClient's base
 * behaviour when no client is set or the client throws. The wrapped client can be replaced later
 * through setWebChromeClientProxy.
 */
package tv.yixia.bobo.base.web.jsbridge;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import video.yixia.tv.playcorelib.util.Logger;

public class BridgeWebChromeClient extends WebChromeClient {
    private static final String TAG = "BridgeWebChromeClient";

    /**
     * Can be null, so each override checks it before forwarding.
     */
    private WebChromeClient mWebChromeClientProxy;

    public BridgeWebChromeClient(WebChromeClient chromeClient) {
        mWebChromeClientProxy = chromeClient;
    }

    public void setWebChromeClientProxy(WebChromeClient chromeClientProxy) {
        this.mWebChromeClientProxy = chromeClientProxy;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "onProgressChanged=" + newProgress);
        }

        // With no delegate, progress is only logged; unlike the console callbacks, there is no
        // fallback to super here.
        if (mWebChromeClientProxy == null) {
            return;
        }
        mWebChromeClientProxy.onProgressChanged(view, newProgress);
    }

    @Override
    public void onConsoleMessage(String msg, int lineNumber, String sourceID) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, String.format("msg=%s,lineNumber=%d,sourceID=%s", msg, lineNumber, sourceID));
        }
        // A Throwable from the delegate is logged and does not propagate; the message then goes to
        // the base implementation instead.
        try {
            if (mWebChromeClientProxy != null) {
                mWebChromeClientProxy.onConsoleMessage(msg, lineNumber, sourceID);
                return;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "onConsoleMessage==err=" + e.toString());
        }
        super.onConsoleMessage(msg, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, String.format("msg=%s,lineNumber=%d,sourceID=%s", consoleMessage.message(), consoleMessage.lineNumber()
                    , consoleMessage.sourceId()));
        }
        try {
            if (mWebChromeClientProxy != null) {
                // The delegate's return value decides whether the console message counts as
                // handled.
                return mWebChromeClientProxy.onConsoleMessage(consoleMessage);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "onConsoleMessage==err2=" + e.toString());
        }
        return super.onConsoleMessage(consoleMessage);

    }


}
