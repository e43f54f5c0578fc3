package video.perfection.com.playermodule;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.videoCards;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J15: the Home tab of the main page lists the server's videos as cards (6 a page) and the list's
 * load-more brings the next page; without a network the list's footer offers a retry instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void homeTabListsTheServersVideosAndLoadsTheNextPage() throws Exception {
        final PlayerSquareDataFragment feed = homeFeed(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed) == 6;
            }
        });

        // what the list does when it is scrolled near its end
        feed.onLoadMore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed) == 8;
            }
        });
        assertEquals(8, videoCards(feed));
    }

    @Test
    public void withoutNetworkTheNextPageIsOfferedAsARetry() throws Exception {
        final PlayerSquareDataFragment feed = homeFeed(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed) == 6;
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        feed.onLoadMore();
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        View footer = ((LRecyclerViewAdapter) list.getAdapter()).getFooterView();
        assertEquals("Network error, tap to retry", PlayerTestSupport.view(footer, TextView.class).getText().toString());

        // back online, a tap on the footer loads the next page
        shadowOf(connectivity).setActiveNetworkInfo(online);
        footer.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed) == 8;
            }
        });
    }
}
