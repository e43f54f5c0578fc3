/*
 * Robolectric tests that start the app against a StubServerRule, act on a feed card's follow,
 * like, share and comment buttons and its comment panel, then use waitFor polling until the stub
 * server or the view tree shows the result. Server state is checked through ApiServiceManager's
 * API service with blockingFirst, so each check reads what the app's own calls stored. The private
 * helpers return null while a fragment, list or bound row is not there yet, so a waitFor callable
 * just answers false and is polled again. Each test either logs in before startApp or starts
 * logged out, and that order decides what a click does. Clicks on the same card are separated by
 * sleeps of 350 ms.
 */
package video.perfection.com.playermodule;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldevik.PlaybackTestSupport;
import com.daldevik.player.playimpl.PlayerTextureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import lab.com.commonview.pulltorefresh.PullToRefreshListView;
import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.minemodule.share.CommonShareDialog;
import video.perfection.com.minemodule.ui.OverseaUserLoginActivity;
import video.perfection.com.playermodule.comment.CommentInputDialog;
import video.perfection.com.playermodule.comment.CommentPageContainer;
import video.perfection.com.playermodule.player.PlayerFragmentForSquareFollow;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2;
import video.perfection.com.playermodule.playercard.cardview.PlayerCommentCardViewImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.draws;
import static video.perfection.com.playermodule.PlayerTestSupport.find;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * On a home feed card a logged-out user's follow asks for a login and, once signed in, follows the
 * author (the server's follow list); the user likes the video (the server's favourites), opens the share panel
 * and the comment panel over the player. The comment input over the Follow tab's playing video pauses it
 * while it shows. A comment the user deletes in the Follow tab's panel is not counted on the card. On the user's
 * own video a long press on another user's comment offers to delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    /**
     * JUnit builds a new test class instance for each test method, so each test gets its own
     * StubServerRule instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void followLikeShareAndCommentsFromACard() throws Exception {
        // The app is started before any loginAs call, so the user is logged out when the follow
        // button is clicked.
        final com.smart.video.MainActivity main = startApp();
        final PlayerSquareDataFragment feed = homeFeed(main);
        // The feed loads asynchronously; firstCard stays null until a card view with bound data is
        // laid out in the recycler view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return firstCard(feed) != null;
            }
        });
        final FullSquarePlayCardViewItemV2 card = firstCard(feed);
        // The ids are read from the card before any click, so the later server checks look for
        // this card's own video and author.
        final String videoId = card.getCardDataItem().getEffectiveVideo().getVideoId();
        final String authorId = card.getCardDataItem().getEffectiveVideo().getUserId();

        // logged out, follow asks for a login; once signed in (a new user: follows nobody, has liked nothing yet)
        // the follow is made
        card.findViewById(R.id.friend_subscribe_tx).performClick();
        // getNextStartedActivity takes the intent that the follow click queued, which shows that a
        // login screen was launched instead of a follow request.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(OverseaUserLoginActivity.class.getName(), login.getComponent().getClassName());
        // the click interval of the card events is 300 ms
        Thread.sleep(350);
        // The login is made directly against the stub server without going through the login
        // activity's own screens.
        loginAs(server, "639170000077");
        // Polls the server's follow list with an empty parameter map until it contains the card's
        // author, because the follow request completes asynchronously after the login.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (UserBasic followed : ApiServiceManager.getInstance().getApiService()
                        .getFollowList(new HashMap<String, Object>())
                        .blockingFirst().getData().getUserBasics()) {
                    if (authorId.equals(followed.getUserId())) {
                        return true;
                    }
                }
                return false;
            }
        });

        Thread.sleep(350);
        // The like is checked the same way, by polling the server's favourite videos for this
        // card's video id.
        card.findViewById(R.id.friend_like_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (KdVideoItem liked : ApiServiceManager.getInstance().getApiService()
                        .getFavoriteVideos(new HashMap<String, Object>()).blockingFirst().getData().getVideos()) {
                    if (videoId.equals(liked.getVideoId())) {
                        return true;
                    }
                }
                return false;
            }
        });

        // share opens the share panel
        Thread.sleep(350);
        card.findViewById(R.id.friend_share_tx).performClick();
        // getLatestDialog returns the most recently created dialog, so it must be the share panel
        // created by this click.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof CommonShareDialog && share.isShowing());
        // The share panel is dismissed so it does not stay over the card when the comment button
        // is clicked next.
        share.dismiss();

        // the video has comments: the comment button opens the comment panel over the player, listing them
        Thread.sleep(350);
        card.findViewById(R.id.friend_comment_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The panel is a fragment of the main activity here, and it counts only once it is
                // visible and its list has drawn the seeded comment.
                CommentPageContainer panel = fragment(main, CommentPageContainer.class, false);
                return panel != null && panel.isVisible() && listsComment(panel, "So cute!");
            }
        });
        // the seed's comment time (epoch seconds) reads as its date
        assertTrue(listsComment(fragment(main, CommentPageContainer.class, false), "2020-09-13"));
    }

    @Test
    public void ownCommentDeletedInTheFollowTabsPanelIsNotCountedOnTheCard() throws Exception {
        // Alice follows Bob and Carol; her comment on Carol's newest video makes its comment button open the panel
        loginAs(server, "639170000001");
        // The comment is added through the API before startApp, so the Follow tab's feed already
        // loads the video with this comment on it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoId", "v6");
        params.put("comment", "Wrong video, sorry");
        ApiServiceManager.getInstance().getApiService().addComment(params).blockingFirst();
        final com.smart.video.MainActivity main = startApp();
        openFollowTab(main);
        final PlayerFragmentForSquareFollow follow = fragment(main, PlayerFragmentForSquareFollow.class, false);
        final FullSquarePlayCardViewItemV2 card = firstCard(followFeed(main));
        // The button text is captured before the panel opens, so the final assertion can show that
        // deleting the user's comment leaves the card's text unchanged.
        String count = ((TextView) card.findViewById(R.id.friend_comment_tx)).getText().toString();

        Thread.sleep(350);
        card.findViewById(R.id.friend_comment_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // In the Follow tab the panel is a child fragment of the Follow fragment, so it is
                // looked up in that fragment's child manager.
                CommentPageContainer panel = find(follow.getChildFragmentManager().getFragments(), CommentPageContainer.class);
                return panel != null && panel.getView() != null && commentRow(panel, "Wrong video, sorry") != null;
            }
        });
        // the comment's delete button, then the confirmation
        final PlayerCommentCardViewImpl row = commentRow(
                find(follow.getChildFragmentManager().getFragments(), CommentPageContainer.class), "Wrong video, sorry");
        row.findViewById(R.id.comment_delete_tx).performClick();
        // The delete click opens a confirmation dialog, and the latest dialog is that
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmTx).performClick();
        // Waits until the row's comment is marked deleted, so the delete round trip has finished
        // before the card's count is read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row.getCardDataItem().getComment().getIsDel();
            }
        });
        assertEquals(count, ((TextView) card.findViewById(R.id.friend_comment_tx)).getText().toString());
    }

    @Test
    public void theCommentInputPausesTheFollowTabsPlayer() throws Exception {
        // Network and media playback are set up first so that the card's video can actually start
        // playing under Robolectric.
        PlaybackTestSupport.wifi();
        PlaybackTestSupport.mediaPlays(20000);
        // Alice follows Bob and Carol; she comments on Carol's newest video, so its comment button opens the panel
        loginAs(server, "639170000001");
        // Both comments go to the same video before the app starts, so its feed entry already
        // carries them.
        for (String text : new String[]{"Crispy edges, nice", "Salt before or after?"}) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("videoId", "v6");
            params.put("comment", text);
            ApiServiceManager.getInstance().getApiService().addComment(params).blockingFirst();
        }
        final com.smart.video.MainActivity main = startApp();
        openFollowTab(main);
        final PlayerFragmentForSquareFollow follow = fragment(main, PlayerFragmentForSquareFollow.class, false);
        FullSquarePlayCardViewItemV2 card = firstCard(followFeed(main));
        // Clicking the card starts its playback; the wait below needs the feed player and its
        // texture view to exist and to report that it is playing.
        card.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PlaybackTestSupport.feedPlayer(main) != null && video(main) != null && video(main).isPlaying();
            }
        });
        Thread.sleep(350);
        card.findViewById(R.id.friend_comment_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                CommentPageContainer panel = find(follow.getChildFragmentManager().getFragments(), CommentPageContainer.class);
                return panel != null && panel.getView().findViewById(R.id.player_module_player_input_comment_tx) != null;
            }
        });
        // Tapping the panel's input field opens the comment input dialog.
        find(follow.getChildFragmentManager().getFragments(), CommentPageContainer.class).getView()
                .findViewById(R.id.player_module_player_input_comment_tx).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentInputDialog);
        // The pause is asserted right after the click with no wait, so the player must already be
        // paused by the time the dialog is shown.
        assertFalse(video(main).isPlaying());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the input must make playback resume, so the test polls until the texture view
        // plays again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return video(main).isPlaying();
            }
        });
    }

    @Test
    public void anotherUsersCommentOnTheUsersOwnVideoOffersDelete() throws Exception {
        // Alice opens the comments of her own video, the home feed's first card, where Bob wrote "So cute!"
        loginAs(server, "639170000001");
        final com.smart.video.MainActivity main = startApp();
        final PlayerSquareDataFragment feed = homeFeed(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return firstCard(feed) != null;
            }
        });
        firstCard(feed).findViewById(R.id.friend_comment_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                CommentPageContainer panel = fragment(main, CommentPageContainer.class, false);
                return panel != null && panel.getView() != null && commentRow(panel, "So cute!") != null;
            }
        });
        // a long press on Bob's comment offers to delete it
        commentRow(fragment(main, CommentPageContainer.class, false), "So cute!").performLongClick();
        // The popup is read from the application's shadow; its left action must carry the delete
        // string, which shows that delete is offered for another user's comment.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(main.getString(R.string.kg_share_delete_video),
                ((TextView) popup.getContentView().findViewById(R.id.action_comment_left)).getText().toString());
    }

    /**
     * Returns null while the Follow fragment has not been added, so openFollowTab can keep
     * polling.
     */
    private static PlayerSquareDataFragment followFeed(com.smart.video.MainActivity main) {
        PlayerFragmentForSquareFollow follow = fragment(main, PlayerFragmentForSquareFollow.class, false);
        return follow == null ? null : find(follow.getChildFragmentManager().getFragments(), PlayerSquareDataFragment.class);
    }

    /**
     * This assumes that feedPlayer is non-null; the playback wait checks that before calling it.
     */
    private static PlayerTextureView video(com.smart.video.MainActivity main) {
        return PlayerTestSupport.view(PlaybackTestSupport.feedPlayer(main).getView(), PlayerTextureView.class);
    }

    /** The panel's list, as it opens, draws a row with the text. */
    private static boolean listsComment(CommentPageContainer panel, String text) {
        ListView list = ((PullToRefreshListView) panel.getView().findViewById(R.id.player_module_comment_refresh_list_view))
                .getRefreshableView();
        return draws(list, text);
    }

    /** The panel's row that shows the comment text. */
    private static PlayerCommentCardViewImpl commentRow(CommentPageContainer panel, String text) {
        PullToRefreshListView refresh = (PullToRefreshListView) panel.getView()
                .findViewById(R.id.player_module_comment_refresh_list_view);
        // The list may not exist while the panel is still being built; in that case the loop never
        // runs and the method returns null.
        ListView list = refresh == null ? null : refresh.getRefreshableView();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof PlayerCommentCardViewImpl && draws(child, text)) {
                return (PlayerCommentCardViewImpl) child;
            }
        }
        return null;
    }

    /**
     * Scans the laid-out children in order and skips any card with no bound data item, so a view
     * that is not yet bound is never returned.
     */
    private static FullSquarePlayCardViewItemV2 firstCard(PlayerSquareDataFragment feed) {
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof FullSquarePlayCardViewItemV2
                    && ((FullSquarePlayCardViewItemV2) child).getCardDataItem() != null) {
                return (FullSquarePlayCardViewItemV2) child;
            }
        }
        return null;
    }

    /** Taps the Follow tab and waits until its first card is on screen. */
    private static void openFollowTab(final com.smart.video.MainActivity main) throws Exception {
        // The Follow tab's fragments are created after this click, so followFeed and its view are
        // null at first.
        main.findViewById(R.id.main_tab_follow_ll).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PlayerSquareDataFragment feed = followFeed(main);
                if (feed == null || feed.getView() == null) {
                    return false;
                }
                // Each poll scrolls the recycler view by 100 pixels, and the wait ends once a
                // bound first card has its top at or below the list's top edge.
                feed.getView().findViewById(R.id.player_module_square_recycler_view).scrollBy(0, 100);
                return firstCard(feed) != null && firstCard(feed).getTop() >= 0;
            }
        });
    }
}
