package video.perfection.com.playermodule;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.MusicListPanelActivity;
import video.perfection.com.playermodule.player.MusicListPanelFragment;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2;

import static org.junit.Assert.assertTrue;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.rows;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J23: the music name on a home feed card opens the music page, which shows the song from the
 * server's music info and lists the videos that use it (m1: v1, v6, v8).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theCardsMusicOpensThePageOfItsVideos() throws Exception {
        // the device's media player can open the song's audio (the page prepares a preview of it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(server.server().baseUrl() + "files/audio/m1.wav")), new ShadowMediaPlayer.MediaInfo(500, 0));
        final MainActivity main = startApp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cardWithMusic(main) != null;
            }
        });
        cardWithMusic(main).findViewById(R.id.music_name).performClick();
        final MusicListPanelActivity music = startedActivity(main, MusicListPanelActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MusicListPanelFragment page = fragment(music, MusicListPanelFragment.class, false);
                return page != null && page.getView() != null
                        && rows((RecyclerView) page.getView().findViewById(R.id.content)) == 3;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) music.findViewById(R.id.music_name)).getText().length() > 0;
            }
        });
        assertTrue(((TextView) music.findViewById(R.id.user_number)).getText().toString().contains("3"));
    }

    private static FullSquarePlayCardViewItemV2 cardWithMusic(MainActivity main) {
        PlayerSquareDataFragment feed = fragment(main, PlayerSquareDataFragment.class, false);
        RecyclerView list = feed == null || feed.getView() == null ? null
                : (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof FullSquarePlayCardViewItemV2
                    && ((FullSquarePlayCardViewItemV2) child).getCardDataItem() != null
                    && ((FullSquarePlayCardViewItemV2) child).getCardDataItem().getEffectiveVideo().getMediaHeel() != null) {
                return (FullSquarePlayCardViewItemV2) child;
            }
        }
        return null;
    }
}
