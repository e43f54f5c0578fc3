/*
 * Shows how many replies a comment has and turns a tap anywhere on the card into event 20. The
 * count is read from the card's comment every time the card is bound.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

/**
 * The "N replies" line under a comment in the comment list (card type 6). A tap opens the
 * comment's reply page (event 20).
 */
public class CommentCardFootItem extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {

    private TextView moreText;

    public CommentCardFootItem(Context context) {
        super(context);
    }

    public CommentCardFootItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCardFootItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_comment_foot;
    }

    @Override
    protected void initViews() {
        moreText = (TextView) findViewById(R.id.comment_foot_more_tx);
        // The whole card is the click target, not just the text.
        setOnClickListener(this);
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        // A missing comment shows 0, and a negative count is clamped to 0. For example, -3 is
        // shown as "0" and 12 as "12".
        int replyNum = data.getComment() == null ? 0 : Math.max(0, data.getComment().getReplyNum());
        moreText.setText(getContext().getString(R.string.kg_comment_how_many_reply, String.valueOf(replyNum)));
    }

    @Override
    public void onCardClick(View v) {
        // The event carries no arguments. The card that sends it tells the receiver which comment
        // the tap was for.
        setPresenter(new CardEvent(20));
    }
}
