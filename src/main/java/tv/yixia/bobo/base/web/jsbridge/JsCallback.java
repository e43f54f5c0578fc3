/*
 * Receives the reply string sent back for a bridge message, as DefaultBridgeHandler does with its
 * fixed response.
 */
package tv.yixia.bobo.base.web.jsbridge;

public interface JsCallback {
    void onResponse(String response);
}
