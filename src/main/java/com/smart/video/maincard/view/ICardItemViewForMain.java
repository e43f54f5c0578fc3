/*
 * Fixes AbsCardItemView's type parameters to CardDataItemForMain data and CardAction actions. The
 * gossip card views extend it, override bindData with that data type and pass CardActions to
 * setPresenter. Its three constructors only pass their arguments on.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import video.perfection.com.commonbusiness.card.AbsCardItemView;

public abstract class ICardItemViewForMain extends
        AbsCardItemView<CardDataItemForMain, CardAction> {

    public ICardItemViewForMain(Context context) {
        super(context);
    }

    public ICardItemViewForMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ICardItemViewForMain(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
