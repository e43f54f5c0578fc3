package video.perfection.com.playermodule;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.MusicListPanelActivity;
import video.perfection.com.playermodule.player.MusicListPanelFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.openMusicPage;
import static video.perfection.com.playermodule.PlayerTestSupport.rows;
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
        final MusicListPanelActivity music = openMusicPage(server);
        assertEquals(3, rows((RecyclerView) fragment(music, MusicListPanelFragment.class, false).getView()
                .findViewById(R.id.content)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) music.findViewById(R.id.music_name)).getText().length() > 0;
            }
        });
        assertTrue(((TextView) music.findViewById(R.id.user_number)).getText().toString().contains("3"));
    }
}
