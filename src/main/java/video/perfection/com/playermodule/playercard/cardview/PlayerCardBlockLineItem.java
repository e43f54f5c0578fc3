/*
 * Renders a divider card from a fixed layout; it takes no data and ignores clicks. A noMargin
 * flag, set through the chainable setNoMargin, makes initViews zero the divider view's top and
 * bottom margins. That check runs only inside initViews, so the flag has effect only if it is
 * already true when initViews runs, which is how the subclass uses it.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

/**
 * 分割条卡片
 */

public class PlayerCardBlockLineItem extends
        AbsCardItemView<CardDataItemForPlayer, CardEvent> {
    /**
     * When true, initViews sets the divider view's top and bottom margins to zero on its existing
     * layout params; false keeps the margins from the layout.
     */
    private boolean noMargin = false;

    public PlayerCardBlockLineItem(Context context) {
        super(context);
    }

    public PlayerCardBlockLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCardBlockLineItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayerCardBlockLineItem setNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
        return this;
    }

    @Override
    public void onCardClick(View view) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_block_line;
    }

    @Override
    protected void initViews() {
        if (this.noMargin) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)findViewById(R.id.player_module_card_block_line).getLayoutParams();
            mlp.topMargin = 0;
            mlp.bottomMargin = 0;
        }
    }

    @Override
    protected void bindData(CardDataItemForPlayer videoInfoData) {

    }
}
