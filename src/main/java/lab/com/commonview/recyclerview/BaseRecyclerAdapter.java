package lab.com.commonview.recyclerview;

import android.content.Context;

/**
 * The name some pages use for {@link CommonRecyclerAdapter}; rows are filled in bindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends CommonRecyclerAdapter<T> {

    public BaseRecyclerAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
