/*
 * Callbacks a comment screen sends to its host: a comment or reply added, a comment deleted or
 * reported, loading turned on or off, a refresh's outcome, and a retry request.
 */
package video.perfection.com.playermodule.comment;

import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.ReplyBean;

/**
 * <p> 评论有关回调
 */
public interface CommentCallback {

    void onCommentAdded(CommentBean comment);

    void onReplyAdded(ReplyBean comment);

    void onLoadingChanged(boolean loading);

    void onCommentDeleted(CommentBean comment);

    void onRefreshed(boolean success);

    void onCommentReported(CommentBean comment);

    void onRetry();
}
