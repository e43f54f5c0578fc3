/*
 * Card span that is marked unselected as soon as it is constructed; it otherwise behaves like
 * CardSpan.
 */
package com.smart.video.config;

import video.perfection.com.commonbusiness.card.AbsCardItemView;

/**
 * 构造时设为非选中状态
 */

public class PlainCardItem extends CardSpan {

    public PlainCardItem(int btnType, AbsCardItemView cardView) {
        super(btnType, cardView);
        setSelected(false);
    }

}
