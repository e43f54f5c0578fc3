/*
 * Checks that the player core falls back to the platform MediaPlayer, as Robolectric's shadow
 * MediaPlayer runs it. The first test registers a 1-second clip for the server URL and confirms
 * that loadLibraries reports failure. It then drives the PlayerTextureView from createPlayer
 * through setVideoPath, a surface and start until the completion listener fires. The other two
 * tests build a SurfaceVideoView2 over the SystemMediaManager singleton through playingSurfaceView
 * and check how pause and start reach that shared player, with waitUntilPlaying pumping the main
 * looper and polling the manager.
 */
package com.daldevik.player.playimpl;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.kg.v1.util.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.StubServerRule;
import video.yixia.tv.playcorelib.PlayerCoreLib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without the native engine's libraries the player the core hands out plays a feed video
 * (its play URL from the stand-in server) on Android's MediaPlayer through to completion.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerFallbackTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void feedVideoPlaysToCompletionOnMediaPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        String url = server.server().baseUrl() + "files/video/v1.mp4";
        // The shadow MediaPlayer plays what it is told the source holds: a 1-second clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        // A false result here is the precondition for the rest: without the native libraries,
        // createPlayer must take the MediaPlayer path, which the instanceof check then confirms.
        assertFalse(PlayerCoreLib.getInstance().loadLibraries(app));
        VideoPlayerView player = PlayerCoreLib.getInstance().createPlayer(app, 2);
        assertTrue(player instanceof PlayerTextureView);
        final AtomicBoolean completed = new AtomicBoolean();
        // The flag set here is the loop's only early exit; otherwise the loop stops after 100
        // rounds and the assertion fails.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed.set(true);
            }
        });
        // The view is never attached to a window here, so no layout hands it a surface; after the
        // path is set, the listener's onSurfaceTextureAvailable is called by hand with a 16x16
        // texture.
        player.setVideoPath(url);
        ((PlayerTextureView) player).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 16);
        player.start();

        // Each round advances the main looper 100 ms and sleeps 20 ms of real time, so a 1000 ms
        // clip has up to about 10 s of looper time to finish. A player that is in playback state
        // but stopped is started again, so a start that found it unprepared does not stall the
        // loop.
        for (int i = 0; i < 100 && !completed.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (player.isInPlaybackState() && !player.isPlaying()) {
                player.start();
            }
        }
        assertTrue(completed.get());
    }

    @Test
    public void surfaceViewPauseStopsPlaybackAndStartResumesIt() throws Exception {
        SurfaceVideoView2 player = playingSurfaceView();
        player.pause();
        // The check is made on the shared manager rather than the view, since the view plays
        // through SystemMediaManager.
        assertFalse(SystemMediaManager.getInstance().isPlaying());
        player.start();
        // False means the helper only waits, so the resume must come from player.start alone.
        assertTrue(waitUntilPlaying(false));
        player.release(true);
    }

    @Test
    public void surfaceViewPausedIsInPlaybackButNotPlaying() throws Exception {
        SurfaceVideoView2 player = playingSurfaceView();
        // The manager is paused directly, bypassing the view, so the view's two answers must come
        // from the manager's state: prepared, yet not playing.
        SystemMediaManager.getInstance().pause();
        assertTrue(player.isInPlaybackState());
        assertFalse(player.isPlaying());
        player.release(true);
    }

    /** A SurfaceVideoView2 playing a 10-second feed clip on the shared system player. */
    private SurfaceVideoView2 playingSurfaceView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        PlayerCoreLib.getInstance().init(app);
        String url = server.server().baseUrl() + "files/video/v1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The view is never attached or given a surface; playing must follow from setVideoPath
        // plus the helper's start calls.
        SurfaceVideoView2 player = new SurfaceVideoView2(app);
        player.setVideoPath(url);
        assertTrue(waitUntilPlaying(true));
        return player;
    }

    /**
     * Polls SystemMediaManager for up to 100 rounds (100 ms of looper time plus a 20 ms sleep
     * each) and returns whether it ends up playing. With startWhenReady, a manager that is
     * prepared but idle is started; with false, starting is left to the caller.
     */
    private static boolean waitUntilPlaying(boolean startWhenReady) throws Exception {
        SystemMediaManager manager = SystemMediaManager.getInstance();
        for (int i = 0; i < 100 && !manager.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (startWhenReady && manager.isInPlaybackState() && !manager.isPlaying()) {
                manager.start();
            }
        }
        return manager.isPlaying();
    }
}
