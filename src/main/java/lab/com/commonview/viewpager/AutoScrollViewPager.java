/*
 * Advances a ViewPager on a timer and can block manual swipes. startAutoScroll posts a runnable on
 * the main looper that moves to the next page, wrapping to the first, and reposts itself while the
 * running flag is set. stopAutoScroll and detaching from the window clear the flag and any pending
 * post. The constructor swaps in a FixedSpeedScroller through reflection so the duration of page
 * changes can be scaled; if that fails, the scroller stays null and scaling calls are ignored.
 */
package lab.com.commonview.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * A pager that moves to the next page every {@link #setInterval interval} ms once started
 * ({@link #startAutoScroll}), and whose manual swiping can be turned off ({@link #setNoScroll}).
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 3000;
    private boolean noScroll;
    private boolean running;
    private FixedSpeedScroller scroller;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (running && adapter != null && adapter.getCount() > 1) {
                // Wraps around with modulo: with 4 pages, item 3 goes to 0. An empty or
                // single-page adapter is skipped, but the timer keeps ticking.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Looks up ViewPager's private scroller and static interpolator by field name; any
            // failure is caught below.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reuses the pager's own interpolator so only the duration changes.
            scroller = new FixedSpeedScroller(context, (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception ignore) {
            scroller = null;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void startAutoScroll() {
        // Stopping first removes any earlier post, so repeated calls never queue two timers.
        stopAutoScroll();
        running = true;
        handler.postDelayed(next, interval);
    }

    /** moves to the next page (smoothly), if there is one */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // Unlike the timer, this does not wrap: on the last page it does nothing.
        if (adapter != null && getCurrentItem() + 1 < adapter.getCount()) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    public void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
