/*
 * Robolectric tests that open the NBA header in the home page's "NBA" tab and follow its buttons
 * to the pages they launch, checking what the server rule's NBA data puts on screen. setUp starts
 * the app, finds the tab's list fragment and polls until the header is filled, keeping the
 * activity and the header in fields that every test then uses to click a header button. Each test
 * takes the page that the click started through startedActivity and polls with waitFor, because
 * the lists fill asynchronously. Two helpers find the first data row after the adapter's header
 * rows, and find a text view by its text.
 */
package video.perfection.com.playermodule;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.video.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.nba.NBATabHead.NBATabHeadView;
import video.perfection.com.playermodule.nba.activity.BetHistoryActivity;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;
import video.perfection.com.playermodule.nba.activity.ScoresOrBetListActivity;
import video.perfection.com.playermodule.nba.activity.StandingsListActivity;
import video.perfection.com.playermodule.nba.fragment.BetHistoryFragment;
import video.perfection.com.playermodule.nba.fragment.GameCastFragment;
import video.perfection.com.playermodule.nba.fragment.StandingListFragment;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.playermodule.PlayerTestSupport.channel;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.rows;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.view;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * The NBA header of the home page's "NBA" tab and the pages it opens (scores and bet lists, standings, match
 * detail, bet history), with the stand-in server's games g1 (upcoming) and g2 (final, u1 bet on it).
 */
@RunWith(RobolectricTestRunner.class)
public class NbaTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh rule; tests that
     * change its state with putState do so before the click that makes the page read it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The main activity started in setUp; tests pass it to startedActivity as the activity that
     * launched the next page.
     */
    private Activity feed;
    private NBATabHeadView head;

    @Before
    public void setUp() throws Exception {
        feed = startApp();
        // the home page's "NBA" tab shows this header over its videos
        final PlayerSquareDataFragment nba = channel((MainActivity) feed, "NBA");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The header is looked up again on each poll because it may not be in the view
                // tree yet; assigning the field here leaves the last header found for the tests.
                head = view(nba.getView(), NBATabHeadView.class);
                // setUp treats two children in the broadcast container as the header being filled,
                // so the tests' clicks reach buttons that have data behind them.
                return head != null && ((ViewGroup) head.findViewById(R.id.nba_broadcast_container)).getChildCount() == 2;
            }
        });
    }

    @Test
    public void scoresListTheGamesAndAGameOpensItsDetail() throws Exception {
        head.findViewById(R.id.ll_nba_scores).performClick();
        final ScoresOrBetListActivity scores = startedActivity(feed, ScoresOrBetListActivity.class);
        final RecyclerView list = (RecyclerView) scores.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The view holder is checked as well because the adapter can report its rows
                // before the RecyclerView has laid them out, and the click below needs the row's
                // itemView.
                return rows(list) == 2 && list.findViewHolderForAdapterPosition(firstRow(list)) != null;
            }
        });

        // Adding firstRow's offset skips the header positions, so the click lands on the first
        // game row rather than on a header.
        list.findViewHolderForAdapterPosition(firstRow(list)).itemView.findViewById(R.id.container).performClick();
        final MatchDetailActivity detail = startedActivity(scores, MatchDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The fragment and its view are polled together because the detail page attaches
                // them after it starts; a points row appearing means the game's data has arrived.
                GameCastFragment cast = fragment(detail, GameCastFragment.class, false);
                return cast != null && cast.getView() != null
                        && rows((RecyclerView) cast.getView().findViewById(R.id.points_list)) > 0;
            }
        });
        // the page shows the game the server has under that id: g2, MNL at CEB, final 99 - 101
        assertEquals("MNL", ((TextView) detail.findViewById(R.id.away_team_name)).getText().toString());
        assertEquals("99 - 101", ((TextView) detail.findViewById(R.id.tv_scores)).getText().toString());
        assertEquals("CEB", ((TextView) detail.findViewById(R.id.home_team_name)).getText().toString());
    }

    @Test
    public void scoresWithNoGamesShowTheEmptyView() throws Exception {
        // The empty game list is stored before the click because the scores page reads it when it
        // loads.
        server.server().putState("nbaGames", "[]");
        head.findViewById(R.id.ll_nba_scores).performClick();
        final ScoresOrBetListActivity scores = startedActivity(feed, ScoresOrBetListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the empty view takes the list's place
                return scores.findViewById(R.id.recycler_view).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void standingsListTheConferenceTeams() throws Exception {
        head.findViewById(R.id.ll_nba_standings).performClick();
        final StandingsListActivity standings = startedActivity(feed, StandingsListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                StandingListFragment east = fragment(standings, StandingListFragment.class, true);
                // row 0 is the column header, the teams follow
                return east != null && east.getView() != null
                        && rows((RecyclerView) east.getView().findViewById(R.id.recycler_view)) == 3;
            }
        });
        // The eastern tab is selected when the page opens, which is why the polled fragment above
        // holds the eastern teams.
        assertTrue(standings.findViewById(R.id.eastern_standing).isSelected());
    }

    @Test
    public void aLoggedInUserSeesTheBetListAndHisBetHistory() throws Exception {
        // The login comes after setUp, so only the bet page and its history see the logged-in
        // user.
        PlayerTestSupport.loginAs(server, "639170000001");
        head.findViewById(R.id.ll_nba_bet).performClick();
        final ScoresOrBetListActivity bets = startedActivity(feed, ScoresOrBetListActivity.class);
        final RecyclerView list = (RecyclerView) bets.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) > 0;
            }
        });

        // If no view in the nav bar shows the text "history", textView returns null and this click
        // throws a NullPointerException.
        textView(bets.findViewById(R.id.common_nav_ui), "history").performClick();
        final BetHistoryActivity history = startedActivity(bets, BetHistoryActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                BetHistoryFragment page = fragment(history, BetHistoryFragment.class, true);
                return page != null && page.getView() != null
                        && rows((RecyclerView) page.getView().findViewById(R.id.recycler_view)) > 0;
            }
        });
        // The poll above only proves at least one row; this check pins the history to exactly one
        // row.
        assertEquals(1, rows((RecyclerView) fragment(history, BetHistoryFragment.class, true).getView()
                .findViewById(R.id.recycler_view)));
    }

    private static int firstRow(RecyclerView list) {
        // rows come after the header views the wrapping LRecyclerViewAdapter holds
        return ((lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter) list.getAdapter()).getHeaderViewsCount();
    }

    /**
     * Searches depth first: the root itself, then each child subtree in index order, returning the
     * first match or null when none is found.
     */
    private static TextView textView(View root, String text) {
        // contentEquals compares characters, so styled text such as a Spanned still matches a
        // plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
