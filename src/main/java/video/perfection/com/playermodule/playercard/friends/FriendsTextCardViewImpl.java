/*
 * Text-only feed card that uses its own layout and always allows six title lines, whatever the
 * item.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.content.Context;
import android.util.AttributeSet;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;

/**
 * <p>
 * 关注的纯文字
 */
public class FriendsTextCardViewImpl extends FriendsBaseCardViewImpl {

    public FriendsTextCardViewImpl(Context context) {
        super(context);
    }

    public FriendsTextCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsTextCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_friend_text_card_view;
    }

    @Override
    protected int maxTitleLines(KdVideoItem item) {
        return 6;
    }
}
