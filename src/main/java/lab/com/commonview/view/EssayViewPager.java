/*
 * ViewPager with slower page animations that blocks leftward swipes until they have become a drag.
 * On construction the pager's internal scroller is swapped by reflection for a FixedSpeedScroller
 * with double duration. A page listener records whether the pager is in the dragging state. Both
 * touch handlers forward an event to ViewPager only when scrolling is enabled and the finger is
 * not moving left, or when a drag is already under way. Exceptions thrown by ViewPager become an
 * unhandled result.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

import lab.com.commonview.viewpager.FixedSpeedScroller;

public class EssayViewPager extends ViewPager {

    private static final String TAG = "lab.com.commonview.view.EssayViewPager";

    private FixedSpeedScroller scroller = null;
    private Boolean scrollEnabled = true;
    private Boolean dragging = false;

    public EssayViewPager(Context context) {
        super(context);
        setupPager();
    }

    public EssayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }

    public void setScrollEnabled(Boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    private void setupPager() {
        replaceScroller();
        // scroller stays null when the reflective swap fails, and then the default speed is kept.
        if (scroller != null)
            scroller.setScrollDurationFactor(2.0);

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state; the settling and idle states both clear
                // the flag.
                if (state == 1)
                    dragging = true;
                else
                    dragging = false;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * Shared by isSwipeLeft and isSwipeRight. Every call stores the event's x, whatever the
     * action.
     */
    private float lastX=0;

    /**
     * True only for a MOVE whose x is greater than the last stored x. DOWN and all other actions
     * return false.
     */
    public boolean isSwipeRight(MotionEvent ev){
        Boolean swipe = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipe = false;

                break;
            case MotionEvent.ACTION_MOVE:

                if(lastX< ev.getX())
                {
                    swipe = true;

                }else
                    swipe = false;

                break;
        }
        lastX = ev.getX();

        return swipe;
    }

    public boolean isSwipeLeft(MotionEvent ev){
        Boolean swipe = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipe = false;

                break;
            case MotionEvent.ACTION_MOVE:

                if(lastX> ev.getX())
                {
                    swipe = true;

                }else
                    swipe = false;

                break;
        }
        lastX = ev.getX();

        return swipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scrollEnabled){
            // A MOVE from x 300 to 280 before any drag starts is refused, while left moves pass
            // once dragging is set. onInterceptTouchEvent has already stored this event's x
            // through isSwipeLeft, so when one event passes through both methods, the second check
            // compares x with itself.
            if(!isSwipeLeft(ev) || dragging) {
                try {
                    return super.onTouchEvent(ev);
                } catch (Exception e) {
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollEnabled){
            if(!isSwipeLeft(ev) || dragging){
                try {
                    return super.onInterceptTouchEvent(ev);
                } catch (Exception e) {
                    return false;
                }
            }else{
                return false;
            }
        }else
            return false;
    }

    private void replaceScroller() {
        try {
            Class<?> viewpager = ViewPager.class;
            // The names "mScroller" and "sInterpolator" must match fields in the ViewPager class in
            // the build. "sInterpolator" is read as a static field. On failure the trace is printed
            // and the default scroller stays.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            this.scroller = new FixedSpeedScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
