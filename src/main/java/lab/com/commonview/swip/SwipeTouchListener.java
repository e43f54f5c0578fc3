package lab.com.commonview.swip;

import android.view.MotionEvent;

/** lets the page inside decide whether a touch may start a swipe */
public interface SwipeTouchListener {
    boolean shouldInterceptTouchEvent(MotionEvent event);

    boolean shouldDispatchTouchEvent(MotionEvent event);
}
