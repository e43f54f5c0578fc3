/*
 * Shows a draft-box entry card. The card gets a fixed background, has no child views or data to
 * bind, and registers itself as its own click listener. A click sends event 31 through sendEvent
 * and reports a drafts statistic, and handleEvent answers null for every event.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

/**
 * 草稿箱卡片
 */
public class DraftCardItemView extends ICardItemViewForPlayer {
    private ImageView background;

    public DraftCardItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Only the card itself gets a background and a listener here, which is why bindData has
        // nothing to fill.
        setBackgroundResource(R.drawable.draft_item_bg);
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.draft_card_item_view;
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardData) {

    }

    @Override
    public void onCardClick(View view) {
        sendEvent(31);
        StatisticsManager.reportEvent("drafts_enter_click");
    }

    @Override
    public Object handleEvent(int what, Object... extras) {
        return null;
    }
}
