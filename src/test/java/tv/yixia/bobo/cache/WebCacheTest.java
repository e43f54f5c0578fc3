/*
 * Exercises BridgeWebView with the Sonic web cache on, using pages from the stub server. The first
 * test loads a page, then waits up to a minute for Sonic's HTML file for that URL's session id. It
 * then loads the same URL in a new view and expects the page to be passed to loadDataWithBaseURL,
 * with the original URL as the base. The second test checks that loading a second URL in the same
 * view makes that URL the last one loaded.
 */
package tv.yixia.bobo.cache;

import android.app.Activity;

import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import testsupport.StubServerRule;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the web cache on, the first visit of a page loads it from the network and keeps a copy;
 * the next visit shows the kept copy at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void secondVisitIsServedFromTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.server().baseUrl() + "pages/terms.html";

        // The first visit must go out as a plain loadUrl of the real URL, with the cache engine
        // attached.
        BridgeWebView first = new BridgeWebView(activity);
        first.enableCache(true);
        first.loadPage(url);
        assertNotNull(first.getWebCacheEngine());
        assertEquals(url, shadowOf(first).getLastLoadedUrl());

        // Path of the HTML file Sonic keeps for this URL's session, computed from the session id
        // the engine derives from the URL.
        File cached = new File(SonicFileUtils.getSonicHtmlPath(SonicEngine.makeSessionId(url, true)));
        long end = System.currentTimeMillis() + 60000;
        // The copy is written in the background; this loop waits for it, polling every 50 ms, and
        // the assertion fails after 60 seconds.
        while (!cached.isFile() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("page not cached", cached.isFile());

        BridgeWebView second = new BridgeWebView(activity);
        second.enableCache(true);
        second.loadPage(url);
        // A cache hit shows up as loadDataWithBaseURL instead of loadUrl; null here means the
        // second view went to the network.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(second).getLastLoadDataWithBaseURL();
        assertNotNull(shown);
        assertEquals(url, shown.baseUrl);
        // A loose check that the data is HTML markup, without pinning the page's exact content.
        assertTrue(shown.data.contains("<html") || shown.data.contains("<body"));
    }

    @Test
    public void aSecondPageInTheSameViewLoadsThatPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String terms = server.server().baseUrl() + "pages/terms.html";
        String privacy = server.server().baseUrl() + "pages/privacy.html";

        // One view is reused for both pages, unlike the first test, which builds a new view for
        // each visit.
        BridgeWebView view = new BridgeWebView(activity);
        view.enableCache(true);
        view.loadPage(terms);
        assertEquals(terms, shadowOf(view).getLastLoadedUrl());
        // the same view goes on to another page (as the news page does for the next article)
        view.loadPage(privacy);
        assertEquals(privacy, shadowOf(view).getLastLoadedUrl());
    }
}
