/*
 * Reports taps on a plain view through GestureCallback. A GestureDetectorCompat confirms single
 * and double taps, and onTouchEvent times each press itself to report rapid follow-up presses. The
 * two share lastTapTime. A detected double tap stamps it, and the ACTION_DOWN branch runs after
 * the detector has seen that same event, so it turns the stamp into the first
 * onTapStateChanged(true) of a burst. Single taps report view-local coordinates, while the other
 * callbacks report raw screen coordinates.
 */
package com.daldevik.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势区域view：处理单击、双击以及快速连续按下等手势，并通过callback回调
 */
public class EmptyViewWithGesture extends View {

    public interface GestureCallback {
        /**
         * 在上次点击后 350ms 内再次按下时触发
         *
         * @param begin true 本轮连续点击的首次触发  false 后续触发
         */
        void onTapStateChanged(boolean begin,  float x, float y);

        void onSingleTap(float x, float y);

        void onDoubleTapAt(float x, float y);
    }

    private GestureCallback gestureCallback;
    private GestureDetectorCompat gestureDetector;

    /**
     * True from the first press of a burst until a press comes 350 ms or more after the last
     * stamp. It chooses whether onTapStateChanged gets true or false.
     */
    private boolean doubleTapArmed;
    private long lastTapTime = 0L;

    public EmptyViewWithGesture(Context context) {
        this(context, null);
    }

    public EmptyViewWithGesture(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyViewWithGesture(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector runs before the switch. On the second press of a double tap it calls
        // onDoubleTap, which stamps lastTapTime, so the check below sees a gap under 350 ms.
        int action = event.getAction();
        // 交给手势检测器处理
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                long currTapTime = System.currentTimeMillis();
                // Example: a double tap stamps t and this press fires begin=true. A press at t+200
                // fires begin=false and restamps. A press 350 ms or more after the last stamp, if
                // it is not itself a double tap, resets the burst and fires nothing.
                if (currTapTime - lastTapTime < 350) {
                    // 符合双击条件
                    if (!doubleTapArmed) {
                        doubleTapArmed = true;
                        dispatchGesture(true, event.getRawX(), event.getRawY());
                    } else {
                        dispatchGesture(false, event.getRawX(), event.getRawY());
                    }

                    lastTapTime = System.currentTimeMillis();
                } else {
                    lastTapTime = 0;
                    doubleTapArmed = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Always consumes the event, so the view keeps getting the rest of each gesture.
        return true;
    }

    /**
     * 通知外部 UI
     */
    private void dispatchGesture(boolean state, float x, float y) {
        if (gestureCallback != null) {
            gestureCallback.onTapStateChanged(state, x, y);
        }
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (gestureCallback != null) {
                gestureCallback.onSingleTap(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastTapTime = System.currentTimeMillis();
            if (gestureCallback != null) {
                gestureCallback.onDoubleTapAt(e.getRawX(), e.getRawY());
            }
            return true;
        }

    }

    private void initGestureDetector() {
        TapGestureListener tapGestureListener = new TapGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), tapGestureListener);
    }

    /**
     * 设置外部的手势监听
     */
    public void setGestureListenerForUser(GestureCallback callback) {
        gestureCallback = callback;
    }
}
