package com.daldevik;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.android.common.util.Clock;
import com.daldevik.player.playimpl.PlayerTextureView;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.smart.video.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.minemodule.MineTestSupport;
import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;
import video.perfection.com.playercore.ui.VideoShareContentView;
import video.perfection.com.playermodule.PlayerTestSupport;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2;

import static com.daldevik.PlaybackTestSupport.feedPlayer;
import static com.daldevik.PlaybackTestSupport.firstCard;
import static com.daldevik.PlaybackTestSupport.openHomeFeed;
import static com.daldevik.PlaybackTestSupport.played;
import static com.daldevik.PlaybackTestSupport.showsCompletion;
import static com.daldevik.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's controls on a feed video (play/pause, seek bar, full screen), the prompt before
 * playing over mobile data, how a play address that no longer works is replaced, and the share
 * icons of the end screen. (The seek gesture is in PlayerActivityV2Test.)
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void device() {
        PlaybackTestSupport.wifi();
        PlaybackTestSupport.mediaPlays(10000);
    }

    @Test
    public void pauseSeekAndFullScreen() throws Exception {
        final MainActivity main = openHomeFeed();
        final PlayerTextureView video = playFirstCard(main, 500);
        final View root = feedPlayer(main).getView();

        root.findViewById(R.id.btn_vertical_pause).performClick();
        assertFalse(video.isPlaying());
        // paused, the bottom bar with the seek bar shows
        final SeekBar seekBar = (SeekBar) root.findViewById(R.id.play_progress);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seekBar.isShown() && seekBar.getWidth() > 0 && seekBar.getMax() == 10000;
            }
        });
        drag(seekBar, 0.75f);
        PlaybackTestSupport.idle(100);
        assertTrue(Math.abs(video.getCurrentPosition() - 7500) < 1000);

        Thread.sleep(300); // the controls drop a second tap within 300 ms (wall clock)
        root.findViewById(R.id.btn_vertical_pause).performClick();
        // the player starts on its own work thread
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return video.isPlaying();
            }
        });

        root.findViewById(R.id.player_to_landscape_img).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void aVideoStoppedByTheLockScreenPlaysOnOnceTheUserUnlocks() throws Exception {
        final MainActivity main = openHomeFeed();
        final PlayerTextureView video = playFirstCard(main, -1);

        // the screen locks; it comes back on with the lock screen still over the app
        KeyguardManager keyguard = (KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE);
        PlayerTestSupport.mainController.pause();
        assertFalse(video.isPlaying());
        shadowOf(keyguard).setinRestrictedInputMode(true);
        PlayerTestSupport.mainController.resume();
        PlaybackTestSupport.idle(300);
        assertFalse(video.isPlaying());

        // the user unlocks
        shadowOf(keyguard).setinRestrictedInputMode(false);
        main.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return video.isPlaying();
            }
        });
    }

    /** Taps the first feed card and waits until its video plays past {@code pastMs} (-1: as soon as it plays). */
    private static PlayerTextureView playFirstCard(final MainActivity main, final int pastMs) throws Exception {
        firstCard(main).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PlayerTextureView video = feedPlayer(main) == null ? null
                        : PlayerTestSupport.view(feedPlayer(main).getView(), PlayerTextureView.class);
                return video != null && video.isPlaying() && video.getCurrentPosition() > pastMs;
            }
        });
        return PlayerTestSupport.view(feedPlayer(main).getView(), PlayerTextureView.class);
    }

    @Test
    public void overMobileDataNothingLoadsAndTheUserIsAsked() throws Exception {
        final MainActivity main = openHomeFeed();
        PlaybackTestSupport.mobileData();
        firstCard(main).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                UiPlayerTipLayer tips = feedPlayer(main) == null ? null
                        : PlayerTestSupport.view(feedPlayer(main).getView(), UiPlayerTipLayer.class);
                return tips != null && tips.getCurrentTipLayerType() == AbsUiPlayerTipLayer.TipType.StopLoad4NetWork;
            }
        });
        // nothing is loaded; the dialog asks whether to go on over mobile data
        assertTrue(PlaybackTestSupport.opened.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmTx).isShown());
    }

    @Test
    public void anExpiredAddressIsFetchedAgain() throws Exception {
        final MainActivity main = openHomeFeed();
        // the feed was loaded long ago: its play address is past its validity
        FullSquarePlayCardViewItemV2 card = firstCard(main);
        card.getCardDataItem().getEffectiveVideo().getPlayurl().setValidTime(Clock.now() - 1);
        card.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedPlayer(main) != null && showsCompletion(feedPlayer(main).getView());
            }
        });
        // the address in use came from v1/video/info, with a new validity
        assertTrue(played(server.server().baseUrl() + "files/video/v1.mp4"));
        assertTrue(PlaybackTestSupport.playData(feedPlayer(main)).getPlayer().getUrlValidTime() > Clock.now());
    }

    @Test
    public void aFailingAddressIsReplacedByItsBackup() throws Exception {
        final MainActivity main = openHomeFeed();
        String url = server.server().baseUrl() + "files/video/v1.mp4";
        PlaybackTestSupport.failOn(url);
        firstCard(main).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedPlayer(main) != null && showsCompletion(feedPlayer(main).getView());
            }
        });
        assertTrue(played(server.server().baseUrl() + "files/video/v1-b.mp4"));
    }

    @Test
    public void theEndScreensShareIconsShareToTheirApps() throws Exception {
        MineTestSupport.tipsAsToasts();
        final MainActivity main = openHomeFeed();
        firstCard(main).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedPlayer(main) != null && showsCompletion(feedPlayer(main).getView());
            }
        });
        // in this region the end screen offers WhatsApp and Viber; neither app is on the phone here
        VideoShareContentView share = PlayerTestSupport.view(feedPlayer(main).getView(), VideoShareContentView.class);
        share.getIvTwo().performClick();
        tipShown(main.getString(video.perfection.com.minemodule.R.string.mine_tip_install_whatsapp));
        share.getIvThree().performClick();
        tipShown(main.getString(video.perfection.com.minemodule.R.string.mine_tip_install_viber));
    }

    private static void tipShown(final String tip) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tip.equals(MineTestSupport.lastTip());
            }
        });
    }

    /** A finger put on the bar and lifted at the given fraction of its length. */
    private static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
