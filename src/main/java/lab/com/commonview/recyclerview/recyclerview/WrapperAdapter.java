package lab.com.commonview.recyclerview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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

    /** the view shown after the rows (the list's footer), or null */
    public View getLastItem() {
        return getFooterView();
    }
}
