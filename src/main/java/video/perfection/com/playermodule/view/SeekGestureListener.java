/*
 * Turns gestures recognized by a GestureDetector into Handler messages, so the receiver handles
 * each one later on the handler's thread. Single taps, double taps and flings are posted as they
 * are recognized. A fling counts at most once per touch, and only when its movement runs mostly
 * along one axis. onDown clears the per-touch state, and the owner must call endGesture when the
 * touch ends. endGesture posts a final seek message flagged by arg2 = 1 and then a delayed dismiss
 * or hide message.
 */
package video.perfection.com.playermodule.view;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.kg.v1.util2.ScreenUtils;

public class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final static int DEFAULT_SCROLL_DELAY = 60;
    /**
     * Message codes, each one more than the previous, starting at 256; receivers compare
     * Message.what to these values, so reordering changes the codes.
     */
    public static int MSG_HIDE_HINT =256;
    public static int MSG_HIDE_GESTURE = MSG_HIDE_HINT + 1;
    public static int MSG_SEEK_DISMISS  = MSG_HIDE_GESTURE + 1;
    public static int MSG_SEEK_BACKWARD= MSG_SEEK_DISMISS+1;
    public static int MSG_SEEK_FORWARD = MSG_SEEK_BACKWARD + 1;
    public static final int MSG_PROGRESS_PREVIEW = MSG_SEEK_FORWARD + 1;
    public static final int MSG_PROGRESS_HIDE = MSG_PROGRESS_PREVIEW + 1;
    public static final int MSG_VOLUME_HIDE = MSG_PROGRESS_HIDE + 1;
    public static final int MSG_BRIGHTNESS_HIDE = MSG_VOLUME_HIDE + 1;
    public static final int MSG_SINGLE_TAP = MSG_BRIGHTNESS_HIDE + 1;
    public static final int MSG_DOUBLE_TAP = MSG_SINGLE_TAP + 1;
    public static final int MSG_LONG_PRESS = MSG_DOUBLE_TAP + 1;
    public static final int MSG_FLING_LEFT = MSG_LONG_PRESS + 1;
    public static final int MSG_FLING_RIGHT = MSG_FLING_LEFT + 1;
    public static final int MSG_FLING_UP = MSG_FLING_RIGHT + 1;
    public static final int MSG_FLING_DOWN = MSG_FLING_UP + 1;

    /**
     * Seek step sent as arg1 of the final message in endGesture.
     */
    private int gestureValue;
    /**
     * Kind of the current gesture; onDown resets it to 0, and endGesture picks its follow-up
     * messages from it.
     */
    private int gestureType;
    private float accumulatedX;
    private float accumulatedY;
    private int downOffset;
    private int downX;
    private float startProgress;

    /**
     * Per-orientation distance thresholds in pixels, filled by initThresholds; thresholds points
     * at one of the two arrays.
     */
    private int[] portraitThresholds = new int[3];
    private int[] landscapeThresholds = new int[3];
    private int[] thresholds = null;
    /**
     * A fling must travel more than a quarter of the screen's short side along its axis and less
     * than that across it. Example: on a 1080 px short side, both limits are 270 px.
     */
    final int minFlingDistance = ScreenUtils.getShortSide() / 4;
    private final int maxCrossDistance = ScreenUtils.getShortSide() / 4;
    private boolean gestureHandled = false;
    private boolean gestureLocked = false;
    private Handler handler;

    public SeekGestureListener(Handler handler) {
        this.handler = handler;
        initThresholds();
        setLandscape(false);
    }

    public void setLandscape(boolean landscape) {
        thresholds = landscape ? landscapeThresholds : portraitThresholds;
    }

    /**
     * Called when the touch ends. A plain or seek gesture posts its value with arg2 = 1, which the
     * pager takes as the commit, then a dismiss 1000 ms later; progress and volume or brightness
     * gestures only post their hide message after 1000 ms.
     */
    public void endGesture() {
        gestureHandled = false;
        gestureLocked = false;
        startProgress = 0;

        // gestureType 0 means no other gesture kind was recorded, and it still sends a final
        // message.
        if (gestureType == 0 || gestureType == MSG_SEEK_BACKWARD || gestureType == MSG_SEEK_FORWARD) {
            handler.obtainMessage(gestureType, gestureValue, 1).sendToTarget();
            handler.sendEmptyMessageDelayed(MSG_SEEK_DISMISS, 1000);
        } else if (gestureType == MSG_PROGRESS_HIDE || gestureType == MSG_PROGRESS_PREVIEW) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE, 1000);
        } else if (gestureType == MSG_VOLUME_HIDE || gestureType == MSG_BRIGHTNESS_HIDE) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_HINT, 1000);
        }
    }

    public boolean isGestureLocked() {
        return gestureLocked;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Fires only once a double tap is ruled out, so a double tap does not also post a single
        // tap.
        handler.sendEmptyMessage(MSG_SINGLE_TAP);
        return true;
    }

    /**
     * Always returns true and has no side effects.
     */
    boolean shouldHandleFling(MotionEvent e1, MotionEvent e2) {

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // gestureHandled limits each touch to one fling message; gestureLocked blocks flings
        // entirely.
        if (!gestureLocked && !gestureHandled) {
            if (e1 != null && e2 != null) {
                // The horizontal test runs first. Example with 270 px limits: a swipe from x 900
                // to 500 with 40 px of vertical drift posts MSG_FLING_LEFT, since the start is
                // right of the end.
                if (Math.abs(e1.getRawX() - e2.getRawX()) > minFlingDistance && Math.abs(e1.getRawY() - e2.getRawY()) < maxCrossDistance) {
                    gestureHandled = true;
                    if (handler != null) {
                        if (e1.getRawX() > e2.getRawX()) {
                            handler.sendEmptyMessage(MSG_FLING_LEFT);
                        } else {
                            handler.sendEmptyMessage(MSG_FLING_RIGHT);
                        }
                    }
                } else if (Math.abs(e1.getRawY() - e2.getRawY()) > minFlingDistance && Math.abs(e1.getRawX() - e2.getRawX()) < maxCrossDistance) {
                    // Vertical counterpart: a start below the end on screen means the finger moved
                    // up.
                    gestureHandled = true;
                    if (handler != null) {
                        if (e1.getRawY() > e2.getRawY()) {
                            handler.sendEmptyMessage(MSG_FLING_UP);
                        } else {
                            handler.sendEmptyMessage(MSG_FLING_DOWN);
                        }
                    }
                }
            }
        }

        // True only when this touch has already produced a fling.
        return gestureHandled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_DOUBLE_TAP;
        // The event itself is passed in obj for the receiver to read coordinates from.
        msg.obj = e;
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        accumulatedY = 0;
        accumulatedX = 0;
        downOffset = 0;
        gestureType = 0;
        downX = (int) e.getRawX();
        gestureHandled = false;
        gestureLocked = false;
        return true;
    }

    /**
     * Portrait entries are the short side / 120, the long side / 100 and the short side; landscape
     * swaps the sides. Example: for a 1080 x 1920 screen, portrait gives 9, 19 and 1080, landscape
     * 16, 10 and 1920.
     */
    private void initThresholds() {
        portraitThresholds[0] = ScreenUtils.getShortSide() / 120;
        portraitThresholds[1] = ScreenUtils.getLongSide() / 100;
        portraitThresholds[2] = ScreenUtils.getShortSide();
        landscapeThresholds[0] = ScreenUtils.getLongSide() / 120;
        landscapeThresholds[1] = ScreenUtils.getShortSide() / 100;
        landscapeThresholds[2] = ScreenUtils.getLongSide();
    }
}
