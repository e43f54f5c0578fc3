/*
 * A GridView that grows to fit all its items and never scrolls, because move events are swallowed
 * before the grid sees them. When a listener is set, taps on empty space, where no item lies, are
 * confirmed by a GestureDetector and reported.
 */
package com.daldevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不响应滑动、高度随内容完全展开的GridView
 */
public class LowGridView extends GridView {

    private GestureDetector gestureDetector;
    private OnTouchInvalidPositionListener invalidPositionListener;

    /**
     * 单击回调，参数为事件的 action
     */
    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int action);
    }

    /**
     * 设置单击回调
     */
    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {

        // Created once, on the first call. Until then no tap detection runs, and setting a null
        // listener later leaves the detector running but silent.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new InvalidPositionTapListener());
        }
        invalidPositionListener = listener;
    }

    public class InvalidPositionTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (invalidPositionListener != null) {
                invalidPositionListener.onTouchInvalidPosition(e.getActionMasked());
            }
            return true;
        }
    }

    public LowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowGridView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only events over empty space reach the detector, so a gesture that starts or ends on an
        // item is seen only in part.
        if (gestureDetector != null && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true without calling super keeps the grid from scrolling.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the 30 bits a MeasureSpec holds for size, and AT_MOST with that size
        // lets the grid measure every row at full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
