package com.daldevik;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.smart.video.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;
import video.perfection.com.playermodule.PlayerTestSupport;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.player.OuterSquarePlayFragmentV2;
import video.perfection.com.playermodule.player.PlayerFragmentForSquareContainer;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2;

import static org.robolectric.Shadows.shadowOf;

/**
 * Device side of the player tests: the network the phone is on, and Android's MediaPlayer, which
 * under Robolectric plays whatever it is told a source holds (here: every source is a clip of the
 * given length, except the ones told to fail). Also the steps of reaching the Home feed's player.
 */
public final class PlaybackTestSupport {
    /** every source the MediaPlayer was given, in order */
    public static final List<DataSource> opened = new ArrayList<>();

    private PlaybackTestSupport() {
    }

    /** Every source plays for clipMs. */
    public static void mediaPlays(final int clipMs) {
        // frames come as the clock moves (the feed's endless animations would move it on their own)
        ShadowChoreographer.setPaused(true);
        opened.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                opened.add(source);
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(clipMs, 0);
                // as a device does, the first frame on screen is reported
                info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                return info;
            }
        });
    }

    /** The address cannot be opened (the player fails before it is prepared). */
    public static void failOn(String url) {
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new java.io.IOException("unreachable " + url));
    }

    public static boolean played(String url) {
        return opened.contains(DataSource.toDataSource(url));
    }

    public static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    public static void mobileData() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
    }

    private static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (and the clock) for ms, letting server answers arrive meanwhile. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Starts the app to its Home feed and waits for the first video card to be laid out (on the
     * tabbed feed: on a first run the single feed is replaced by the tabs once v1/recommend/nav answers).
     */
    public static MainActivity openHomeFeed() throws Exception {
        final MainActivity main = PlayerTestSupport.startApp();
        PlayerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return firstCard(main) != null;
            }
        });
        return main;
    }

    public static FullSquarePlayCardViewItemV2 firstCard(MainActivity main) {
        PlayerSquareDataFragment feed = PlayerTestSupport.fragment(main, PlayerSquareDataFragment.class, true);
        if (feed == null || feed.getView() == null || !(feed.getParentFragment() instanceof PlayerFragmentForSquareContainer)) {
            return null;
        }
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        return PlayerTestSupport.view(list, FullSquarePlayCardViewItemV2.class);
    }

    /** The in-feed player that holds the card being played (each feed tab has its own). */
    public static OuterSquarePlayFragmentV2 feedPlayer(MainActivity main) {
        return playing(main.getSupportFragmentManager().getFragments());
    }

    private static OuterSquarePlayFragmentV2 playing(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof OuterSquarePlayFragmentV2 && ((OuterSquarePlayFragmentV2) f).getCurrentPlayVideoId() != null) {
                return (OuterSquarePlayFragmentV2) f;
            }
            OuterSquarePlayFragmentV2 child = f == null || !f.isAdded() ? null : playing(f.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** What the in-feed player plays now (its facade is the fragment's own field). */
    public static com.daldevik.simpleplayer.PlayDataCenter playData(OuterSquarePlayFragmentV2 player) throws Exception {
        java.lang.reflect.Field f = video.perfection.com.playermodule.player.AbsOuterSquarePlayFragment.class
                .getDeclaredField("mPlayerModuleFacade");
        f.setAccessible(true);
        return ((com.daldevik.module.primaryplayer.PlayerController) f.get(player)).getPlayDataCenter();
    }

    /**
     * Waits until the host's details panel lists the video's related videos (video cards, type 25)
     * and its two comments (type 2) from the server.
     */
    public static void waitForDetails(android.support.v4.app.FragmentActivity host) throws Exception {
        final com.kg.v1.player.KgPlayerDetailsFragment details =
                PlayerTestSupport.fragment(host, com.kg.v1.player.KgPlayerDetailsFragment.class, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detailCards(details.getView(), 25) > 0 && detailCards(details.getView(), 2) == 2;
            }
        });
    }

    private static int detailCards(android.view.View details, int cardType) {
        ListView list = PlayerTestSupport.view(details, ListView.class);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CardDataItemForPlayer && ((CardDataItemForPlayer) item).getPosition() == cardType) {
                n++;
            }
        }
        return n;
    }

    /** Whether the player under root shows its end-of-play screen (replay and share buttons). */
    public static boolean showsCompletion(android.view.View root) {
        UiPlayerTipLayer tips = PlayerTestSupport.view(root, UiPlayerTipLayer.class);
        return tips != null && tips.getCurrentTipLayerType() == AbsUiPlayerTipLayer.TipType.PlayCompletion;
    }

    /** Waits until the condition holds (server answers, frames and the player's clock running). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        PlayerTestSupport.waitFor(condition);
    }
}
