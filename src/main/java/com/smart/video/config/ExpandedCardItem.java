/*
 * Card span that is marked selected as soon as it is constructed; it otherwise behaves like
 * CardSpan.
 */
package com.smart.video.config;

import video.perfection.com.commonbusiness.card.AbsCardItemView;

/**
 * 构造时设为选中状态
 */

public class ExpandedCardItem extends CardSpan {

    public ExpandedCardItem(int btnType, AbsCardItemView cardView) {
        super(btnType, cardView);
        setSelected(true);
    }

}
