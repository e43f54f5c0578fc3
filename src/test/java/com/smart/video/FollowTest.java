/*
 * Checks following, fan counts, my page and my favorites against both what the screens show and
 * what the server answers. userPage opens a user's page through the same deep-link path as
 * DeepLinkTest and blocks until the fan count reads the expected text, so opening it again after a
 * follow change shows that the change was stored. text returns an empty string for a missing view
 * so waitFor predicates can be polled before a layout exists. following asks the API service
 * directly for the follow list, and favoritesOf digs the favorites adapter out of nested
 * fragments, so tests can see state that the screens do not hold. Each test logs in as the same
 * number first.
 */
package com.smart.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.smart.video.follow.FollowActivity;
import com.smart.video.maincard.view.FollowUserCardViewImpl;
import com.smart.video.ui.PGCHomeActivityV1;
import com.smart.video.ui.UserFavoriteVideoListFragment;
import com.smart.video.ui.UserHomeActivity;
import com.video.publish.draft.DraftManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.playercard.cardview.DraftCardItemView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * Another user's page (reached by a deep link) shows his ID and videos, follows and unfollows,
 * which moves that user's fan count; my page lists my videos under my draft; from my page's follow
 * count to the follow hub's list, where a user is unfollowed.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * Public as JUnit requires; a new instance is made for every test method.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Opens the user's page through a deep link and waits until it shows that many fans. */
    private static PGCHomeActivityV1 userPage(String uid, final String fans) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newspark://web/u?uid=" + uid));
        // An explicit class name sends the link to MainActivity without intent-filter matching.
        link.setClassName("com.smart.video", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // The user page is built from the intent MainActivity started; unlike
        // DeepLinkTest.openLink, no looper idle is run first.
        final PGCHomeActivityV1 page = Robolectric.buildActivity(PGCHomeActivityV1.class,
                AppTestSupport.next(main, PGCHomeActivityV1.class)).setup().get();
        // The page loads its counts asynchronously, so this polls until the fan text equals fans
        // exactly, for example "0" before a follow and "1" after it.
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.user_fan_txt).equals(fans));
        return page;
    }

    /** The text of the view {@code id}, "" while it is not there yet. */
    private static String text(View page, int id) {
        TextView view = page.findViewById(id);
        // Returning "" for a missing view lets a predicate such as equals("2") simply stay false
        // until the view is inflated.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void followingAUserFromHisPageMovesHisFanCount() throws Exception {
        loginAs(server, "639170000001");
        final PGCHomeActivityV1 page = userPage("u4", "0");
        final View screen = page.getWindow().getDecorView();
        assertEquals("ID: 100004", text(screen, R.id.user_kandian_id_txt));
        // his videos (v1/user/videos) are listed under the Videos tab
        waitFor(() -> AppTestSupport.showsText(screen, "Guitar cover of a classic song"));
        // The first tap follows u4; the wait needs both the button label to switch to
        // pv_index_followed and the fan count to reach "1" on this page.
        page.findViewById(R.id.nav_user_follow).performClick();
        waitFor(() -> text(screen, R.id.nav_user_follow).equals(page.getString(R.string.pv_index_followed))
                && text(screen, R.id.user_fan_txt).equals("1"));
        // A freshly opened page for u4 reaching "1" shows the follow was stored on the server and
        // not only drawn on the first page.
        userPage("u4", "1");

        // A second tap on the same page unfollows, so the label goes back to main_tab_follow and a
        // new page must show "0" again.
        page.findViewById(R.id.nav_user_follow).performClick();
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.nav_user_follow).equals(page.getString(R.string.main_tab_follow)));
        userPage("u4", "0");
    }

    @Test
    public void myPageListsMyVideos() throws Exception {
        loginAs(server, "639170000001");
        MainActivity main = AppTestSupport.launch().get();
        // a video saved as a draft in the publish plugin
        DraftManager.getInstance().saveDraft("Beach trip", null);
        // Tapping main_tab_mine_ll switches MainActivity to my page; the draft was saved before
        // the tap, so the page can list it.
        main.findViewById(R.id.main_tab_mine_ll).performClick();
        final View mine = main.getWindow().getDecorView();
        // v2 is only among my own videos (v1/user/videos), not among my likes
        waitFor(() -> AppTestSupport.showsText(mine, "Sunset over the bay"));
        // Exactly one DraftCardItemView is expected, matching the one draft saved above.
        waitFor(() -> AppTestSupport.find(mine, DraftCardItemView.class).size() == 1);
    }

    @Test
    public void aFollowedUserIsDroppedFromMyFollowingList() throws Exception {
        loginAs(server, "639170000001");
        MainActivity main = AppTestSupport.launch().get();
        main.findViewById(R.id.main_tab_mine_ll).performClick();
        final View mine = main.getWindow().getDecorView();
        // My page starts with a follow count of "2", and the hub below must list the same number
        // of cards.
        waitFor(() -> text(mine, R.id.user_follow_txt).equals("2"));
        // Tapping the follow count starts FollowActivity, which is built by hand from the started
        // intent.
        main.findViewById(R.id.user_follow_ly).performClick();
        FollowActivity hub = Robolectric.buildActivity(FollowActivity.class,
                AppTestSupport.next(main, FollowActivity.class)).setup().get();
        final View list = hub.getWindow().getDecorView();
        waitFor(() -> AppTestSupport.find(list, FollowUserCardViewImpl.class).size() == 2);
        // taps closer than 500 ms count as one double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the card titled Carol gets its right_ly tapped; the wait below expects u3 to be
        // gone, so that card is u3's.
        for (FollowUserCardViewImpl card : AppTestSupport.find(list, FollowUserCardViewImpl.class)) {
            if (text(card, R.id.title_txt).equals("Carol")) {
                card.findViewById(R.id.right_ly).performClick();
            }
        }
        // The server's follow list is read directly, so this checks the unfollow reached the
        // server, not just the card list.
        waitFor(() -> !following().contains("u3"));
        // The count on my page, still on MainActivity's window, drops to "1" without the page
        // being opened again.
        waitFor(() -> text(mine, R.id.user_follow_txt).equals("1"));
    }

    @Test
    public void aVideoUnfavoritedElsewhereLeavesMyFavoritesOnReturn() throws Exception {
        loginAs(server, "639170000001");
        // Opening u1's page through the deep link; u1 is the logged-in user, so the page goes on
        // to start UserHomeActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newspark://web/u?uid=u1"));
        link.setClassName("com.smart.video", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        PGCHomeActivityV1 page = Robolectric.buildActivity(PGCHomeActivityV1.class,
                AppTestSupport.next(main, PGCHomeActivityV1.class)).setup().get();
        // my own id opens my page
        ActivityController<UserHomeActivity> home = Robolectric.buildActivity(UserHomeActivity.class,
                AppTestSupport.next(page, UserHomeActivity.class)).setup();
        // The favorites list starts with one card, which is v3 removed below.
        final RecyclerCardAdapter favorites = favoritesOf(home.get());
        waitFor(() -> favorites.getItemCount() == 1);

        // v3 is unfavorited in the player, then the page is back
        home.pause();
        // The favorite is removed on the server while the page is paused, and blockingFirst makes
        // the removal finish before the event is posted.
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "v3");
        ApiServiceManager.getInstance().getApiService().removeFavoriteVideo(params).blockingFirst();
        // The event names v3 and is posted while the page is paused, so the check after resume
        // shows the page dropped the video by the time it came back.
        EventBus.getDefault().post(new TopicEvent("v3", 1, false, 0));
        home.resume();
        final View screen = home.get().getWindow().getDecorView();
        // Both must hold: the adapter is empty and the empty-list tip tip_no_liked_video is on
        // screen.
        waitFor(() -> favorites.getItemCount() == 0
                && AppTestSupport.showsText(screen, home.get().getString(R.string.tip_no_liked_video)));
    }

    /**
     * Looks one level down, in the child fragments of every top-level fragment, for a
     * UserFavoriteVideoListFragment whose list view exists yet; if several match, the last one
     * wins. A one-slot array holds the result because the lambda can only capture effectively
     * final locals but can still write into an array.
     */
    private static RecyclerCardAdapter favoritesOf(UserHomeActivity home) throws Exception {
        final Fragment[] list = new Fragment[1];
        waitFor(() -> {
            for (Fragment root : home.getSupportFragmentManager().getFragments()) {
                for (Fragment child : root.getChildFragmentManager().getFragments()) {
                    if (child instanceof UserFavoriteVideoListFragment && ((UserFavoriteVideoListFragment) child).getListView() != null) {
                        list[0] = child;
                    }
                }
            }
            return list[0] != null;
        });
        // The list view's adapter is an LRecyclerViewAdapter wrapper, and the cards live in its
        // inner adapter, which is cast to RecyclerCardAdapter.
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) ((UserFavoriteVideoListFragment) list[0]).getListView().getAdapter();
        return (RecyclerCardAdapter) wrapper.getInnerAdapter();
    }

    /**
     * Asks the follow list with empty parameters and joins the user ids, each followed by a space,
     * so two follows give a string like "u2 u3 ".
     */
    private static String following() {
        StringBuilder ids = new StringBuilder();
        Map<String, Object> params = new HashMap<>();
        for (UserBasic user : ApiServiceManager.getInstance().getApiService().getFollowList(params).blockingFirst()
                .getData().getUserBasics()) {
            ids.append(user.getUserId()).append(' ');
        }
        return ids.toString();
    }
}
