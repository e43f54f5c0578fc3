/*
 * ListView adapter that keeps card data items in an ArrayList and builds rows with a card view
 * factory. Each mutating method calls notifyDataSetChanged after changing the list. When no
 * convertView is offered, getView creates one through the factory, keyed by the item's getPosition
 * value; it caches the card view in the tag and then binds the item. That getPosition value serves
 * as the view type and as the id matched by findById and removeById. Optional entry animation
 * plays once per item, tracked by the item's animated flag.
 */
package video.perfection.com.commonbusiness.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.R;

/**
 * 显示不同类型Card的Adapter
 *
 */
public class CardAdapter<D extends CardDataItem, P extends CardSlot> extends
        BaseAdapter implements CardDataList<D> {
    protected Context context;
    protected CardItemViewFactory<D, P> cardFactory;
    protected List<D> items;
    protected CardEventListener<D, P> listener;
    private boolean animationEnabled = false;

    public CardAdapter(Context context, CardEventListener<D, P> listener, CardItemViewFactory<D, P> cardFactory) {
        this.context = context;
        this.cardFactory = cardFactory;
        // A null factory is rejected because getView and getViewTypeCount call it unconditionally;
        // a null listener is accepted and passed on to created views.
        if (cardFactory == null) {
            throw new IllegalArgumentException("ICardItemViewFactory must be not null");
        }
        this.listener = listener;
        items = new ArrayList<>(32);  // 存放DataItem
    }

    /**
     * 追加一个元素到尾部
     *
     * @param item
     */
    @Override
    public void add(D item) {
        add(item, false);
    }

    /**
     * 追加一个元素,可以选择位置
     *
     * @param item
     * @param needInsert2Top
     */
    @Override
    public void add(D item, boolean needInsert2Top) {
        if (item == null) {
            return;
        }

        if (needInsert2Top) {
            items.add(0, item);
        } else {
            items.add(item);
        }

        notifyDataSetChanged();
    }

    /**
     * 追加一个元素列表,可以选择位置
     *
     * @param items2add
     * @param needInsert2Top
     */
    @Override
    public void addAll(List<D> items2add, boolean needInsert2Top) {
        if (items2add == null || items2add.isEmpty()) {
            return;
        }
        if (needInsert2Top) {
            // The batch goes ahead of existing items and keeps its own order: [a,b] plus [x,y] at
            // the top gives [x,y,a,b].
            items.addAll(0, items2add);
        } else {
            items.addAll(items2add);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<D> items2add) {
        addAll(items2add, false);
    }

    /**
     * 清空所有的中items中的元素
     */
    @Override
    public void clear() {
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 根据item ID 查找对应的Item
     *
     * @param itemId
     */
    @Override
    public D findById(int itemId) {
        for (CardDataItem item : items) {
            // Matches the first item whose getPosition value equals itemId, not the item's index
            // in the list.
            if (item.getPosition() == itemId) {
                return (D) item;
            }
        }
        return null;
    }

    @Override
    public List<D> getItems() {
        return items;
    }

    /**
     * 移除id对应的元素
     *
     * @param itemId
     */
    @Override
    public void removeById(int itemId) {
        // Only the first match is removed, even if several items share the same getPosition value.
        final D data2Remove = findById(itemId);
        if (data2Remove != null) {
            items.remove(data2Remove);
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(D item) {
        if (item == null) {
            return;
        }

        // List.remove drops the first equal element, and the refresh runs even if nothing matched.
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void enableEntryAnimation() {
        animationEnabled = true;
    }

    /**
     * viewType 对应Card的ID
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final D datumItem = items.get(position);

        CardTag cardTag;
        if (convertView == null) {
            // The factory gets the item's getPosition value, the same value getItemViewType
            // returns, so ListView only hands back a recycled view built for that type.
            CardItemView<D, P> cardItemView = cardFactory.createView(context, datumItem.getPosition());
            cardItemView.setCardEventListener(listener);
            convertView = cardItemView.getView();
        }

        // The tag caches the CardItemView for recycled rows; on first use convertView itself is
        // cast, so the factory's view must implement CardItemView.
        if (convertView.getTag() instanceof CardTag) {
            cardTag = (CardTag) convertView.getTag();
        } else {
            cardTag = new CardTag();
            cardTag.cardView = (CardItemView<D, P>) convertView;
            convertView.setTag(cardTag);
        }
        if (animationEnabled) {
            final CardDataItem cardDataItem = (CardDataItem) getItem(position);
            // The animated flag lives on the data item, so each item animates only the first time
            // it is shown while animation is enabled.
            if (!cardDataItem.animated) {
                cardDataItem.animated = true;
                Animation animation = AnimationUtils.loadAnimation(convertView.getContext(),
                        R.anim.item_animation_fall_down);
                convertView.setAnimation(animation);
            }
        }

        // 此时调用bindCardDataItem2CardView,只是通过setTag放入到该Adapter,这里再获取出来使用
        cardTag.cardView.bindCardData2CardView(datumItem);
        return convertView;
    }

    /**
     * 获取Adapter中指定位置的Card的ID
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // ListView requires view types in 0..getViewTypeCount()-1, so every item's getPosition
        // value must fall within the factory's range.
        return items.get(position).getPosition();
    }

    @Override
    public int getViewTypeCount() {
        return cardFactory.getViewTypeCount();
    }

    /**
     * 本Adapter中位置和id相同
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Returns the list index, so an item's id shifts when items are inserted or removed above
        // it.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    private static class CardTag<Di extends CardDataItem, Pi extends CardSlot> {
        CardItemView<Di, Pi> cardView;
    }
}
