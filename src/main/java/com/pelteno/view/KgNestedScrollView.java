/*
 * Passes each scroll change to one optional listener, giving only the new horizontal and vertical
 * offsets.
 */
package com.pelteno.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/** a NestedScrollView that reports its scroll position */
public class KgNestedScrollView extends NestedScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t);
    }

    private OnScrollChangedListener listener;

    public KgNestedScrollView(Context context) {
        super(context);
    }

    public KgNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // NestedScrollView's own handling runs before the listener is told, and nothing is called
        // while no listener is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t);
        }
    }
}
