/*
 * Header card of a comment reply thread, reusing the comment card with its own header layout.
 * Tapping its content opens the detail through openDetail.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;

import video.perfection.com.playermodule.R;

public class PlayerChildCommentHeadItem extends PlayerCommentCardViewImpl {
    public PlayerChildCommentHeadItem(Context context) {
        super(context);
    }

    public PlayerChildCommentHeadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerChildCommentHeadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_child_comment_header_ui;
    }
    @Override
    protected void onContentClick() {
        openDetail();
    }
}
