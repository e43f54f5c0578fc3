/*
 * Common base for the treasure list adapters. It narrows CommonRecyclerAdapter's item type to
 * TreasureItemBean or a subtype and adds no behavior.
 */
package video.perfection.com.minemodule.adapter;

import android.content.Context;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.commonbusiness.model.TreasureItemBean;

public abstract class TreasureBaseAdapter<T extends TreasureItemBean> extends CommonRecyclerAdapter<T> {

    public TreasureBaseAdapter(Context context, int itemLayoutResId) {
        super(context, itemLayoutResId);
    }
}
