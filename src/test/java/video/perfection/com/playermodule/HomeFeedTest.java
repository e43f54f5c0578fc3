package video.perfection.com.playermodule;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

import static org.junit.Assert.assertEquals;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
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
        final MainActivity main = startApp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed(main)) == 6;
            }
        });

        // what the list does when it is scrolled near its end
        feed(main).onLoadMore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed(main)) == 8;
            }
        });
        assertEquals(8, videoCards(feed(main)));
    }

    private static PlayerSquareDataFragment feed(MainActivity main) {
        return fragment(main, PlayerSquareDataFragment.class, false);
    }
}
