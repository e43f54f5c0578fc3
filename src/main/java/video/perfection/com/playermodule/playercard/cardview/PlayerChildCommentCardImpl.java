/*
 * Reply card inside a video detail comment thread, reusing the comment card with its own layout.
 * After the base binding it moves the avatar according to page def. Tapping the content opens the
 * detail, and init sends action 13.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * 视频详情内评论回复层
 */

public class PlayerChildCommentCardImpl extends PlayerCommentCardViewImpl {
    public PlayerChildCommentCardImpl(Context context) {
        super(context);
    }

    public PlayerChildCommentCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerChildCommentCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_child_comment;
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);
        // Both the avatar view and its params are checked for null, so a layout without an avatar,
        // or an avatar with no params, leaves the base binding untouched.
        if(userImageView!=null) {
            //修改头像位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userImageView.getLayoutParams();
            // The left margin is 0 dp for page def 2048 and 15 dp otherwise. The top margin is
            // always 10 dp. Both are converted to px, and the params are edited in place.
            if(cardData!=null && params!=null) {
                params.setMargins(DensityUtils.dipToPx(getContext(),
                        cardData.getPageDef() == 2048 ? 0 : 15),
                        DensityUtils.dipToPx(getContext(), 10), 0, 0);
            }

        }
    }

    @Override
    protected void onContentClick() {
        openDetail();
    }



    @Override
    protected void init() {
        // Replaces the base init with this single action and does not call super.init.
        sendAction(13);
    }
}
