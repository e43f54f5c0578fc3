/*
 * Divider card that always has zero top and bottom margins. It uses the same layout as its parent
 * and, like the parent, ignores data and clicks.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class PlayerCardBlockLineItemNoPadding extends PlayerCardBlockLineItem {
    public PlayerCardBlockLineItemNoPadding(Context context) {
        super(context);
    }

    public PlayerCardBlockLineItemNoPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCardBlockLineItemNoPadding(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The flag must be set before delegating, because the parent reads it inside initViews;
        // setting it afterwards would leave the layout's margins in place.
        setNoMargin(true);
        super.initViews();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_block_line;
    }

    @Override
    public void onCardClick(View view) {

    }

    @Override
    protected void bindData(CardDataItemForPlayer videoInfoData) {

    }
}
