/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at run time through
 * setScrollEnabled. It also catches exceptions thrown while children are laid out, so they are
 * printed instead of being passed on.
 */
package com.smart.video.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutManagerEx extends LinearLayoutManager {
    /**
     * Scrolling starts enabled.
     */
    private boolean scrollEnabled = true;

    public LinearLayoutManagerEx(Context context) {

        super(context);

    }

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {

        super(context, orientation, reverseLayout);

    }

    public void setScrollEnabled(boolean flag) {

        this.scrollEnabled = flag;

    }

    @Override

    public boolean canScrollVertically() {

        // Vertical scrolling needs both the flag and the superclass answer, which follows the
        // orientation. Horizontal scrolling is not affected.
        return scrollEnabled && super.canScrollVertically();

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // layout errors are logged instead of crashing the list
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
