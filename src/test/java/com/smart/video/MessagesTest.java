/*
 * Works the Message tab against the server's message list and checks changes through the API
 * service, not only on screen. Each test logs in, launches MainActivity, taps the message tab and
 * waits until the expected cards are listed; actions then go through the latest dialog from
 * ShadowDialog, a popup read by reflection, or intents the activity started. lastReplyTo reads a
 * comment's replies back from the server and returns the first one's text, or null when there are
 * none. Sleeps of 300 ms separate taps on the same cards.
 */
package com.smart.video;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.video.maincard.view.CommentCardView;
import com.smart.video.maincard.view.FavMsgCardViewImpl;
import com.smart.video.maincard.view.FavMsgMoreUserCardViewImpl;
import com.smart.video.maincard.view.NewsForCommentCardViewImpl;
import com.smart.video.ui.PGCHomeActivityV1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.base.CommonWithTitleFullActivity;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.CommentBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * The Message tab lists the user's messages from the server; a comment is answered from its
 * card and a system message is deleted; a comment card opens its sender and reports the comment. A video's likes are one card whose names open the list
 * of everyone who liked it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void messagesAreListedAnsweredAndDeleted() throws Exception {
        loginAs(server, "639170000001");
        final MainActivity main = AppTestSupport.launch().get();
        main.findViewById(R.id.main_tab_msg_ll).performClick();
        final View screen = main.getWindow().getDecorView();
        // One card of each kind is expected: a comment notice, a likes card and a system-message
        // card.
        waitFor(() -> AppTestSupport.find(screen, NewsForCommentCardViewImpl.class).size() == 1
                && AppTestSupport.find(screen, FavMsgCardViewImpl.class).size() == 1
                && AppTestSupport.find(screen, CommentCardView.class).size() == 1);

        // u3's comment c2 under u1's video: a tap on its text answers it
        AppTestSupport.find(screen, NewsForCommentCardViewImpl.class).get(0)
                .findViewById(R.id.news_comment_card_comment_content_tx).performClick();
        // Tapping the comment text opens an input dialog, which is the latest dialog ShadowDialog
        // recorded.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.common_dialog_inputEt)).setText("Thanks!");
        input.findViewById(R.id.comment_send_btn).performClick();
        // lastReplyTo returns null while the reply has not arrived, and "Thanks!".equals(null) is
        // false, so polling goes on until the server returns it.
        waitFor(() -> "Thanks!".equals(lastReplyTo("c2")));

        // the welcome message: a tap on its time deletes it after the confirmation (card taps closer
        // than 300 ms are dropped)
        Thread.sleep(300);
        // On the system-message card the time text acts as the delete control, which asks for
        // confirmation first.
        AppTestSupport.find(screen, CommentCardView.class).get(0)
                .findViewById(R.id.news_comment_card_comment_time_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmTx).performClick();
        waitFor(() -> AppTestSupport.find(screen, CommentCardView.class).isEmpty());
        // After one of the listed messages is deleted, the server's full list with cate "all"
        // holds two.
        Map<String, Object> all = new HashMap<>();
        all.put("cate", "all");
        assertEquals(2, ApiServiceManager.getInstance().getApiService().getMessageList(all).blockingFirst()
                .getData().getMsgDetails().size());
    }

    @Test
    public void aCommentCardOpensItsSenderAndReportsTheComment() throws Exception {
        loginAs(server, "639170000001");
        final MainActivity main = AppTestSupport.launch().get();
        main.findViewById(R.id.main_tab_msg_ll).performClick();
        final View screen = main.getWindow().getDecorView();
        waitFor(() -> AppTestSupport.find(screen, NewsForCommentCardViewImpl.class).size() == 1);
        NewsForCommentCardViewImpl card = AppTestSupport.find(screen, NewsForCommentCardViewImpl.class).get(0);
        // the time comes as the server shows it, not as epoch seconds
        assertTrue(((TextView) card.findViewById(R.id.news_comment_card_comment_time_tx)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}  Delete"));

        // Waits out the 300 ms in which another tap on a card is dropped, so the avatar tap
        // counts.
        Thread.sleep(300);
        card.findViewById(R.id.news_comment_card_user_img).performClick();
        // The avatar opens the sender's page, carrying uid u3 in the "bundle" extra.
        assertEquals("u3", AppTestSupport.next(main, PGCHomeActivityV1.class).getBundleExtra("bundle").getString("uid"));

        // long-press the comment, then Report in its popup
        Thread.sleep(300);
        card.findViewById(R.id.news_comment_card_comment_content_tx).performLongClick();
        // The popup is read from the card's field named popupWindow, since the test has no other
        // handle on it.
        PopupWindow popup = ReflectionHelpers.getField(card, "popupWindow");
        Thread.sleep(300);
        // The Report action's id comes from the player module's R class, as the popup's layout
        // does.
        popup.getContentView().findViewById(video.perfection.com.playermodule.R.id.action_comment_right).performClick();
        // Report opens CommonWithTitleFullActivity, and its bundle names the comment c2.
        Bundle report = AppTestSupport.next(main, CommonWithTitleFullActivity.class).getBundleExtra("bundle");
        assertEquals("c2", report.getString("comment_id"));
    }

    @Test
    public void likesOfAVideoOpenTheListOfItsLikers() throws Exception {
        loginAs(server, "639170000001");
        MainActivity main = AppTestSupport.launch().get();
        main.findViewById(R.id.main_tab_msg_ll).performClick();
        final View screen = main.getWindow().getDecorView();
        waitFor(() -> AppTestSupport.find(screen, FavMsgCardViewImpl.class).size() == 1);
        FavMsgCardViewImpl likes = AppTestSupport.find(screen, FavMsgCardViewImpl.class).get(0);
        // The likes card shows Carol as its first name.
        assertEquals("Carol", ((TextView) likes.findViewById(R.id.fav_msg_name_txt)).getText().toString());

        // Tapping the second name opens the list of likers, built by hand from the started intent;
        // it must hold two cards, with Bob second.
        likes.findViewById(R.id.fav_msg_name2_txt).performClick();
        CommonWithTitleFullActivity page = Robolectric.buildActivity(CommonWithTitleFullActivity.class,
                AppTestSupport.next(main, CommonWithTitleFullActivity.class)).setup().get();
        final View list = page.getWindow().getDecorView();
        waitFor(() -> AppTestSupport.find(list, FavMsgMoreUserCardViewImpl.class).size() == 2);
        assertEquals("Bob", ((TextView) AppTestSupport.find(list, FavMsgMoreUserCardViewImpl.class).get(1)
                .findViewById(R.id.user_name_txt)).getText().toString());
    }

    private static String lastReplyTo(String cmtId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmtId", cmtId);
        // The replies are read straight from the server by cmtId; only the first one's text is
        // returned.
        java.util.List<CommentBean> replies = ApiServiceManager.getInstance().getApiService().getCommentReplies(params)
                .blockingFirst().getData().getComments();
        return replies.isEmpty() ? null : replies.get(0).getComment();
    }
}
