/*
 * Reuses page views in a PagerAdapter the way list adapters reuse convertView. Destroyed pages are
 * removed from the container and queued by view type. instantiateItem takes a queued view of the
 * page's type and hands it to getView, then tags the result with its type and adds it to the
 * container.
 */
package lab.com.commonview.viewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

import lab.com.commonview.R;

/**
 * A pager adapter over plain views that reuses the views of pages that went away, like a list
 * adapter's convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * One FIFO queue of spare views per view type, filled by destroyItem and drained by
     * instantiateItem.
     */
    private final SparseArray<ArrayDeque<View>> scrap = new SparseArray<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        ArrayDeque<View> pool = scrap.get(type);
        View convert = pool == null ? null : pool.poll();
        View view = getView(position, convert, container);
        view.setTag(R.id.recycling_pager_view_type_tag, type);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Object type = view.getTag(R.id.recycling_pager_view_type_tag);
        // A view without the tag is pooled as type 0.
        int t = type instanceof Integer ? (Integer) type : 0;
        ArrayDeque<View> pool = scrap.get(t);
        if (pool == null) {
            pool = new ArrayDeque<>();
            scrap.put(t, pool);
        }
        pool.offer(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
