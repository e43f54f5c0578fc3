/*
 * Covers two unrelated pieces. The first is a blocking bitmap load from the server. The second is
 * the Tips status view across its search, retry and offline states. ImageLoader.loadBitmap returns
 * the bitmap directly, so it runs on its own thread while waitFor keeps idling the main looper.
 * The Tips case drives one view through three showTip calls and reads which sub-views and texts
 * are shown after each call.
 */
package video.perfection.com.commonbusiness;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.ui.Tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Images load through Glide from the server; the status view shows the state it is given and,
 * for a failed load, a retry that reaches the page (or the network settings when offline).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageAndTipsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void imageIsLoadedFromTheServer() throws Exception {
        // Glide is handed the application context of an activity that was only built, not set up.
        final Context app = Robolectric.buildActivity(Activity.class).get().getApplicationContext();
        final Bitmap[] bitmap = new Bitmap[1];
        final Thread loader = new Thread(new Runnable() {
            public void run() {
                // The image URL is built on the server base from ApiClientFactory, so it follows
                // whatever address the rule set.
                bitmap[0] = ImageLoader.loadBitmap(app, ApiClientFactory.serverUrl() + "files/img/cover.png");
            }
        });
        loader.start();
        // The condition is that the thread has finished; a failed load then shows up as a null
        // bitmap, not as a hang.
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loader.isAlive();
            }
        });
        assertNotNull(bitmap[0]);
    }

    @Test
    public void retryTipCallsBackOnlineAndOffersSettingsOffline() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Tips tips = new Tips(host);
        final int[] retries = new int[1];
        // Only onRetry is counted; the other two callbacks are left empty because these steps are
        // not checked for them.
        tips.setTipCallback(new Tips.TipCallback() {
            public void onAction(int action, Object... objects) {
            }

            public void onRetry() {
                retries[0]++;
            }

            public void onDefaultClick() {
            }
        });

        tips.showTip(Tips.TipType.NoDataTip_Search);
        assertEquals(host.getString(R.string.tip_cannot_find_user),
                ((TextView) tips.findViewById(R.id.tip_content_tx)).getText().toString());

        tips.showTip(Tips.TipType.Retry);
        // The click goes to the Tips view itself; with the default connected network it must reach
        // onRetry exactly once.
        tips.performClick();
        assertEquals(1, retries[0]);

        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next retry tip choose its offline form.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tips.showTip(Tips.TipType.Retry);
        // Offline, the network-settings area is shown in place of the normal content area, not
        // next to it.
        assertTrue(tips.findViewById(R.id.tip_content_area_for_network).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tips.findViewById(R.id.tip_content_area).getVisibility());
    }
}
