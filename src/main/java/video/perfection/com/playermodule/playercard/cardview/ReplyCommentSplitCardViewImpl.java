/*
 * Inflates a fixed divider layout and nothing else. initViews looks up no views, bindData ignores
 * the card data, and onCardClick does nothing. The view therefore looks the same for every item it
 * is bound to.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

/**
 * 主评论列表和二级评论列表分隔声明
 */
public class ReplyCommentSplitCardViewImpl extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {
    public ReplyCommentSplitCardViewImpl(Context context) {
        super(context);
    }

    public ReplyCommentSplitCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyCommentSplitCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_reply_comment_split;
    }

    /**
     * Nothing is looked up here because no part of this layout changes per item.
     */
    @Override
    protected void initViews() {

    }

    @Override
    public void onCardClick(View view) {

    }

    @Override
    protected void bindData(CardDataItemForPlayer cardData) {

    }
}
