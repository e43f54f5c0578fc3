/*
 * Drives PlayerActivityV2 under Robolectric against the StubServerRule server, with Wi-Fi and
 * mediaPlays(1000) set before each test. Most tests pass the home feed's first card video to
 * CommonRouter.openVideo, take the started page from PlayerTestSupport.startedActivity, and then
 * use waitFor on what the page shows: the completion view, the details, the related rows or the
 * playing position. The related helper reads the details fragment's ListView and keeps only rows
 * whose position field is 25. The swipe test sends raw touch events to the GestureLayerView. The
 * gravity test reaches private fields by reflection to switch gravity on before it feeds
 * accelerometer events. The last test opens the page from a VIEW intent for a local file instead.
 */
package com.daldevik.simpleplayer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daldevik.PlaybackTestSupport;
import com.daldevik.module.primaryplayer.PlayerCallbackApi;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.player.playimpl.PlayerTextureView;
import com.daldevik.view.GestureLayerView;
import com.kg.v1.player.KgPlayerDetailsFragment;
import com.smart.video.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.PlayerTestSupport;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.cardview.FriendsPlayCardViewImpl;

import static com.daldevik.PlaybackTestSupport.played;
import static com.daldevik.PlaybackTestSupport.showsCompletion;
import static com.daldevik.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-page player. The router's openVideo (what a message, a push or a friend's feed
 * item calls) opens it on a server video, which plays with its details, related videos and
 * comments below; a sideways swipe seeks. A video file opened from another app (a VIEW intent) plays
 * in landscape without details.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityV2Test {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void device() {
        PlaybackTestSupport.wifi();
        // The swipe test overrides this with 60000, since it asserts a jump of at least 10000 ms.
        PlaybackTestSupport.mediaPlays(1000);
    }

    @Test
    public void routerOpensAServerVideoThatPlaysWithItsDetails() throws Exception {
        MainActivity main = PlaybackTestSupport.openHomeFeed();
        KdVideoItem video = PlaybackTestSupport.firstCard(main).getCardDataItem().getEffectiveVideo();
        CommonRouter.getInstance().openVideo(main, video, null);
        // startedActivity picks up the activity that openVideo launched from main; openVideo
        // itself returns nothing the test uses.
        final PlayerActivityV2 page = PlayerTestSupport.startedActivity(main, PlayerActivityV2.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsCompletion(page.getWindow().getDecorView());
            }
        });
        // The expected address is the server's files/video path plus this video's media id, which
        // ties what played to this particular video.
        assertTrue(played(server.server().baseUrl() + "files/video/" + video.getMediaId() + ".mp4"));

        PlaybackTestSupport.waitForDetails(page);
    }

    /** A related video tapped in the details plays in the page, whose related list is then that video's own. */
    @Test
    public void aRelatedVideoTappedInTheDetailsListsItsOwnRelatedVideos() throws Exception {
        MainActivity main = PlaybackTestSupport.openHomeFeed();
        final KdVideoItem first = PlaybackTestSupport.firstCard(main).getCardDataItem().getEffectiveVideo();
        CommonRouter.getInstance().openVideo(main, first, null);
        PlayerActivityV2 page = PlayerTestSupport.startedActivity(main, PlayerActivityV2.class);
        PlaybackTestSupport.waitForDetails(page);
        // The related rows are read from the ListView inside the details fragment's view.
        final ListView list = PlayerTestSupport.view(
                PlayerTestSupport.fragment(page, KgPlayerDetailsFragment.class, false).getView(), ListView.class);
        // the server lists every other video as related, never the video itself
        assertFalse(related(list).contains(first.getVideoId()));

        // the first related card, scrolled onto the screen
        int row = 0;
        // Walks down the adapter to the first CardDataItemForPlayer with position 25, the same
        // mark the related helper uses, skipping headers and other row types.
        while (!(list.getAdapter().getItem(row) instanceof CardDataItemForPlayer)
                || ((CardDataItemForPlayer) list.getAdapter().getItem(row)).getPosition() != 25) {
            row++;
        }
        // setSelection scrolls that row into view, and the 300 ms idle lets the list lay out its
        // children. Child views are indexed from the first visible row, so row 7 with first
        // visible position 5 is child 2.
        list.setSelection(row);
        PlaybackTestSupport.idle(300);
        FriendsPlayCardViewImpl card = (FriendsPlayCardViewImpl) list.getChildAt(row - list.getFirstVisiblePosition());
        // The tapped id is taken before the tap because the list is rebuilt afterwards.
        final String tapped = card.getCardDataItem().getEffectiveVideo().getVideoId();
        // a tap on its picture
        assertTrue(card.findViewById(R.id.video_area_container).performClick());
        // Passes once the list has been rebuilt for the tapped video: the first video now counts
        // as related, and the tapped one, which is now playing, does not.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> ids = related(list);
                return ids.contains(first.getVideoId()) && !ids.contains(tapped);
            }
        });
    }

    /**
     * Collects, in list order, the video ids of rows that hold CardDataItemForPlayer with position
     * 25. The null-adapter check returns an empty list before the details have an adapter, so
     * waitFor can call it early.
     */
    private static List<String> related(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CardDataItemForPlayer && ((CardDataItemForPlayer) item).getPosition() == 25) {
                ids.add(((CardDataItemForPlayer) item).getEffectiveVideo().getVideoId());
            }
        }
        return ids;
    }

    /** Gesture: a sideways swipe over the picture seeks ahead, a second per few pixels. */
    @Test
    public void aSidewaysSwipeSeeksAhead() throws Exception {
        PlaybackTestSupport.mediaPlays(60000);
        MainActivity main = PlaybackTestSupport.openHomeFeed();
        CommonRouter.getInstance().openVideo(main, PlaybackTestSupport.firstCard(main).getCardDataItem().getEffectiveVideo(), null);
        final View root = PlayerTestSupport.startedActivity(main, PlayerActivityV2.class).getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PlayerTextureView video = PlayerTestSupport.view(root, PlayerTextureView.class);
                // gestures work while no tip covers the picture
                return video != null && video.isPlaying() && video.getCurrentPosition() > 500
                        && PlayerTestSupport.view(root, UiPlayerTipLayer.class).getCurrentTipLayerType() == null;
            }
        });
        PlayerTextureView video = PlayerTestSupport.view(root, PlayerTextureView.class);
        GestureLayerView layer = PlayerTestSupport.view(root, GestureLayerView.class);
        // before is read only after the wait, so the asserted gain of at least 10000 ms must come
        // from the swipe; playing on through the short idle below could not add that much.
        int before = video.getCurrentPosition();

        // a finger moved a fifth of the picture to the right
        long t = SystemClock.uptimeMillis();
        float y = layer.getHeight() / 2f;
        // The drag spans x0 to x1, 20% of the layer's width, and each of the ten MOVE events adds
        // a tenth of that, 20 ms apart. On a 1000-px layer the finger passes 420, 440 and so on to
        // 600 and lifts at 220 ms.
        float x0 = layer.getWidth() * 0.4f;
        float x1 = layer.getWidth() * 0.6f;
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y, 0));
        PlaybackTestSupport.idle(100);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() - before >= 10000);
    }

    /** With gravity turned on by the player, a phone turned on its side turns the page to landscape. */
    @Test
    public void gravityTurnsThePageWithThePhone() throws Exception {
        // The shadow SensorManager lists no accelerometer until one is added, and it is added
        // before the page is opened.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = PlaybackTestSupport.openHomeFeed();
        CommonRouter.getInstance().openVideo(main, PlaybackTestSupport.firstCard(main).getCardDataItem().getEffectiveVideo(), null);
        PlayerActivityV2 page = PlayerTestSupport.startedActivity(main, PlayerActivityV2.class);
        PlaybackTestSupport.waitForDetails(page);
        // playerCore on the page and playerCallback on PlayerModuleFacade are private, so
        // reflection reaches the callback to call setGravityEnabled(true). Renaming either field
        // makes getDeclaredField throw and fails this test.
        Field core = PlayerActivityV2.class.getDeclaredField("playerCore");
        core.setAccessible(true);
        Field callback = PlayerModuleFacade.class.getDeclaredField("playerCallback");
        callback.setAccessible(true);
        ((PlayerCallbackApi) callback.get(core.get(page))).setGravityEnabled(true);

        // gravity along the phone's x axis; the detector weighs every fifth sample
        for (int i = 0; i < 5; i++) {
            // 9.8 along x and nothing along y or z is how gravity reads with the phone on its
            // side.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0f, 0f}).build());
        }
        // No wait or idle comes between the sensor events and this check.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void aVideoFileOpenedFromAnotherAppPlaysInLandscape() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getExternalFilesDir(null), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // resolveActivity answers from the manifest that Robolectric loads, so this checks the
        // page's intent filter for a file URI of type video/mp4.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/mp4");
        // the page that answers a video VIEW intent, as the manifest declares it
        assertEquals(PlayerActivityV2.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // setup() takes the activity through create, start and resume with this intent, as a
        // launch from another app would, without the router.
        final PlayerActivityV2 page = Robolectric.buildActivity(PlayerActivityV2.class, view).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsCompletion(page.getWindow().getDecorView());
            }
        });
        assertTrue(played(clip.getAbsolutePath()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        // Null means no details fragment was added for a file opened this way.
        assertEquals(null, PlayerTestSupport.fragment(page, KgPlayerDetailsFragment.class, false));
    }
}
