package com.daldevik.tmp;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2;

import static video.perfection.com.playermodule.PlayerTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class PcScratchTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void scratch() throws Exception {
        video.yixia.tv.playcorelib.util.Logger.setEnabled(true); org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
                System.out.println("MEDIA " + ds);
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        final MainActivity main = startApp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(fragment(main, PlayerSquareDataFragment.class, false)) == 6;
            }
        });
        final RecyclerView list = (RecyclerView) fragment(main, PlayerSquareDataFragment.class, false).getView().findViewById(R.id.player_module_square_recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(list, FullSquarePlayCardViewItemV2.class) != null;
            }
        });
        FullSquarePlayCardViewItemV2 card = view(list, FullSquarePlayCardViewItemV2.class);
        System.out.println("CARD " + card + " " + card.getWidth() + "x" + card.getHeight());
        card.performClick();
        for (int i = 0; i < 100; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("DONE");
    }

    @Test
    public void local() throws Exception {
        video.yixia.tv.playcorelib.util.Logger.setEnabled(true); org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
                System.out.println("MEDIA " + ds);
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.io.File f = new java.io.File(app.getExternalFilesDir(null), "clip.mp4");
        java.nio.file.Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(f), "video/mp4");
        view.setClassName(app, "com.daldevik.simpleplayer.PlayerActivityV2");
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(com.daldevik.simpleplayer.PlayerActivityV2.class, view).setup().get();
        for (int i = 0; i < 60; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("DONE2 " + a.getRequestedOrientation());
    }
}
