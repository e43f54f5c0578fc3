/*
 * Recycler adapter for player cards that keeps its own item list and, after every change, writes
 * each card's position into it and sends the RecyclerView the narrowest change notice it can. Head
 * inserts, replacements, ad inserts and survey inserts redraw the whole list, while tail inserts
 * and removals report just the affected range. In batch mode, animation is turned off for head
 * inserts and replacements and turned on for tail inserts onto a non-empty list.
 */
package video.perfection.com.playermodule.playercard;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemViewFactory;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.playermodule.playercard.ad.CardAdMixer;

public class PlayerCardListAdapter extends RecyclerCardAdapter<CardDataItemForPlayer, CardEvent> {

    public PlayerCardListAdapter(Context context,
            CardEventListener<CardDataItemForPlayer, CardEvent> cardEventListener,
            CardItemViewFactory<CardDataItemForPlayer, CardEvent> cardItemViewFactory) {
        super(context, cardEventListener, cardItemViewFactory);
    }

    @Override
    public void replaceItems(List<CardDataItemForPlayer> items) {
        // Clears first, so a null or empty argument leaves the adapter empty rather than
        // unchanged.
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        updateIndexes();
        if (batchMode) {
            disableAnimation();
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(CardDataItemForPlayer cardDataItem) {
        // Delegates with atHead false, so plain adds append to the tail.
        add(cardDataItem, false);
    }

    @Override
    public void addAll(List<CardDataItemForPlayer> cardDataItems) {
        addAll(cardDataItems, false);
    }

    @Override
    public void add(CardDataItemForPlayer cardDataItem, boolean atHead) {
        if (cardDataItem == null) {
            return;
        }

        if (atHead) {
            if (batchMode) {
                disableAnimation();
            }
            items.add(0, cardDataItem);
        } else {
            // Checked before the add, so the first card placed in an empty list never turns
            // animation on.
            if (!isEmpty() && batchMode) {
                enableAnimation();
            }
            items.add(cardDataItem);
        }
        updateIndexes();

        // A head insert shifts every position, so the whole list is redrawn. A tail insert only
        // reports the new last position, e.g. 4 after growing to 5 cards.
        if (atHead) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public void addAll(List<CardDataItemForPlayer> cardDataItems, boolean atHead) {
        if (cardDataItems == null || cardDataItems.isEmpty()) {
            return;
        }

        if (atHead) {
            if (batchMode) {
                disableAnimation();
            }
            items.addAll(0, cardDataItems);
        } else {
            if (!isEmpty() && batchMode) {
                enableAnimation();
            }
            items.addAll(cardDataItems);
        }
        updateIndexes();

        if (atHead) {
            notifyDataSetChanged();
        } else {
            // If the list held only the new items, the whole list is handled at once. Otherwise
            // the range is computed from the old size: 3 existing plus 2 new gives 5 - 2 = 3
            // and a count of 2.
            if (items.size() == cardDataItems.size()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(items.size() - cardDataItems.size(), cardDataItems.size());
            }
        }
    }

    @Override
    public void remove(CardDataItemForPlayer cardDataItem) {
        if (cardDataItem == null) {
            return;
        }

        // The index is taken before removal because notifyItemRemoved needs the old position.
        int index = items.indexOf(cardDataItem);
        items.remove(cardDataItem);
        updateIndexes();
        if (items.size() == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(index);
            // Positions after the removed card have moved down by one, so they are reported as
            // changed. Removing index 1 from 5 cards leaves 4 and reports 3 cards starting at
            // index 1.
            notifyItemRangeChanged(index, Math.max(0, items.size() - index));
        }

    }

    public void insertAds(int insertPosition, List<RecommendAdStyle> items) {
        // CardAdMixer places the ads directly into this adapter's own list, so indexes are
        // refreshed and the list is redrawn afterwards.
        CardAdMixer.getInstance().insertAds(insertPosition, items, this.items, true);
        updateIndexes();
        notifyDataSetChanged();
    }

    public void insertSurveyCard(int index,List<KdSurveyItem> items){
        // Only acts for index 0 and among cards. It picks a random survey and places it at
        // position 0 or 1, because 2 * Math.random() truncates to 0 or 1.
        if(index==0 && !this.items.isEmpty()) {
            int surveyIndex = (int) (Math.random() * items.size());
            CardDataItemForPlayer itemForPlayer = new CardDataItemForPlayer(53);
            int surveyPosition = index + ((int) (2 * Math.random()));
            itemForPlayer.setSurvey(items.get(surveyIndex));
            this.items.add(surveyPosition, itemForPlayer);
            updateIndexes();
            notifyDataSetChanged();
        }
    }

    /**
     * Same scan as a lookup by video id, but it matches the effective video's media id. An empty
     * id or no match returns null.
     */
    public CardDataItemForPlayer findByMediaId(String mediaId) {
        if (items != null && !TextUtils.isEmpty(mediaId)) {
            for (CardDataItemForPlayer item : items) {
                if (item.getEffectiveVideo() != null
                        && TextUtils.equals(
                                mediaId, item.getEffectiveVideo().getMediaId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Writes each card's list position into it as its selected index. It runs after every mutation
     * so those values stay in step with the list order.
     */
    private void updateIndexes() {
        if (items != null && !items.isEmpty()) {
            int len = items.size();
            for (int index = 0; index < len; index++) {
                CardDataItemForPlayer dataItem = items.get(index);
                dataItem.setSelectedIndex(index);
            }
        }
    }
}
