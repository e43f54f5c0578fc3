/*
 * Opens PvWebViewActivity from a plain host activity, first logged out, when no activity may
 * start, then after logging in a test user. Once the view's web cache engine exists, the test
 * plays the page's side of the bridge by calling the WebViewClient directly: it announces queued
 * messages, hands over a queue holding one setNativeTitle call and idles the main looper. It then
 * expects the nav bar to show the title, and the last URL loaded into the view to be the reply
 * carrying callback id cb_1 and 200.
 */
package com.smart.video.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StubServerRule;
import video.perfection.com.minemodule.MineTestSupport;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser opens for a logged-in user, its page goes through the web cache, and a
 * page's JS bridge call reaches its native handler (setNativeTitle sets the nav bar title) and is
 * answered to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void pageCallsANativeHandlerThroughTheBridge() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PvWebViewActivity.start(host, server.server().baseUrl() + "h5/prize.html");
        assertNull("a logged-out user gets no page", shadowOf(host).getNextStartedActivity());

        MineTestSupport.loginAs(server, "639170000001");
        PvWebViewActivity.start(host, server.server().baseUrl() + "h5/prize.html");
        final PvWebViewActivity web = MineTestSupport.startedActivity(host, PvWebViewActivity.class);
        // waitFor polls until the cache engine is attached; the bridge steps below are only driven
        // after that.
        MineTestSupport.waitFor(() -> web.webView.getWebCacheEngine() != null);
        WebView view = web.webView;
        WebViewClient page = shadowOf(view).getWebViewClient();
        // Called by hand because Robolectric's WebView loads no page, so the client never gets
        // this callback on its own.
        page.onPageFinished(view, view.getUrl());
        // the page signals queued messages, then hands over the queue
        page.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        // The queue as a page would return it: handlerName picks the native handler, data is
        // itself a JSON string (hence the doubled escaping), and callbackId must come back in the
        // reply.
        page.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/"
                + "[{\"handlerName\":\"setNativeTitle\",\"data\":\"{\\\"title\\\":\\\"Prizes\\\"}\",\"callbackId\":\"cb_1\"}]");
        // Runs work posted to the main looper, such as the title update, before the assertions
        // read the UI.
        ShadowLooper.idleMainLooper();

        assertTrue(shows(web.navUi, "Prizes"));
        String reply = shadowOf(view).getLastLoadedUrl();
        assertTrue(reply, reply.contains("_handleMessageFromNative") && reply.contains("cb_1") && reply.contains("200"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; contentEquals compares against the CharSequence without converting it first.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
