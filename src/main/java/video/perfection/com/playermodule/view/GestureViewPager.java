/*
 * Extends a vertical view pager with video-style gestures: single taps, double taps, horizontal
 * flings and a long-press seek. Touch events feed a GestureDetectorCompat whose
 * SeekGestureListener posts Messages to GestureMessageHandler, which calls back into this view.
 * The view then forwards each gesture to the GestureListener set by setGestureListenerForUser.
 * While a long-press seek is active, events bypass the detector and the pager's own scrolling.
 * During that seek, messages update a ProgressPopup created on first use, until the final message,
 * marked with arg2 = 1, commits the position through onSeek.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;


import java.lang.ref.WeakReference;

import lab.com.commonview.viewpager.VerticalViewPager;

public class GestureViewPager extends VerticalViewPager {

    private GestureDetectorCompat compatDetector;
    private SeekGestureListener gestureDetector;
    private GestureListener gestureListener;
    private ProgressPopup progressPopup;
    /**
     * True from a long-press seek start until the next ACTION_UP or ACTION_CANCEL; while set, the
     * detector is bypassed and onTouchEvent consumes every event.
     */
    private boolean gestureActive = false;
    /**
     * Private copy of the latest ACTION_DOWN, owned here: it is recycled before being replaced and
     * on up or cancel, so at most one copy is held.
     */
    private MotionEvent lastTouchEvent;
    /**
     * Time of the last double tap or chained tap; zero means no rapid-tap window is open.
     */
    private long lastTapTime = 0;

    public GestureViewPager(Context context) {
        this(context, null);
    }

    public GestureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler binds to the Looper of the constructing thread, so detector callbacks are
        // handled there as queued messages.
        GestureMessageHandler handler = new GestureMessageHandler(this);
        gestureDetector = new SeekGestureListener(handler);
        compatDetector = new GestureDetectorCompat(getContext(), gestureDetector);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch sequence starts with no seek active.
            gestureActive = false;
            if (lastTouchEvent != null) {
                lastTouchEvent.recycle();
            }
            // The framework recycles the event after dispatch, so a copy is kept as the start
            // point passed to shouldHandleFling.
            lastTouchEvent = MotionEvent.obtain(ev);
            // A down within 350 ms of the previous double tap or chained tap counts as another
            // rapid tap: it reports raw coordinates to onScroll and extends the window. Example:
            // double tap handled at 1000 ms, next down at 1200 ms, 200 < 350, so onScroll fires
            // and the window now runs from 1200 ms; a down at 1600 ms instead closes it.
            if (System.currentTimeMillis() - lastTapTime < 350) {
                lastTapTime = System.currentTimeMillis();
                handleScroll(ev.getRawX(), ev.getRawY());
            } else {
                lastTapTime = 0;
            }
        }
        // Interception itself is left to the pager; only bookkeeping happens above.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a seek the detector receives no events, so taps and flings cannot fire until the
        // finger lifts.
        if (gestureActive) {
            gestureDetector.shouldHandleFling(lastTouchEvent, ev);
        } else {
            compatDetector.onTouchEvent(ev);
        }
        // Ending the touch ends any seek: endGesture posts the final message and a delayed
        // dismiss, and the down copy is released.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            gestureActive = false;
            gestureDetector.endGesture();
            if (lastTouchEvent != null) {
                lastTouchEvent.recycle();
            }
            lastTouchEvent = null;
        }
        // Returning true while a seek is active keeps the pager from scrolling; otherwise the
        // pager handles the event as usual.
        return gestureActive || super.onTouchEvent(ev);
    }

    public void setGestureListenerForUser(GestureListener listener) {
        this.gestureListener = listener;
    }

    /**
     * arg1 is a seek step in seconds, multiplied by 1000 into the listener's position unit and
     * clamped to [0, duration]. Example: at 5000 a backward step of 8 gives -3000, clamped to 0;
     * at 58000 with duration 60000 a forward step of 5 gives 63000, clamped to 60000. Any other
     * message kind leaves the position unchanged.
     */
    private void dispatchGestureMessage(int what, int arg1, int arg2 /* seek direct or not */) {
        // Dismiss closes the popup without touching the position; endGesture schedules it 1000 ms
        // after the final seek message.
        if (what == SeekGestureListener.MSG_SEEK_DISMISS) {
            if (gestureListener != null) {
                gestureListener.onSeekDismiss();
            }
            if (progressPopup != null && progressPopup.isShowing()) {
                progressPopup.dismiss();
            }
            return;
        }

        // Without a listener both values fall back to 0, so any seek clamps to 0.
        int currentPos = gestureListener != null ? gestureListener.getCurrentPosition() : 0;
        int duration = gestureListener != null ? gestureListener.getDuration() : 0;

        if (SeekGestureListener.MSG_SEEK_BACKWARD == what) {
            currentPos -= arg1 * 1000;
            currentPos = currentPos < 0 ? 0 : currentPos;
        } else if (SeekGestureListener.MSG_SEEK_FORWARD == what) {
            currentPos += arg1 * 1000;
            currentPos = currentPos > duration ? duration : currentPos;
        }

        // The popup is created on first use and reused; the cast requires this view to live in an
        // Activity context.
        if (progressPopup == null) {
            Activity activity = (Activity) getContext();
            progressPopup = new ProgressPopup(activity, GestureViewPager.this);
        }
        // The duration text is set only when the popup is shown, not on each update.
        if (!progressPopup.isShowing()) {
            progressPopup.showAt(gestureListener != null ? gestureListener.getDuration() : 0);
        }
        // arg2 = 1 comes from endGesture and commits the seek through onSeek. Other values only
        // update the popup, with the message kind (forward or not) passed as the direction.
        if (arg2 != 1) {
            if (progressPopup != null) {
                progressPopup.onSeekProgress(currentPos,
                        what == SeekGestureListener.MSG_SEEK_FORWARD);
            }
        } else {
            if (gestureListener != null) {
                gestureListener.onSeek(currentPos);
            }
        }
    }

    private void handleSingleTap() {
        if (gestureListener != null) {
            gestureListener.onSingleTap();
        }
    }

    private void handleDoubleTap(float x, float y) {
        // Opens the 350 ms rapid-tap window checked in onInterceptTouchEvent.
        lastTapTime = System.currentTimeMillis();
        if (gestureListener != null) {
            gestureListener.onDoubleTap(x, y);
        }
    }

    private void handleFlingRight() {
        if (gestureListener != null)
            gestureListener.onFlingRight();
    }

    private void handleFlingLeft() {
        if (gestureListener != null)
            gestureListener.onFlingLeft();
    }

    /**
     * Starts a seek only when a listener reports a nonzero duration. The first backward message
     * carries a zero step, so the position is unchanged and the popup opens showing the current
     * time.
     */
    private void startLongPressSeek() {
        if (gestureListener == null || gestureListener.getDuration() == 0) {
            return;
        }
        gestureActive = true;
        dispatchGestureMessage(SeekGestureListener.MSG_SEEK_BACKWARD, 0, 0);
        if (gestureListener != null) {
            gestureListener.onLongPressStart();
        }
    }

    private void handleScroll(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onScroll(x, y);
        }
    }

    private static class GestureMessageHandler extends Handler {
        /**
         * Held weakly so queued messages, including delayed dismisses, don't keep a detached view
         * alive; messages for a collected view are dropped.
         */
        WeakReference<GestureViewPager> viewRef;

        GestureMessageHandler(GestureViewPager view) {
            this.viewRef = new WeakReference<GestureViewPager>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GestureViewPager view = viewRef.get();
            if (view == null) {
                return;
            }
            // Message kinds not matched below, such as vertical flings and the hide messages, are
            // ignored.
            if (msg.what == SeekGestureListener.MSG_SEEK_BACKWARD) {
                view.dispatchGestureMessage(msg.what, msg.arg1, msg.arg2);
            } else if (msg.what == SeekGestureListener.MSG_SEEK_FORWARD) {
                view.dispatchGestureMessage(msg.what, msg.arg1, msg.arg2);
            } else if (msg.what == SeekGestureListener.MSG_SEEK_DISMISS) {
                view.dispatchGestureMessage(msg.what, msg.arg1, msg.arg2);
            } else if (msg.what == SeekGestureListener.MSG_SINGLE_TAP) {
                view.handleSingleTap();
            } else if (msg.what == SeekGestureListener.MSG_DOUBLE_TAP) {
                // The detector's double-tap event arrives in obj; its raw screen coordinates are
                // passed on.
                MotionEvent e = (MotionEvent) msg.obj;
                view.handleDoubleTap(e.getRawX(), e.getRawY());
            } else if (msg.what == SeekGestureListener.MSG_LONG_PRESS) {
                view.startLongPressSeek();
            } else if (msg.what == SeekGestureListener.MSG_FLING_RIGHT) {
                view.handleFlingRight();
            } else if (msg.what == SeekGestureListener.MSG_FLING_LEFT) {
                view.handleFlingLeft();
            }
        }
    }

    /**
     * Receives gestures from the pager. Positions and durations share one unit, which the seek
     * math treats as milliseconds, and onSeek gets the clamped target position.
     */
    public interface GestureListener {
        void onSingleTap();

        void onDoubleTap(float x, float y); // pixels

        void onSeek(int pro);

        void onLongPressStart();

        void onScroll(float x, float y);

        void onFlingRight();

        void onFlingLeft();

        int getCurrentPosition();

        int getDuration();

        void onSeekDismiss();
    }
}
