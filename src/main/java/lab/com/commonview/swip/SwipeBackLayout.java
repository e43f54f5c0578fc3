/*
 * Uses a ViewDragHelper tracking one edge to drag the content view along a single axis, clamped
 * between rest and a full width or height off screen. While the view moves, listeners get the
 * dragged fraction. On release it settles off screen past CLOSE_FRACTION or back to rest
 * otherwise, and computeScroll drives that settle. Reaching a fraction of 1 sets closing and calls
 * onScrollToClose, after which touches no longer start drags. An optional SwipeTouchListener can
 * veto intercepting and handling touches.
 */
package lab.com.commonview.swip;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets its content view be dragged away from the tracked edge (left: to the right, top: down,
 * bottom: up, right: to the left); let go past a third of the way and the listeners are told to
 * close, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * With a 1080px width, a release past 356.4px (left of 357 or more) closes.
     */
    private static final float CLOSE_FRACTION = 0.33f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private View contentView;
    /**
     * Also picks the drag axis and clamp direction; a value other than the four single edges
     * allows no movement.
     */
    private int edgeFlag = ViewDragHelper.EDGE_LEFT;
    private boolean swipeEnabled = true;
    private SwipeTouchListener touchListener;
    /**
     * Shared between callbacks: the release decision uses the last fraction reported while
     * dragging.
     */
    private float percent;
    /**
     * Once true, nothing in this class sets it back, so the layout takes no further swipes.
     */
    private boolean closing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlag);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        // Falls back to the first child when no content view was set.
        return contentView != null ? contentView : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    /** one of ViewDragHelper.EDGE_LEFT (1), EDGE_RIGHT (2), EDGE_TOP (4), EDGE_BOTTOM (8) */
    public void setEdgeTrackingEnabled(int edgeFlag) {
        this.edgeFlag = edgeFlag;
        dragHelper.setEdgeTrackingEnabled(edgeFlag);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        // Null and already-added listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** the page inside, asked before a touch may start a swipe */
    public void setSwipeViewPager(SwipeTouchListener listener) {
        touchListener = listener;
    }

    public void setTouchInterceptor(SwipeTouchListener listener) {
        // Sets the same field as setSwipeViewPager; the last call wins.
        touchListener = listener;
    }

    private boolean horizontal() {
        return edgeFlag == ViewDragHelper.EDGE_LEFT || edgeFlag == ViewDragHelper.EDGE_RIGHT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || closing || (touchListener != null && !touchListener.shouldInterceptTouchEvent(ev))) {
            return false;
        }
        // Exceptions from the drag helper are swallowed and treated as not intercepting.
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || closing || (touchListener != null && !touchListener.shouldDispatchTouchEvent(event))) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception ignore) {
        }
        // Returns true to keep receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle one frame and keeps redrawing until it finishes.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getContentView();
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // Iterates a copy, so a listener may add or remove listeners without breaking the
            // loop.
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onEdgeTouch();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return horizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return horizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Left edge keeps left in 0..width: with a 1080px width, -50 becomes 0 and 1200
            // becomes 1080.
            if (edgeFlag == ViewDragHelper.EDGE_LEFT) return Math.max(0, Math.min(left, getWidth()));
            // Right edge mirrors it: left stays in -width..0.
            if (edgeFlag == ViewDragHelper.EDGE_RIGHT) return Math.min(0, Math.max(left, -getWidth()));
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (edgeFlag == ViewDragHelper.EDGE_TOP) return Math.max(0, Math.min(top, getHeight()));
            if (edgeFlag == ViewDragHelper.EDGE_BOTTOM) return Math.min(0, Math.max(top, -getHeight()));
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Math.max(1, …) avoids division by zero before layout; left 540 of a 1080px width
            // gives 0.5.
            percent = horizontal() ? Math.abs(left) / (float) Math.max(1, getWidth()) : Math.abs(top) / (float) Math.max(1, getHeight());
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onScroll(percent, edgeFlag);
            }
            // The closing flag makes this fire once.
            if (percent >= 1f && !closing) {
                closing = true;
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onScrollToClose();
                }
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // Only the dragged distance decides here; the release velocity plays no part.
            boolean close = percent > CLOSE_FRACTION;
            int left = 0, top = 0;
            if (close) {
                // The final else covers EDGE_BOTTOM and any other flag.
                if (edgeFlag == ViewDragHelper.EDGE_LEFT) left = getWidth();
                else if (edgeFlag == ViewDragHelper.EDGE_RIGHT) left = -getWidth();
                else if (edgeFlag == ViewDragHelper.EDGE_TOP) top = getHeight();
                else top = -getHeight();
            }
            // invalidate starts the computeScroll loop that animates the settle.
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }
}
