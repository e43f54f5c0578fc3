/*
 * Tests for the comment list on a photo post's friend detail page, run against a StubServerRule
 * with the data seeded through the API before the app starts. Before each test one user logs in,
 * adds two comments to post a1 and adds a reply to the second comment, keeping both comment ids in
 * fields. It then opens the detail page from the News channel and waits until the first comment is
 * in the list adapter. The helpers read the CardAdapter's items to find comments by id or by text,
 * and find a row view by the identity of its data item. A row exists only while it is laid out, so
 * the tests call setSelection first and then wait for the row.
 */
package video.perfection.com.playermodule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.video.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lab.com.commonview.pulltorefresh.PullToRefreshListView;
import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.card.CardAdapter;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.comment.BbCommentDetailsFragment;
import video.perfection.com.playermodule.comment.CommentInputDialog;
import video.perfection.com.playermodule.friends.BbFriendDetailsActivity;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.channel;
import static video.perfection.com.playermodule.PlayerTestSupport.draws;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * A photo post's card opens its friend detail page, which lists its comments from the server; a comment
 * written in the comment input is sent and listed, and a reply goes under the comment it answers; the reply page of
 * a comment with a reply lists it and one sent there.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * These fields are set by openDetails and read by every test: the detail activity and the
     * server's ids of the two seeded comments.
     */
    private BbFriendDetailsActivity details;
    private String posted;
    private String replied;

    @Before
    public void openDetails() throws Exception {
        loginAs(server, "639170000002");
        // a comment the user already left on the photo post a1
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "a1");
        params.put("comment", "Great photos!");
        // The server assigns the comment id, so it is taken from the addComment response and used
        // later to find this comment's card.
        posted = ApiServiceManager.getInstance().getApiService().addComment(params).blockingFirst().getData()
                .getComment().getCmtId();
        // and one of his that has a reply
        params.put("comment", "Which trail is this?");
        replied = ApiServiceManager.getInstance().getApiService().addComment(params).blockingFirst().getData()
                .getComment().getCmtId();
        params.put("comment", "The north ridge");
        // replyCmtIdReal makes this third comment a reply to the second one; it is put in only
        // after the first two comments have been sent.
        params.put("replyCmtIdReal", replied);
        ApiServiceManager.getInstance().getApiService().addComment(params).blockingFirst();
        MainActivity main = startApp();
        // the photo post a1's card in the "News" tab
        PlayerTestSupport.cardView(channel(main, "News"), 23).performClick();
        // startedActivity gives the detail activity that the card click launched.
        details = startedActivity(main, BbFriendDetailsActivity.class);
        // The detail page loads its comments asynchronously, so each test starts only after the
        // first seeded comment is among the adapter's items.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comment(posted) != null;
            }
        });
    }

    @Test
    public void aWrittenCommentIsSentAndListed() throws Exception {
        // The input is opened from the detail page's own input field.
        details.findViewById(R.id.player_module_player_input_comment_tx).performClick();
        // the input opens with the keyboard up
        assertTrue(shadowOf((InputMethodManager) details.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        send("Nice view from Bob");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return commentWithText("Nice view from Bob") != null;
            }
        });
        // its row tells when it was written
        final CardDataItemForPlayer mine = commentWithText("Nice view from Bob");
        // ListView positions count header views, so the adapter index is shifted by the header
        // count; with one header and the comment at index 4, the selection is position 5.
        listView().setSelection(listView().getHeaderViewsCount() + cards().getItems().indexOf(mine));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cardView(mine) != null;
            }
        });
        assertEquals("just now", ((TextView) cardView(mine).findViewById(R.id.comment_time_tx)).getText().toString());
    }

    @Test
    public void aReplyGoesUnderTheCommentItAnswers() throws Exception {
        // The earlier comment is found by the id the server returned in openDetails, not by its
        // text.
        final CardDataItemForPlayer earlier = comment(posted);
        listView().setSelection(listView().getHeaderViewsCount() + cards().getItems().indexOf(earlier));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cardView(earlier) != null;
            }
        });
        // Clicking the comment text opens the input as a reply to that comment, and send then
        // fills it in and sends it.
        cardView(earlier).findViewById(R.id.comment_content_tx).performClick();
        send("The summit was the best part");
        // The reply is checked on the server by listing the replies of the posted comment, using
        // replyParams for the post and comment ids.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (CommentBean reply : ApiServiceManager.getInstance().getApiService()
                        .getCommentReplies(replyParams(posted)).blockingFirst().getData().getComments()) {
                    if ("The summit was the best part".equals(reply.getComment())) {
                        return true;
                    }
                }
                return false;
            }
        });

        // the reply page of his comment that has a reply draws the comment, its reply and one sent there (the click
        // interval of the card events is 300 ms)
        Thread.sleep(350);
        final CardDataItemForPlayer mine = comment(replied);
        listView().setSelection(listView().getHeaderViewsCount() + cards().getItems().indexOf(mine));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cardView(mine) != null;
            }
        });
        // The reply button of the comment that already has a reply opens its reply page as a
        // BbCommentDetailsFragment inside the detail activity.
        cardView(mine).findViewById(R.id.comment_reply_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // On the reply page the seeded reply is drawn with the comment it answers appended
                // after its author, so matching this whole string shows that the reply is linked
                // to that comment.
                return replyPage() != null && draws(replyPage(), "The north ridge//@Bob\uff1aWhich trail is this?");
            }
        });
        assertTrue(draws(replyPage(), "Which trail is this?"));
        replyPage().findViewById(R.id.player_module_player_input_comment_tx).performClick();
        send("Sent from the reply page");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return draws(replyPage(), "Sent from the reply page");
            }
        });
    }

    /**
     * Returns null until the reply fragment has been added, so waitFor keeps polling.
     */
    private View replyPage() {
        BbCommentDetailsFragment page = fragment(details, BbCommentDetailsFragment.class, false);
        return page == null ? null : page.getView();
    }

    /**
     * Callers must open the input first, since this asserts that the latest dialog is a
     * CommentInputDialog that is showing.
     */
    private void send(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof CommentInputDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.common_dialog_inputEt)).setText(text);
        input.findViewById(R.id.comment_send_btn).performClick();
    }

    /**
     * Builds the parameters for the replies query of one comment on post a1.
     */
    private static Map<String, Object> replyParams(String cmtId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmtId", cmtId);
        params.put("videoId", "a1");
        return params;
    }

    private ListView listView() {
        return ((PullToRefreshListView) details.findViewById(R.id.player_module_comment_refresh_list_view))
                .getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    private CardAdapter<CardDataItemForPlayer, ?> cards() {
        ListAdapter adapter = listView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CardAdapter<CardDataItemForPlayer, ?>) adapter;
    }

    private CardDataItemForPlayer comment(String cmtId) {
        // Returns null on early polls, before the list or its adapter has been set up.
        if (listView() == null || cards() == null) {
            return null;
        }
        for (CardDataItemForPlayer card : cards().getItems()) {
            if (card.getComment() != null && cmtId.equals(card.getComment().getCmtId())) {
                return card;
            }
        }
        return null;
    }

    /**
     * The row is matched by reference equality with the data item, so only the item taken from
     * this adapter can match; null means the row is not laid out.
     */
    private View cardView(CardDataItemForPlayer card) {
        for (int i = 0; i < listView().getChildCount(); i++) {
            View child = listView().getChildAt(i);
            if (child instanceof CardItemView && ((CardItemView) child).getCardDataItem() == card) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the first adapter item whose comment text matches exactly, or null if no item
     * matches.
     */
    private CardDataItemForPlayer commentWithText(String text) {
        for (CardDataItemForPlayer card : cards().getItems()) {
            if (card.getComment() != null && text.equals(card.getComment().getComment())) {
                return card;
            }
        }
        return null;
    }
}
