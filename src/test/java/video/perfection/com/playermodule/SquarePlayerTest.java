/*
 * Checks that clicking the second video's title on the music page opens the square player, using a
 * stub server, Robolectric and polling helpers. The test opens the music page, scrolls its list
 * until the chosen row is bound and clicks the title inside that row. It then takes the player
 * activity that the music page started and waits for the player's data fragment to hold three
 * video cards. Finally it checks which item the player's list shows first.
 */
package video.perfection.com.playermodule;

import android.support.v7.widget.RecyclerView;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.MusicListPanelActivity;
import video.perfection.com.playermodule.player.MusicListPanelFragment;
import video.perfection.com.playermodule.player.PlayerActivityForSquare;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

import static org.junit.Assert.assertEquals;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.openMusicPage;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.videoCards;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * A video tapped in a list of videos (here the music page's) opens the full-screen square player
 * over that list: the player page shows the list's cards, the tapped one in view.
 */
@RunWith(RobolectricTestRunner.class)
public class SquarePlayerTest {

    /**
     * JUnit creates a new StubServerRule for each test method, and this test hands it to
     * openMusicPage.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aTappedVideoOpensTheSquarePlayerOverItsList() throws Exception {
        MusicListPanelActivity music = openMusicPage(server);
        // This is the music fragment's R.id.content view, and its adapter is cast to
        // LRecyclerViewAdapter on the next lines to read the header count.
        final RecyclerView videos = (RecyclerView) fragment(music, MusicListPanelFragment.class, false).getView()
                .findViewById(R.id.content);
        // the second video's title
        final int second = ((LRecyclerViewAdapter) videos.getAdapter()).getHeaderViewsCount() + 1;
        // The index `second` counts header rows; with one header it is 1 + 1 = 2 (header at 0,
        // first video at 1, second at 2).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A RecyclerView binds holders only for rows it has laid out, so the scroll is
                // repeated on each poll until a holder exists at that position.
                videos.scrollToPosition(second);
                return videos.findViewHolderForAdapterPosition(second) != null;
            }
        });
        // The click goes to the title view inside the row, not to the row's item view.
        videos.findViewHolderForAdapterPosition(second).itemView.findViewById(R.id.news_title_tx).performClick();
        // `player` is final so that the anonymous Callable below can read it.
        final PlayerActivityForSquare player = startedActivity(music, PlayerActivityForSquare.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The player's list fills in later, so the test waits until exactly three video
                // cards are counted before it reads the scroll position.
                return videoCards(fragment(player, PlayerSquareDataFragment.class, false)) == 3;
            }
        });
        LRecyclerView list = (LRecyclerView) fragment(player, PlayerSquareDataFragment.class, false).getView()
                .findViewById(R.id.player_module_square_recycler_view);
        // Expects position 1, not 0, to be the first visible item once the three cards are in.
        assertEquals(1, list.getFirstVisibleItemPosition());
    }
}
