/*
 * Pairs handling an incoming bridge message and its reply callback with sending an outgoing
 * message string.
 */
package tv.yixia.bobo.base.web.jsbridge;

public interface MessageHandler {
    void handle(String data, JsCallback callback);

    void sendMessage(String message);
}
