/*
 * Section-title card that shows a text label taken from the card data's payload. initViews finds
 * the label, bindData writes to it, and clicks are ignored.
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

public class PlayerCardNavTextView extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {

    /**
     * Filled from the payload only and never cleared by this class.
     */
    private TextView indexText;

    public PlayerCardNavTextView(Context context) {
        super(context);
    }

    public PlayerCardNavTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCardNavTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        indexText = (TextView) findViewById(R.id.player_module_card_index);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_nav_title;
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        // Only a String payload is shown. For null or any other type the label keeps its previous
        // text, which on a reused view is the last title bound to it.
        if (data.payload != null && data.payload instanceof String) {
            indexText.setText(String.valueOf(data.payload));
        }
    }

    @Override
    public void onCardClick(View v) {

    }
}
