package com.daldevik;

import com.smart.video.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.PlayerTestSupport;

import static com.daldevik.PlaybackTestSupport.feedPlayer;
import static com.daldevik.PlaybackTestSupport.firstCard;
import static com.daldevik.PlaybackTestSupport.openHomeFeed;
import static com.daldevik.PlaybackTestSupport.played;
import static com.daldevik.PlaybackTestSupport.showsCompletion;
import static com.daldevik.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * J18: a tap on a Home feed card opens the in-feed player over the list, with the details panel
 * (related videos and comments from the server) below it, and plays the card's video from its
 * play URL on MediaPlayer to the end. J13 (play statistics): that play is reported to the
 * statistics server.
 */
@RunWith(RobolectricTestRunner.class)
public class InFeedPlayerTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void device() {
        PlaybackTestSupport.wifi();
        PlaybackTestSupport.mediaPlays(1000);
    }

    @Test
    public void feedCardPlaysToTheEndWithItsDetailsPanel() throws Exception {
        final MainActivity main = playFirstCardToTheEnd();

        assertTrue(played(server.server().baseUrl() + "files/video/v1.mp4"));
        PlaybackTestSupport.waitForDetails(main);
    }

    @Test
    public void aFinishedPlayIsReportedToTheStatisticsServer() throws Exception {
        playFirstCardToTheEnd();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String events = server.server().events();
                return events.contains("\"event\":\"play\"") && events.contains("\"video_id\":\"v1\"")
                        && events.contains("files/video/v1.mp4");
            }
        });
    }

    private MainActivity playFirstCardToTheEnd() throws Exception {
        final MainActivity main = openHomeFeed();
        firstCard(main).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedPlayer(main) != null && showsCompletion(feedPlayer(main).getView());
            }
        });
        return main;
    }
}
