/*
 * Native handler that receives bridge message data and replies through a JsCallback.
 */
package tv.yixia.bobo.base.web.jsbridge;

public interface BridgeHandler {

    public JsCallback getCallback();

    public void handle(String data, JsCallback jsCallback);

}
