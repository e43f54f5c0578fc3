/*
 * A WebView that carries a message bridge between native code and page JavaScript. Outgoing
 * messages get an optional handler name and a generated callback id. They are buffered in
 * startupMessages while that list is non-null; otherwise they are sent at once as a javascript:
 * URL. Pending native callbacks wait in responseCallbacks until a reply with the matching id
 * arrives through handleReturnData or fetchQueuedMessages. Incoming JavaScript requests are routed
 * by handler name to messageHandlers, or to defaultHandler when no name is given. initViewDefaults
 * installs the bridge's own view and chrome clients, which also time each page load. Clients set
 * by callers become their delegates.
 */
package tv.yixia.bobo.base.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bobo.base.web.XWebView;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends XWebView implements MessageHandler {
    /**
     * Status codes written into the "code" field of replies built by ResponseFactory;
     * CODE_NOT_FOUND is the reply when an incoming message names an unregistered handler.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILURE = 300;
    public static final int CODE_CANCEL = 400;
    public static final int CODE_NOT_FOUND = 500;
    public static final String BRIDGE_JS_FILE = "WebViewJavascriptBridge.js";
    private final String tag = "BridgeWebView";
    /**
     * Callbacks waiting for a JavaScript reply, keyed by callback id; each entry is removed once
     * its reply has been handled.
     */
    Map<String, JsCallback> responseCallbacks = new HashMap<>();
    /**
     * Handlers for incoming JavaScript messages, keyed by name; registering a name again replaces
     * the earlier handler.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Receives incoming messages that carry no handler name.
     */
    BridgeHandler defaultHandler = new DefaultBridgeHandler();

    /**
     * While this list is non-null, every outgoing message, including replies to JavaScript, is
     * appended here instead of being dispatched; it starts non-null, so buffering lasts until the
     * list is set to null.
     */
    private List<BridgeMessage> startupMessages = new ArrayList<>();
    /**
     * chromeProxy and bridgeClient are the clients actually installed on the view; chromeClient
     * and viewClient hold the caller's clients, which they forward to.
     */
    private BridgeWebChromeClient chromeProxy;
    private WebChromeClient chromeClient;
    private WebViewClient viewClient;
    private BridgeWebViewClient bridgeClient;
    /**
     * Incremented before each use, so the first generated callback id uses 1.
     */
    private long callbackId = 0;
    private Map<String, String> headers;


    private Map<String, String> extraHeaders;
    /**
     * -1 means no page load is currently being timed.
     */
    private long pageStartTime = -1;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessages;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessages = startupMessage;
    }

    /**
     * The caller's client never replaces the installed proxy; it becomes the proxy's delegate. If
     * this runs before initViewDefaults, the client is only stored and handed over when
     * createChromeProxy builds the proxy.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        if (chromeProxy != null) {
            chromeProxy.setWebChromeClientProxy(chromeClient);
        }
    }

    /**
     * As with the chrome client, the caller's client becomes the bridge client's delegate, or is
     * stored for createBridgeWebViewClient if the bridge client does not exist yet.
     */
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        this.viewClient = webViewClient;
        if (bridgeClient != null) {
            bridgeClient.setDelegate(webViewClient);
        }
    }

    @Override
    protected void initViewDefaults() {
        // The clients are installed through super because the overrides above would store them as
        // their own delegates instead of installing them.
        super.initViewDefaults();
        bridgeClient = createBridgeWebViewClient();
        super.setWebViewClient(bridgeClient);
        chromeProxy = createChromeProxy();
        super.setWebChromeClient(chromeProxy);
    }

    @Override
    public void loadPage(Context context, String url, boolean reloadCache, boolean disablePrecached, Map<String, String> headers) {
        // Headers are remembered for reloadWithHeaders, and the bridge client is given the current
        // webCacheEngine after the load has started.
        super.loadPage(context, url, reloadCache, disablePrecached, headers);
        this.headers = headers;
        if (bridgeClient != null) {
            bridgeClient.setWebCacheEngine(webCacheEngine);
        }
    }

    /**
     * The current cache engine is destroyed first. A null headers or extraHeaders argument reuses
     * the map stored from the previous load; a non-null one is used and stored. Example: headers
     * null and a new extraHeaders map reload with the old headers and keep the new extra headers
     * for next time.
     */
    public void reloadWithHeaders(Context context, String url, boolean reloadCache, boolean disablePrecached, Map<String, String> headers, Map<String, String> extraHeaders) {
        if (webCacheEngine != null) {
            webCacheEngine.destroy();
            webCacheEngine = null;
        }
        loadPage(context, url, reloadCache, disablePrecached, headers == null ? this.headers : headers, extraHeaders == null ? this.extraHeaders : extraHeaders);
        if (headers != null) {
            this.headers = headers;
        }
        if (extraHeaders != null) {
            this.extraHeaders = extraHeaders;
        }
        if (bridgeClient != null) {
            bridgeClient.setWebCacheEngine(webCacheEngine);
        }
    }

    protected BridgeWebViewClient createBridgeWebViewClient() {
        // The delegate passed here is whatever viewClient holds at creation time; later calls to
        // setWebViewClient reach it through setDelegate.
        BridgeWebViewClient client = new BridgeWebViewClient(this, viewClient) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                recordPageStarted();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                recordPageFinished(url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        };
        return client;
    }

    protected BridgeWebChromeClient createChromeProxy() {
        // Progress reaching 100 also ends the timing. Whichever of this or onPageFinished comes
        // first records the duration; the second finds pageStartTime reset and does nothing.
        BridgeWebChromeClient proxy = new BridgeWebChromeClient(chromeClient) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    recordPageFinished(view.getUrl());
                }
            }
        };
        return proxy;
    }

    private void recordPageStarted() {
        pageStartTime = SystemClock.elapsedRealtime();
    }

    private void recordPageFinished(String url) {
        // Only a load with a recorded start is reported. Example: a start at 10000 ms and a finish
        // at 12500 ms give 2500 ms, and then the marker is cleared.
        if (pageStartTime > 0) {
            onPageLoadDuration(url, SystemClock.elapsedRealtime() - pageStartTime);
            pageStartTime = -1;
        }
    }

    /**
     * Returns the caller's client, not the installed proxy, so it can be null.
     */
    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return viewClient;
    }

    /**
     * 处理js回传的数据，交给等待中的回调
     */
    void handleReturnData(String url) {
        // Both the callback key and the reply data are parsed from the returned URL; the callback
        // is invoked and then removed, so each reply is delivered at most once.
        String callbackKey = BridgeUtils.extractReturnKey(url);
        JsCallback function = responseCallbacks.get(callbackKey);
        String data = BridgeUtils.extractReturnData(url);
        if (function != null) {
            function.onResponse(data);
            responseCallbacks.remove(callbackKey);
        }
    }

    /**
     * 注册处理事件的handler
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored; a null name is not checked here.
        if (null != handler) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 取消注册handler
     */
    public void unregisterHandler(String handlerName) {
        if (null != handlerName) {
            messageHandlers.remove(handlerName);
        }
    }

    /**
     * 根据handlerName 取得 BridgeHandler
     */
    public BridgeHandler getHandler(String handlerName) {
        if (handlerName != null && messageHandlers != null) {
            return messageHandlers.get(handlerName);
        }
        return null;
    }


    /**
     * 根据handlerName 取得 JsCallback
     */
    public JsCallback getHandlerCallback(String handlerName) {
        // Returns the JsCallback the registered handler reports about itself, or null when no
        // handler has that name.
        BridgeHandler handler = getHandler(handlerName);
        if (handler != null) {
            return handler.getCallback();
        }
        return null;
    }


    /**
     * 发送消息给javascript
     */
    @Override
    public void sendMessage(String msg) {
        // Sends data with no handler name and no callback, so nothing waits for a reply.
        handle(msg, null);
    }

    /**
     * 发送消息给javascript，并等待回调
     */
    @Override
    public void handle(String msg, JsCallback callback) {
        buildMessage(null, msg, callback);
    }

    /**
     * 调用javascript中注册的handler
     */
    public void sendMessage(String handlerName, String msg, JsCallback callback) {
        buildMessage(handlerName, msg, callback);
    }

    /**
     * Empty data and an empty handler name are left unset on the message. A callback id has the
     * form JAVA_CB_<counter>_<thread time in ms>; for example the third callback at thread time
     * 845 gets JAVA_CB_3_845. The counter keeps ids distinct within one view.
     */
    private void buildMessage(String handlerName, String msg, JsCallback callback) {
        BridgeMessage bridgeMessage = new BridgeMessage();
        if (!TextUtils.isEmpty(msg)) {
            bridgeMessage.setData(msg);
        }
        if (callback != null) {
            String callbackStr = String.format("JAVA_CB_%s", (++callbackId) + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackStr, callback);
            bridgeMessage.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            bridgeMessage.setHandlerName(handlerName);
        }
        enqueueMessage(bridgeMessage);
    }

    private void enqueueMessage(BridgeMessage message) {
        // Appending while the list exists delays delivery until whoever holds the list sends it.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    void dispatchMessage(BridgeMessage message) {
        //ESCAPE SPECIAL CHARACTERS
        String messageJson = message.toJson();
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');",
                messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2").replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                        .replace("'", "\\'"));
        // loadUrl is allowed only on the main thread; any other thread gets an
        // IllegalArgumentException instead of a silent drop.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        } else {
            throw new IllegalArgumentException("must loadUrl int mainLooper");
        }
    }

    /**
     * Does nothing off the main thread. It asks the page for its queued messages through callJs,
     * whose callback receives them as a JSON array. Each item is either a reply to an earlier
     * native call (it has a responseId) or a new request from JavaScript.
     */
    void fetchQueuedMessages() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String javascriptCommand = "javascript:WebViewJavascriptBridge._fetchQueue();";
            this.callJs(javascriptCommand, new JsCallback() {

                @Override
                public void onResponse(String msgStr) {
                    List<BridgeMessage> messages;
                    try {
                        // A batch that does not parse is dropped as a whole.
                        messages = BridgeMessage.fromJsonArray(msgStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (messages == null || messages.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        BridgeMessage message = messages.get(i);
                        String responseId = message.getResponseId();
                        if (!TextUtils.isEmpty(responseId)) {
                            JsCallback function = responseCallbacks.get(responseId);
                            String responseData = message.getResponseData();
                            if (function != null) {
                                function.onResponse(responseData);
                            }
                            // The entry is removed even when no callback was waiting under that
                            // id.
                            responseCallbacks.remove(responseId);
                        } else {
                            final String callbackId = message.getCallbackId();
                            JsCallback callback;
                            if (!TextUtils.isEmpty(callbackId)) {
                                // A request carrying a callbackId gets a callback that sends the
                                // handler's result back as a response message with that id;
                                // without an id, the handler's result is discarded.
                                callback = new JsCallback() {
                                    @Override
                                    public void onResponse(String data) {
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(data);
                                        // Replies go through enqueueMessage, so they are also held
                                        // back while startupMessages is non-null.
                                        enqueueMessage(msg);
                                    }
                                };
                            } else {
                                callback = new JsCallback() {
                                    @Override
                                    public void onResponse(String data) {

                                    }
                                };
                            }

                            BridgeHandler handler;
                            // Named requests go only to a handler registered under that name;
                            // unnamed ones go to defaultHandler.
                            if (!TextUtils.isEmpty(message.getHandlerName())) {
                                handler = messageHandlers.get(message.getHandlerName());
                            } else {
                                handler = defaultHandler;
                            }
                            if (handler != null) {
                                handler.handle(message.getData(), callback);
                            } else {
                                // A missing handler is answered with the notFound JSON, which
                                // reaches JavaScript only if the request carried a callbackId.
                                callback.onResponse(ResponseFactory.notFound());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The command is loaded first, and then the callback is stored under a key that BridgeUtils
     * derives from the command text itself.
     */
    public void callJs(String msg, JsCallback function) {
        loadUrl(msg);
        responseCallbacks.put(BridgeUtils.extractCallbackKey(msg), function);
    }

    /**
     * Empty hook called with the page URL and load time in milliseconds; subclasses override it to
     * use the timing.
     */
    public void onPageLoadDuration(String url, long duration) {
    }

    /**
     * Builds reply strings as a JSON object with code, msg and an object under data; each method
     * returns an empty string if building the JSON fails.
     */
    public static class ResponseFactory {

        private static final String KEY_CODE = "code";
        private static final String KEY_MSG = "msg";
        private static final String KEY_DATA = "data";

        public static String success() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_CODE, CODE_SUCCESS);
                jsonObject.put(KEY_MSG, "success");
                jsonObject.put(KEY_DATA, new JSONObject());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        }

        /**
         * The data must be the text of a JSON object; empty data becomes {}. Other text makes the
         * JSONObject constructor throw, and an empty string is returned. Example: {"id":1} yields
         * code 200, msg success and data {"id":1}.
         */
        public static String successWithData(String data) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_CODE, CODE_SUCCESS);
                jsonObject.put(KEY_MSG, "success");
                if (TextUtils.isEmpty(data)) {
                    jsonObject.put(KEY_DATA, new JSONObject());
                } else {
                    jsonObject.put(KEY_DATA, new JSONObject(data));
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        public static String failure(String msg) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_CODE, CODE_FAILURE);
                jsonObject.put(KEY_MSG, msg);
                jsonObject.put(KEY_DATA, new JSONObject());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        public static String notFound() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_CODE, CODE_NOT_FOUND);
                jsonObject.put(KEY_MSG, "does not exist");
                jsonObject.put(KEY_DATA, new JSONObject());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        public static String cancel() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_CODE, CODE_CANCEL);
                jsonObject.put(KEY_MSG, "cancel");
                jsonObject.put(KEY_DATA, new JSONObject());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

    }

    /**
     * Builds a JSON object with code first and then every map entry; an entry named code
     * overwrites it. Example: code 200 with {name: "a"} gives {"code":200,"name":"a"}. Any
     * exception yields an empty string.
     */
    public static class JsonBuilder {

        private static final String KEY_CODE = "code";

        public static String buildResponse(int code, Map<String, Object> args) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_CODE, code);
                if (args != null && args.size() > 0) {
                    for (Map.Entry<String, Object> entry : args.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

    }

}
