/*
 * Keeps an ordered in-memory list of card items and serves each one as a page view through the
 * recycling pager adapter it extends. The add, remove and clear methods refresh the pager with
 * notifyDataSetChanged after they change the list, while getItems hands out the list itself.
 * getView asks the factory for a new card view only when no recycled view is given, keyed by the
 * item's getPosition value, and it binds the item's data on every call.
 */
package video.perfection.com.commonbusiness.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.viewpager.RecyclingPagerAdapter;

public class BaseCardAdapter<D extends CardDataItem, P extends CardSlot> extends RecyclingPagerAdapter implements CardDataList<D> {

    protected Context context;
    protected CardEventListener<D, P> cardEventListener;
    protected CardItemViewFactory<D, P> itemFactory;
    protected List<D> items;

    /**
     * Throws IllegalArgumentException on a null factory, because getView needs it for every new
     * view. Context and listener are stored unchecked, and a null listener is passed to each
     * created view as it is.
     */
    public BaseCardAdapter(Context context, CardEventListener<D, P> cardEventListener, CardItemViewFactory<D, P> itemFactory) {
        this.context = context;
        this.itemFactory = itemFactory;
        if (this.itemFactory == null) {
            throw new IllegalArgumentException("ICardItemViewFactory must be not null");
        }
        this.cardEventListener = cardEventListener;
        items = new ArrayList<>(32);
    }

    @Override
    public void add(D item) {
        add(item, false);
    }

    @Override
    public void add(D item, boolean addAtFront) {
        // A null item is ignored and no refresh is sent. With addAtFront, [A, B] plus C gives [C,
        // A, B]; without it, [A, B, C].
        if (item != null) {
            if (addAtFront) {
                items.add(0, item);
            } else {
                items.add(item);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void addAll(List<D> list, boolean addAtFront) {
        // Front insertion keeps the new list's own order: [A] with [X, Y] added in front gives [X,
        // Y, A]. A null or empty list sends no refresh.
        if (list != null && !list.isEmpty()) {
            if (addAtFront) {
                items.addAll(0, list);
            } else {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void addAll(List<D> list) {
        addAll(list, false);
    }

    @Override
    public void clear() {
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public D findById(int position) {
        // Matches on getPosition(), not on the list index, by a linear scan. The first match wins,
        // and null means no item matched.
        for (D d : items) {
            if (d.getPosition() == position) {
                return d;
            }
        }
        return null;
    }

    @Override
    public List<D> getItems() {
        // Returns the live list. Changes made through it do not call notifyDataSetChanged.
        return items;
    }

    @Override
    public void removeById(int position) {
        D item = findById(position);
        if (item != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(D item) {
        if (item != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The card type, so a recycled view is only reused for a card of its own type.
        return items.get(position).getPosition();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The factory gets the item's getPosition() value as the view type key, the same value
        // that getItemViewType returns.
        CardDataItem item = items.get(position);
        if (convertView == null) {
            CardItemView<D, P> itemView = itemFactory.createView(context, item.getPosition());
            itemView.setCardEventListener(cardEventListener);
            convertView = itemView.getView();
        }
        ViewHolder<D, P> viewHolder;
        if (convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder<D, P>) convertView.getTag();
        } else {
            viewHolder = new ViewHolder<>();
            // Requires the View returned by CardItemView.getView() to be the CardItemView object
            // itself; otherwise this cast throws ClassCastException.
            viewHolder.cardView = (CardItemView) convertView;
            convertView.setTag(viewHolder);
        }
        viewHolder.cardView.bindCardData2CardView((D) item);
        viewHolder.cardView.getView().setTag(position);
        return convertView;
    }

    private static class ViewHolder<Di extends CardDataItem, Pi extends CardSlot> {

        CardItemView<Di, Pi> cardView;
    }
}
