package lab.com.commonview.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout whose first child (the header) scrolls away before the current page's list
 * scrolls, and comes back when that list is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        /**
         * @param f       how much of the header is still shown, 1 (all) .. 0 (scrolled away)
         * @param isFloat whether the anchor view has scrolled past the top offset
         */
        void onScroll(float f, boolean isFloat);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private final List<Object[]> listeners = new ArrayList<>();
    private final int touchSlop;
    private float lastY;
    private boolean dragging;
    private int topOffset;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    /** @param anchor a view in the header; @param offsetDp its distance from the top that counts as floating */
    public void addOnScrollListener(OnScrollListener listener, View anchor, int offsetDp) {
        listeners.add(new Object[]{listener, anchor, (int) (offsetDp * getResources().getDisplayMetrics().density)});
    }

    /** with a translucent status bar the header stops under it */
    public void setIsTranslucentStatusBar(boolean translucent) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        topOffset = translucent && id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int maxScroll() {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        return header == null ? 0 : Math.max(0, header.getMeasuredHeight() - topOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the pages below the header get the whole height, so they fill the screen once it is gone
        if (getChildCount() > 1) {
            int h = MeasureSpec.getSize(heightMeasureSpec) - topOffset;
            View content = getChildAt(getChildCount() - 1);
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + Math.max(0, h));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - ev.getY();
                if (Math.abs(dy) > touchSlop && ((dy > 0 && getScrollY() < maxScroll()) || (dy < 0 && getScrollY() > 0 && helper.isTop()))) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxScroll())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int max = maxScroll();
        float f = max == 0 ? 1 : 1 - t / (float) max;
        for (Object[] entry : listeners) {
            View anchor = (View) entry[1];
            boolean isFloat = anchor != null && anchor.getBottom() - t < (Integer) entry[2];
            ((OnScrollListener) entry[0]).onScroll(f, isFloat);
        }
    }
}
