/*
 * Adapter for the main card list. It binds CardDataItemForMain items and CardAction events through
 * the shared RecyclerCardAdapter, and adds a way to empty the inherited item list.
 */
package com.smart.video.maincard.view;

import android.content.Context;

import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemViewFactory;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;

public class MainCardListAdapter extends RecyclerCardAdapter<CardDataItemForMain, CardAction> {
    public MainCardListAdapter(Context context, CardEventListener<CardDataItemForMain, CardAction> cardEventListener,
                               CardItemViewFactory<CardDataItemForMain, CardAction> cardItemViewFactory) {
        super(context, cardEventListener, cardItemViewFactory);
    }

    /**
     * Empties the list but calls no notify method, so the screen changes only once the adapter is
     * told its data changed.
     */
    public void clearItems() {
        if (!items.isEmpty()) {
            items.clear();
        }
    }
}
