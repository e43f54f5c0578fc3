/*
 * Fallback bridge handler that answers any message with a fixed reply string and keeps the last
 * callback so getCallback can return it.
 */
package tv.yixia.bobo.base.web.jsbridge;

public class DefaultBridgeHandler implements BridgeHandler {

    String name = "DefaultHandler";

    /**
     * 有消息传递进来则会进入此方法
     */
    @Override
    public void handle(String data, JsCallback callback) {
        // Stored before the null check, so a null callback replaces the previous one.
        this.callback = callback;
        if (callback != null) {
            callback.onResponse("DefaultHandler response data");
        }
    }

    private JsCallback callback;

    @Override
    public JsCallback getCallback() {
        return callback;
    }

}
