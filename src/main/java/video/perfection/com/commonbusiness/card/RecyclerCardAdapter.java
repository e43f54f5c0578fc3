/*
 * RecyclerView adapter that keeps card data items in an ArrayList, creates holders through a card
 * view factory keyed by view type and binds items to them. The RecyclerView callbacks delegate to
 * createCardViewHolder, bindCardViewHolder and the typed onViewAttachedToWindow. Single appends,
 * bulk appends to a non-empty list and removals use fine-grained notifications. Top inserts,
 * clears, replacements and bulk appends to an empty list refresh everything. In batch mode,
 * animation turns off for top inserts, clears and replacements, and turns on when appending to a
 * non-empty list. The first load therefore stays still, and later pages animate.
 */
package video.perfection.com.commonbusiness.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.R;

/**
 * 显示不同类型Card的Adapter
 *
 */
public class RecyclerCardAdapter<D extends CardDataItem, P extends CardSlot> extends RecyclerView.Adapter
        implements CardDataList<D> {
    protected Context context;
    protected CardItemViewFactory<D, P> cardFactory;
    protected List<D> items;
    protected CardEventListener<D, P> listener;
    protected boolean animationEnabled = false;
    /**
     * Set by enableBatchMode before the first item is added; nothing in this class turns it off
     * again.
     */
    protected boolean batchMode = false;

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder builds every holder through createCardViewHolder.
        onViewAttachedToWindow((CardViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public RecyclerCardAdapter(Context context, CardEventListener<D, P> listener,
                               CardItemViewFactory<D, P> cardFactory) {
        this.context = context;
        this.cardFactory = cardFactory;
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
            // In batch mode, content added above the current items never gets the entry animation.
            if (batchMode) {
                disableAnimation();
            }
            items.add(0, item);
        } else {
            // Appending to an empty list leaves the flag as it was, so in batch mode the first
            // load stays unanimated and later appends switch animation on.
            if (!isEmpty() && batchMode) {
                enableAnimation();
            }
            items.add(item);
        }

        if (needInsert2Top) {
            notifyDataSetChanged();
        } else {
            // The new item sits at the last index: with 4 items before, position 4 is reported.
            notifyItemInserted(items.size() - 1);
        }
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
            if (batchMode) {
                disableAnimation();
            }
            items.addAll(0, items2add);
        } else {
            if (!isEmpty() && batchMode) {
                enableAnimation();
            }
            items.addAll(items2add);
        }

        if (needInsert2Top) {
            notifyDataSetChanged();
        } else if (items.size() == items2add.size()) {
            notifyDataSetChanged();
        } else {
            // The range starts at the old size: 10 items plus 5 new gives
            // notifyItemRangeInserted(10, 5).
            notifyItemRangeInserted(items.size() - items2add.size(), items2add.size());
        }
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
            if (batchMode) {
                // Turning animation off here means the next load into the emptied list binds
                // without animation until a later append.
                disableAnimation();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 用传进来的列表替换items中的元素
     *
     * @param c
     */
    public void replaceItems(List<D> c) {
        // Clears first, so a null or empty argument leaves the adapter empty.
        items.clear();
        if (c != null && !c.isEmpty()) {
            items.addAll(c);
        }
        if (batchMode) {
            disableAnimation();
        }
        notifyDataSetChanged();
    }

    /**
     * 根据item ID 查找对应的Item
     *
     * @param itemId
     */
    @Override
    public D findById(int itemId) {
        for (CardDataItem item : items) {
            // Matches on the item's getPosition value, which is also its view type, so the first
            // item of that type is returned.
            if (item.getPosition() == itemId) {
                return (D) item;
            }
        }
        return null;
    }

    /**
     * 获取封装的数据列表
     *
     * @return
     */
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
        final D data2Remove = findById(itemId);
        if (data2Remove != null) {
            // The index must be taken before removal so the notification names the row that
            // disappeared.
            int index = items.indexOf(data2Remove);
            items.remove(data2Remove);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void remove(D item) {
        if (item == null) {
            return;
        }

        int index = items.indexOf(item);
        items.remove(item);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * viewType 对应Card的ID
     *
     * @param parent
     * @return
     */
    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value returned by getItemViewType, that is the item's getPosition(). The listener is
        // attached once per created view.
        CardItemView<D, P> cardItemView = cardFactory.createView(context, viewType);
        cardItemView.setCardEventListener(listener);
        return new CardViewHolder(cardItemView.getView());
    }

    /**
     * 第一次加载大量数据，需要在添加第一条数据前设置，所有出现在添加第一条数据前的动画将被禁止
     */
    public void enableBatchMode() {
        batchMode = true;
    }

    public void enableAnimation() {
        animationEnabled = true;
    }

    public void disableAnimation() {
        animationEnabled = false;
    }

    public void bindCardViewHolder(CardViewHolder holder, int position) {
        final D datumItem = items.get(position);
        // Records the adapter position on the item at each bind; items that are not rebound keep
        // their earlier value.
        datumItem.setCardSort(position);
        // animated is set in both branches, so an item first bound while animation is off will
        // never animate later, even after enableAnimation.
        if (animationEnabled && !datumItem.animated) {
            datumItem.animated = true;
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.item_animation_fall_down);
            holder.cardView.getView().setAnimation(animation);
        } else {
            datumItem.animated = true;
        }
        holder.cardView.bindCardData2CardView(datumItem);
    }

    /**
     * 获取Adapter中指定位置的Card的ID
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getPosition();
    }

    /**
     * 本Adapter中位置和id相同
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Returns the list index, so an item's id changes when rows above it are inserted or
        // removed.
        return position;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * 通知实现了CardRefreshListener的卡片
     *
     * @param holder
     */
    public void onViewAttachedToWindow(@NonNull CardViewHolder holder) {
        // super.onViewAttachedToWindow runs first. Then cards that implement CardRefreshListener get onRefresh.
        super.onViewAttachedToWindow(holder);
        if (holder.cardView instanceof CardRefreshListener) {
            ((CardRefreshListener) holder.cardView).onRefresh();
        }
    }

    public static class CardViewHolder<Di extends CardDataItem, Pi extends CardSlot> extends RecyclerView.ViewHolder {
        CardItemView<Di, Pi> cardView;

        public CardViewHolder(View itemView) {
            super(itemView);
            // Requires the factory's view to implement CardItemView itself, as AbsCardItemView
            // does by returning this from getView.
            cardView = (CardItemView<Di, Pi>) itemView;
        }
    }
}
