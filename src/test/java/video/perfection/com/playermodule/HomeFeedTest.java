package video.perfection.com.playermodule;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.playermodule.player.PlayerPagerAdapter;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.channel;
import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.videoCards;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * The Home tab of the main page lists the server's videos as cards (6 a page), the list's
 * load-more brings the next page, another channel tab shows its own cards, and a channel with
 * nothing in it shows the retry tip; without a network the list's footer offers a retry instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void homeTabListsTheServersVideosAndLoadsTheNextPage() throws Exception {
        // channel "Travel" is one the server has no videos for
        server.server().putState("homeNav", "[{\"navId\": 0, \"title\": \"For you\"}, {\"navId\": 4, \"title\": \"News\"},"
                + " {\"navId\": 7, \"title\": \"Travel\"}]");
        final com.smart.video.MainActivity main = startApp();
        final PlayerSquareDataFragment feed = homeFeed(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !feed.isRefreshingOrLoading() && videoCards(feed) == 6;
            }
        });

        // what the list does when it is scrolled near its end
        feed.onLoadMore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed) == 8;
            }
        });
        assertEquals(8, videoCards(feed));

        // the channel change stores the channel's navId, which the news cards read when they are made
        TextView title = (TextView) cardView(channel(main, "News"), 24).findViewById(R.id.news_title_tx);
        assertEquals("City opens a new riverside park", title.getText().toString());

        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager_content);
        pager.setCurrentItem(2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView retry = (TextView) ((PlayerPagerAdapter) pager.getAdapter()).getFragmentAt(2).getView()
                        .findViewById(R.id.tip_clickable_tx);
                return retry.isShown() && main.getString(R.string.tip_click_to_retry).contentEquals(retry.getText());
            }
        });
        // the empty list has no end to scroll to: no load-more was asked (the count the app sends as loadMoreTimes)
        assertEquals(0, PopularConfig.valueMap.get(7));
    }

    @Test
    public void theNextStartListsTheCachedPageThatHasNoSurvey() throws Exception {
        server.server().putState("surveys", "[]");
        final PlayerSquareDataFragment first = homeFeed(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(first) == 6;
            }
        });
        // the user leaves the app; the next start shows the page the first one cached, then asks the server again
        PlayerTestSupport.mainController.pause().stop().destroy();
        final PlayerSquareDataFragment feed = homeFeed(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed) == 6;
            }
        });
    }

    @Test
    public void aChannelWhoseDatesTheConfigHidesShowsNewsCardsWithoutTheirTime() throws Exception {
        // the cloud config names the News channel (navId 4) among those whose cards hide the add time
        com.google.gson.JsonObject config = com.google.gson.JsonParser.parseString(server.server().state("config")).getAsJsonObject();
        config.add("noona.tab.config", com.google.gson.JsonParser.parseString("{\"hideDateCateIds\": \"[\\\"4\\\"]\"}"));
        server.server().putState("config", config.toString());
        server.server().putState("homeNav", "[{\"navId\": 0, \"title\": \"For you\"}, {\"navId\": 4, \"title\": \"News\"}]");
        final com.smart.video.MainActivity main = startApp();
        // fetched again as a language change does: the one kept from an earlier test's start may be loaded already
        com.smart.video.config.GlobalConfig.getInstance().notifyChanged();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !com.kg.v1.util.AppConfig.getInstance().getString("hideDateCateIds", "").isEmpty();
            }
        });
        View card = cardView(channel(main, "News"), 24);
        assertEquals(View.GONE, card.findViewById(R.id.news_add_time_tx).getVisibility());
    }

    @Test
    public void withoutNetworkTheNextPageIsOfferedAsARetry() throws Exception {
        final PlayerSquareDataFragment feed = homeFeed(startApp());
        // a cached page is listed before the start's own request for the first page is answered: wait for that too,
        // as an answer that comes after the refresh below is added to the list
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !feed.isRefreshingOrLoading() && videoCards(feed) == 6;
            }
        });
        // the start may have listed a page that the last test's app cached after that test ended, which leaves the
        // page count at 0; a refresh asks for the first page, so the next one is the second either way
        feed.refreshData();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !feed.isRefreshingOrLoading() && videoCards(feed) == 6;
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        feed.onLoadMore();
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        View footer = ((LRecyclerViewAdapter) list.getAdapter()).getFooterView();
        assertEquals("Network error, tap to retry", PlayerTestSupport.view(footer, TextView.class).getText().toString());

        // back online, a tap on the footer loads the next page
        shadowOf(connectivity).setActiveNetworkInfo(online);
        footer.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(feed) == 8;
            }
        });
    }
}
