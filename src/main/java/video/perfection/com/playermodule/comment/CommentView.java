/*
 * View-side contract of the comment module: a host passes either separate video and statistics
 * parameters or a whole video item, and attaches the comment callback and the page scroll
 * listener.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.NonNull;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * 评论模块的view接口
 */

public interface CommentView {

    void setParamsForComment(String videoId, String videoUserPortrait, boolean isPlayerPage,
                             String videoPlayerTypeForStatistics, String commentPageFrom);

    void setParamsForComment(@NonNull KdVideoItem item);

    void setCommentFragmentCallback(CommentCallback listener);

    void setOnCommentPageScrollListener(CommentPageScrollListener listener);

}
