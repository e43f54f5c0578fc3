/*
 * Host hook told when the comment page scrolls and when a comment card is tapped, with its video
 * and comment ids.
 */
package video.perfection.com.playermodule.comment;

import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

/**
 * <p>
 * 评论页滚动监听
 */

public interface CommentPageScrollListener {
    void onPageScrolled();
    void onCommentClicked(CardDataItemForPlayer itemData, String video_id, String comment_id);
}
