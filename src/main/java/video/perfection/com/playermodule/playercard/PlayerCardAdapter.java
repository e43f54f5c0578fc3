/*
 * Card adapter for player cards that can stage a batch of cards and later splice it into the list
 * in place of a placeholder item. replaceCards fills the staged list, insertPendingCards performs
 * the splice and refreshes the whole list, and clear empties both lists.
 */
package video.perfection.com.playermodule.playercard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.card.CardAdapter;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemViewFactory;

public class PlayerCardAdapter extends CardAdapter<CardDataItemForPlayer, CardEvent> {

    private List<CardDataItemForPlayer> pendingCards = new ArrayList<>(16);

    private boolean pendingFlag;

    public PlayerCardAdapter(Context context, CardEventListener<CardDataItemForPlayer, CardEvent> listener, CardItemViewFactory<CardDataItemForPlayer, CardEvent> factory) {
        super(context, listener, factory);
    }

    public void setEventListener(CardEventListener<CardDataItemForPlayer, CardEvent> listener) {
        this.listener = listener;
    }

    public CardEventListener<CardDataItemForPlayer, CardEvent> getEventListener() {

        return listener;
    }

    @Override
    public void clear() {
        pendingCards.clear();
        super.clear();
    }

    /**
     * Copies the given cards into the staged list; null or an empty list leaves it empty.
     */
    public void replaceCards(List<CardDataItemForPlayer> cards) {
        pendingCards.clear();
        if (cards != null && !cards.isEmpty()) {
            pendingCards.addAll(cards);
        }
    }

    /** Replaces the first card of type 29 with the pending cards. */
    public void insertPendingCards() {
        if (pendingCards == null || pendingCards.isEmpty()) {
            return;
        }
        int index = -1;
        boolean insertFlag = false;
        // index ends on the first item whose getPosition() is 29; e.g. items [A, P, B] with P at
        // 29 and staged [X, Y] become [A, X, Y, B].
        for (CardDataItemForPlayer item : items) {
            index++;
            if (item.getPosition() == 29) {
                insertFlag = true;
                break;
            }
        }
        if (!insertFlag) {
            return;
        }
        // Staged cards stay after the splice, so a later call only changes the list if another
        // item with position 29 remains.
        try {
            items.remove(index);
            items.addAll(index, pendingCards);
            notifyDataSetChanged();
        }catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }
    }

}
