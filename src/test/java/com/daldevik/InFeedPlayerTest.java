package com.daldevik;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldevik.player.playimpl.PlayerTextureView;
import com.smart.video.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.PlayerTestSupport;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.player.OuterSquarePlayFragmentV2;

import static com.daldevik.PlaybackTestSupport.feedPlayer;
import static com.daldevik.PlaybackTestSupport.firstCard;
import static com.daldevik.PlaybackTestSupport.openHomeFeed;
import static com.daldevik.PlaybackTestSupport.played;
import static com.daldevik.PlaybackTestSupport.showsCompletion;
import static com.daldevik.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A tap on a Home feed card opens the in-feed player over the list, with the details panel
 * (related videos and comments from the server) below it, and plays the card's video from its
 * play URL on MediaPlayer to the end. That play is reported to the
 * statistics server. The landscape button turns the same page and the same playing card to full
 * screen, and back returns it to portrait with its details panel.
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

    @Test
    public void theCardPlaysOnInFullScreenAndBackInPortrait() throws Exception {
        PlaybackTestSupport.mediaPlays(60000);
        final MainActivity main = openHomeFeed();
        firstCard(main).performClick();
        final OuterSquarePlayFragmentV2 player = waitForPlay(main, 500);
        final View root = player.getView();
        tap(root.findViewById(R.id.player_gesture_layer));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.player_to_landscape_img).isShown();
            }
        });
        root.findViewById(R.id.player_to_landscape_img).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        PlayerTextureView video = PlayerTestSupport.view(root, PlayerTextureView.class);
        turn(main, "land");
        assertSame(player, waitForPlay(main, video.getCurrentPosition() + 1000));
        // full screen: the picture takes the whole turned window
        assertTrue(root.getWidth() > root.getHeight());
        assertEquals(main.getWindow().getDecorView().getHeight(), root.getHeight());

        main.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        turn(main, "port");
        assertSame(player, waitForPlay(main, video.getCurrentPosition() + 1000));
        PlaybackTestSupport.waitForDetails(main);
        // the player still answers a tap
        tap(root.findViewById(R.id.player_gesture_layer));
    }

    /** The phone turns as the page asked; the page takes the new configuration itself. */
    private static void turn(MainActivity main, String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        assertSame(main, PlayerTestSupport.mainController.configurationChange().get());
    }

    private static void tap(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        PlaybackTestSupport.idle(400);
    }

    /** The feed's player once its video plays past the position. */
    private static OuterSquarePlayFragmentV2 waitForPlay(final MainActivity main, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PlayerTextureView video = feedPlayer(main) == null ? null
                        : PlayerTestSupport.view(feedPlayer(main).getView(), PlayerTextureView.class);
                return video != null && video.isPlaying() && video.getCurrentPosition() > position;
            }
        });
        return feedPlayer(main);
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
