package video.perfection.com.playermodule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

import static org.junit.Assert.assertEquals;
import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.videoCards;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J15: the Home tab of the main page lists the server's videos as cards (6 a page) and the list's
 * load-more brings the next page.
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
}
