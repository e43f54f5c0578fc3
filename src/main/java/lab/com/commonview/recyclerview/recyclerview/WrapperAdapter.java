package lab.com.commonview.recyclerview.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import video.perfection.com.commonbusiness.card.CardDataList;

/**
 * The wrapping adapter of the feed pages (an {@link LRecyclerViewAdapter}).
 */
public class WrapperAdapter extends LRecyclerViewAdapter {

    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }

    /** called once the list holds this adapter: shows whatever the inner adapter already has */
    public void prepare() {
        notifyDataSetChanged();
    }

    /** the page is going away: lets go of the header and footer views */
    public void release() {
        removeHeaderView();
        setFooterView(null);
    }

    /** the list's last item (the inner card list's last one), or null while the list is empty */
    public Object getLastItem() {
        List<?> items = ((CardDataList<?>) getInnerAdapter()).getItems();
        return items == null || items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
