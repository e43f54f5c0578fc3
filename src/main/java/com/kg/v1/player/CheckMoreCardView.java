/*
 * A card item view that inflates a "check more" layout and binds no item data. It registers itself
 * as its own click listener and, on each card click, passes a new CardEvent built with code 32 to
 * setPresenter.
 */
package com.kg.v1.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

public class CheckMoreCardView extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {

    private HeaderCommandListener callback;

    public CheckMoreCardView(Context context) {
        this(context, null);
    }

    public CheckMoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Makes the whole card its own click target, so a tap anywhere on it reaches this view's
        // click handling.
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_player_details_check_more_view;
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {

    }

    @Override
    public void onCardClick(View v) {
        // Each click builds a fresh event; because bindData leaves the layout untouched, the event
        // carries nothing from the bound item.
        setPresenter(new CardEvent(32));
    }
}
