/*
 * A ViewPager whose touch interception swallows an IllegalArgumentException from the base class
 * and reports the event as not intercepted, so the gesture carries on to the children.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** a pager that survives the multi-touch errors plain ViewPager throws inside swipe-back pages */
public class SwipebleViewPager extends ViewPager {

    public SwipebleViewPager(Context context) {
        super(context);
    }

    public SwipebleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
