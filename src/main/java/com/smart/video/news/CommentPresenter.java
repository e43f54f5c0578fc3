/*
 * Bridges the message view and CommentApi. The view-facing request methods start API calls with
 * the presenter itself as the callback, and the callback methods turn each result into a status
 * text, a list update and a statistics event. The api field is set by field injection after
 * construction, so it must be filled before any create method runs.
 */
package com.smart.video.news;

import com.kg.v1.util.AppContext;
import com.smart.video.R;

import javax.inject.Inject;

import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class CommentPresenter implements MessageActions.MessageRequests, CommentApi.CommentCallback {
    @Inject
    CommentApi api;
    private MessageActions.MessageView view;

    @Inject
    public CommentPresenter(MessageActions.MessageView view) {
        this.view = view;
    }

    @Override
    public void onMessageDeleted(boolean success, String replyId, int msgType) {
        // The two status texts here are literal strings, not string resources.
        view.showActionResult(success ? "action1" : "action2");
        if (success) {
            view.removeMsg(replyId, msgType);
            StatisticsManager.reportEvent("message_system_delete_success");
        }
    }

    @Override
    public void onCommentDeleted(boolean success, String cmtId) {
        view.showActionResult(AppContext.getContext().getString(success ? R.string.msg_comment_delete_ok : R.string.msg_comment_delete_fail));
        if (success) {
            view.removeCommentMsg(cmtId);
            StatisticsManager.reportEvent("message_comment_delete_success");
        }
    }

    @Override
    public void onReply(CommentBean commentBean, boolean success) {
        // Handles three outcomes: success; a rejected reply carrying a server message, which is
        // the bean replyComment builds for code -3101; and any other failure, which arrives with a
        // null bean. Only the server-message case passes false to toggleCommentDialog.
        if (success) {
            StatisticsManager.reportEvent("message_comment_reply_success");
            view.toggleCommentDialog(true);
            view.showActionResult(AppContext.getContext().getString(R.string.msg_comment_reply_ok));
        } else if (commentBean != null) {
            view.toggleCommentDialog(false);
            view.showActionResult(commentBean.getMsg());
        } else {
            view.toggleCommentDialog(true);
            view.showActionResult(AppContext.getContext().getString(R.string.msg_comment_reply_fail));
        }
    }

    @Override
    public io.reactivex.disposables.Disposable createSendComment(String videoId, String replyId, String content) {
        return api.replyComment(videoId, replyId, content, this);
    }

    @Override
    public io.reactivex.disposables.Disposable createDeleteComment(String videoId, String cmtId, boolean isMsg, String msgId, int msgType) {
        return api.deleteComment(videoId, cmtId, isMsg, msgId, msgType, this);
    }

    @Override
    public io.reactivex.disposables.Disposable createDeleteMsg(String msgId, int msgType) {
        return api.deleteMessage(msgId, msgType, this);
    }
}
