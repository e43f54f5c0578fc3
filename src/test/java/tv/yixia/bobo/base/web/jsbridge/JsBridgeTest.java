package tv.yixia.bobo.base.web.jsbridge;

import android.app.Activity;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WebViewJavascriptBridge round trip, with the test playing the page's side of the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageCallsANativeHandlerAndNativeCallsThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        webView.registerHandler("getNativePublicParams", new DefaultBridgeHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                callback.onResponse(BridgeWebView.ResponseFactory.successWithData("{\"udid\":\"u1\"}"));
            }
        });
        final String[] pageAnswer = new String[1];
        // queued until the page has loaded the bridge script
        webView.sendMessage("setTitle", "hello", new JsCallback() {
            @Override
            public void onResponse(String response) {
                pageAnswer[0] = response;
            }
        });
        webView.loadPage("http://127.0.0.1/page.html");
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1/page.html", shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();

        // page loaded: the bridge script from the assets runs, then the queued message goes out
        assertTrue(BridgeUtils.readAsset(webView, BridgeWebView.BRIDGE_JS_FILE).contains("_handleMessageFromNative"));
        client.onPageFinished(webView, "http://127.0.0.1/page.html");
        String toPage = shadow.getLastLoadedUrl();
        assertTrue(toPage.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(toPage.contains("setTitle"));
        String javaCallbackId = toPage.replaceAll(".*(JAVA_CB_[0-9_]+).*", "$1");

        // the page signals its queue; native fetches it
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadow.getLastLoadedUrl());

        // the queue: a call to the native handler and the answer to native's message
        String queue = "[{\"handlerName\":\"getNativePublicParams\",\"data\":\"{}\",\"callbackId\":\"cb_1_99\"},"
                + "{\"responseId\":\"" + javaCallbackId + "\",\"responseData\":\"title set\"}]";
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));

        String reply = shadow.getLastLoadedUrl();
        assertTrue(reply, reply.contains("cb_1_99"));
        assertTrue(reply, reply.contains("u1"));
        assertEquals("title set", pageAnswer[0]);
    }
}
