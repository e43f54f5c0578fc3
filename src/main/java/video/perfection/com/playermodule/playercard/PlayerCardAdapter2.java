/*
 * Card adapter for player cards that adds a lookup of a card by the id of its effective video, on
 * top of the list kept by the base adapter.
 */
package video.perfection.com.playermodule.playercard;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import video.perfection.com.commonbusiness.card.BaseCardAdapter;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemViewFactory;

public class PlayerCardAdapter2 extends BaseCardAdapter<CardDataItemForPlayer, CardEvent> {

    public PlayerCardAdapter2(Context context,
            CardEventListener<CardDataItemForPlayer, CardEvent> cardEventListener,
            CardItemViewFactory<CardDataItemForPlayer, CardEvent> cardItemViewFactory) {
        super(context, cardEventListener, cardItemViewFactory);
    }

    /**
     * Scans getItems() in order and returns the first card whose effective video has an equal id.
     * An empty id, a null or empty list, or no match gives null, and cards without an effective
     * video are skipped.
     */
    public CardDataItemForPlayer findByVideoId(String videoId) {
        List<CardDataItemForPlayer> cardDataItems = getItems();

        if (!TextUtils.isEmpty(videoId)
                && cardDataItems != null
                && !cardDataItems.isEmpty()) {
            for (CardDataItemForPlayer cardDataItem : cardDataItems) {
                if (cardDataItem.getEffectiveVideo() != null
                        && TextUtils.equals(videoId, cardDataItem.getEffectiveVideo()
                        .getVideoId())) {
                    return cardDataItem;
                }
            }
        }
        return null;
    }

}
