package video.perfection.com.playermodule.comment;

import android.support.annotation.NonNull;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * A comment list that a host page feeds with the video and listens to.
 */
public interface CommentComponent {

    void setParamsForComment(@NonNull KdVideoItem video);

    void setParamsForComment(String videoId, String contentId, boolean forceReload, String logoImg, String userId);

    void setCommentFragmentCallback(CommentCallback commentFragmentCallback);

    void setOnCommentPageScrollListener(CommentPageScrollListener listener);
}
