/*
 * Sizes a ViewPager to the height of one registered page and lets its swiping be switched off.
 * Pages register their root view per position. resetHeight picks the position and asks for layout,
 * and onMeasure then measures that view and forces the pager to exactly that height. canScroll
 * gates both touch entry points, so a disabled pager neither intercepts nor handles drags.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager as tall as its current page (pages register their root view with
 * {@link #setViewForPosition}), and whose swiping can be turned off.
 */
public class CustomViewPager extends ViewPager {

    private final SparseArray<View> views = new SparseArray<>();
    private boolean canScroll = true;
    private int current;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewForPosition(View view, int position) {
        views.put(position, view);
    }

    /** measures again for the page at {@code position} */
    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = views.get(current);
        if (view != null) {
            // An unspecified height lets the page report its full content height instead of being
            // held to the pager's current bounds.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            if (h > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                ViewGroup.LayoutParams lp = getLayoutParams();
                // Writes the height into the layout params so the parent keeps it. A match_parent
                // height is left alone, and a zero measurement leaves the incoming spec untouched.
                if (lp != null && lp.height != h && lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.height = h;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
