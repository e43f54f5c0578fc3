/*
 * Wraps one event from a main-list card in a CardSlot. The constructor hands the action type to
 * CardSlot, getActionType reads it back through CardSlot's getPosition, and getCardView returns
 * CardSlot's view, so only the extra value lives in this class.
 */
package com.smart.video.maincard;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.CardSlot;

/**
 * 主列表卡片上产生的事件: 事件类型(1-18, 见MainCardClickHandler)、附加值和产生事件的卡片View
 */
public class CardAction extends CardSlot<CardItemView> {
    /**
     * setPosition and setState both write this one value; getExtra reads it.
     */
    private int extra;

    public CardAction(int actionType) {
        super(actionType);
    }

    public int getActionType() {
        return getPosition();
    }

    public CardItemView getCardView() {
        return getView();
    }

    public int getExtra() {
        return extra;
    }

    public void setPosition(int position) {
        this.extra = position;
    }

    public void setState(int state) {
        this.extra = state;
    }
}
