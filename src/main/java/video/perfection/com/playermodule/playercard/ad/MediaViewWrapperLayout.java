/*
 * Wraps the media area of an ad card and reports single taps on it through OnInteractionListener.
 * Every touch event that reaches the layout is fed to a GestureDetector before normal dispatch, so
 * a tap is noticed even when a child such as a media view consumes it. Only onSingleTapUp acts;
 * the other gesture callbacks do nothing.
 */
package video.perfection.com.playermodule.playercard.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MediaViewWrapperLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    public interface OnInteractionListener {
        void onContainerTap();
    }

    private GestureDetector gestureDetector;
    private OnInteractionListener listener;

    public MediaViewWrapperLayout(@NonNull Context context) {
        super(context);
        initGestureDetector();
    }

    public MediaViewWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public MediaViewWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    /**
     * Called from every constructor, so the detector exists before any touch arrives.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(null != gestureDetector) {
            // The detector's result is ignored and the event is always passed on, so children keep
            // their own handling.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnInteractionListener(OnInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(null != listener) {
            listener.onContainerTap();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
