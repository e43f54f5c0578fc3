package video.perfection.com.playermodule;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.MusicListPanelActivity;
import video.perfection.com.playermodule.player.MusicListPanelFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.openMusicPage;
import static video.perfection.com.playermodule.PlayerTestSupport.rows;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * The music name on a home feed card opens the music page, which shows the song from the
 * server's music info and lists the videos that use it (m1: v1, v6, v8); its play button previews
 * the song, and "use this music" opens the shoot page.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theCardsMusicOpensThePageOfItsVideos() throws Exception {
        loginAs(server, "639170000078");
        final MusicListPanelActivity music = openMusicPage(server);
        assertEquals(3, rows((RecyclerView) fragment(music, MusicListPanelFragment.class, false).getView()
                .findViewById(R.id.content)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) music.findViewById(R.id.music_name)).getText().length() > 0;
            }
        });
        assertTrue(((TextView) music.findViewById(R.id.user_number)).getText().toString().contains("3"));

        // once the song's audio is ready, a tap (which an enabled button takes) plays it
        final CheckBox play = (CheckBox) music.findViewById(R.id.play_music_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowView.clickOn(play);
                return play.isChecked();
            }
        });

        music.findViewById(R.id.video_btn).performClick();
        Intent shoot = shadowOf(music).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shoot.getAction());
    }
}
