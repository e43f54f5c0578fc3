/*
 * Turns touch gestures over the player into Handler messages. Taps become single- or double-tap
 * messages. A drag is classed either as vertical, meaning volume on the right half of the screen
 * and brightness on the left half, or as horizontal, meaning a seek. onDown resets the state kept
 * for each gesture. onScroll picks the gesture type and records it in gestureState, which then
 * blocks the other type for the rest of the drag. rescheduleMessage closes a gesture by sending
 * the final seek or scheduling a hide message one second later. Pixel thresholds come from the
 * screen size and are chosen per orientation through selectThresholds.
 */
package com.daldevik.fragment;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.kg.v1.util2.ScreenUtils;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Message codes are consecutive ints from 256 to 266 and reach the handler as Message.what.
     * They overlap the numeric range of the PlayerViewHost event codes, so the two sets must not
     * share one handler.
     */
    public static int msgHideBrightness = 256;
    public static int msgHideVolume = msgHideBrightness + 1;
    public static int msgSeekTick = msgHideVolume + 1;
    public static int msgSeekForward = msgSeekTick + 1;
    public static int msgSeekBackward = msgSeekForward + 1;
    public final static int msgVolumeUp = msgSeekBackward + 1;
    public final static int msgVolumeDown = msgVolumeUp + 1;
    public final static int msgBrightnessUp = msgVolumeDown + 1;
    public final static int msgBrightnessDown = msgBrightnessUp + 1;
    public static int msgSingleTap = msgBrightnessDown + 1;
    public static int msgDoubleTap = msgSingleTap + 1;

    /**
     * Upper limit for seekStep.
     */
    private static final int maxSeekStep = 60;

    /**
     * Raw Y of the last vertical step that sent a message, reset to 0 on each down. The horizontal
     * branch also compares raw X against it.
     */
    private float lastPosition;
    private float lastRawX;
    /**
     * Upward distance from the down point at the last vertical step. It is positive when the
     * finger is above the down point and is sent as arg1.
     */
    private float verticalDistance;
    /**
     * Counts move events that passed the threshold checks. The first two are ignored.
     */
    private int moveCount;
    private int downRawX;
    /**
     * Message code of the current gesture, or 0 before a gesture type has been chosen.
     */
    private int gestureState;
    private int seekStep;

    /**
     * Index 0 holds the pixels per horizontal seek step, index 1 the minimum vertical movement,
     * and index 2 the screen width in that orientation, which is used to split the screen into
     * left and right halves.
     */
    private int[] portraitThresholds = new int[3];
    private int[] landscapeThresholds = new int[3];

    /**
     * Null until the constructor selects the portrait set.
     */
    private int[] activeThresholds = null;

    private Handler handler;

    public GestureListener(Handler handler) {
        this.handler = handler;
        initThresholds();
        selectThresholds(false);
    }

    public void selectThresholds(boolean isLandscape){
        activeThresholds = isLandscape ? landscapeThresholds : portraitThresholds;
    }

    /**
     * Seeks are committed by sending their last step with arg2 = 1, followed one second later by
     * msgSeekTick. Volume and brightness only schedule their popup's hide message. gestureState is
     * left as it is until the next onDown.
     */
    public void rescheduleMessage() {
        lastRawX = 0;
        if (gestureState == msgSeekBackward || gestureState == msgSeekForward) {
            handler.obtainMessage(gestureState, seekStep, 1).sendToTarget();
            handler.sendEmptyMessageDelayed(msgSeekTick, 1000);
        } else if (gestureState == msgVolumeDown || gestureState == msgVolumeUp) {
            handler.sendEmptyMessageDelayed(msgHideVolume, 1000);
        } else if (gestureState == msgBrightnessUp
                || gestureState == msgBrightnessDown) {
            handler.sendEmptyMessageDelayed(msgHideBrightness, 1000);
        }
    }

    
    /**
     * The detector calls this only once a double tap has been ruled out.
     */
    @Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
    	handler.sendEmptyMessage(msgSingleTap);
		return true;
	}


	@Override
	public boolean onDoubleTap(MotionEvent e) {
		handler.sendEmptyMessage(msgDoubleTap);
		return true;
	}


	/**
	 * Classifies each move by comparing its displacement from the down event along Y and along X.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
        // A move can arrive without a matching down event.
        if (e1 == null || e2 == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 8) {
            // Drags with more than one finger are consumed without sending anything.
            if (e1.getPointerCount() > 1) {
                return true;
            }
        }

        if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {
            // A vertical move is ignored when it is within activeThresholds[1] of the last step,
            // or when a seek has already started, so a drag never switches type.
            if (Math.abs(e2.getRawY() - lastPosition) <= activeThresholds[1] || gestureState == msgSeekBackward || gestureState == msgSeekForward) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // The first two qualifying moves are dropped to filter out jitter before a gesture
            // starts.
            if (++moveCount < 3) {
                return false;
            }
            if (e1.getRawY() > e2.getRawY()) {
                // downRawX * 2 > width means the drag started on the right half of the screen.
                // Example in portrait with a short side of 1080: a down point at x = 600 gives
                // 1200 > 1080, so the volume branch is taken.
                if (downRawX * 2 > activeThresholds[2]) {
                    // The message code is chosen by comparing the previous upward distance with
                    // the current one. arg1 carries the previous value, because verticalDistance
                    // is only updated after the send, so the first step sends 0.
                    if (verticalDistance > (e1.getRawY() - e2.getRawY())) {
                        gestureState = msgVolumeUp;
                    } else {
                        gestureState = msgVolumeDown;
                    }
                    handler.obtainMessage(gestureState, (int) verticalDistance, 0).sendToTarget();
                } else {
                    if (verticalDistance > (e1.getRawY() - e2.getRawY())) {
                        gestureState = msgBrightnessDown;
                    } else {
                        gestureState = msgBrightnessUp;
                    }
                    handler.obtainMessage(gestureState, (int) verticalDistance, 0).sendToTarget();
                }
            } else {
                if (downRawX * 2 > activeThresholds[2]) {
                    if (verticalDistance < (e1.getRawY() - e2.getRawY())) {
                        gestureState = msgVolumeDown;
                    } else {
                        gestureState = msgVolumeUp;
                    }
                    // While dragging below the down point, any pending hide message is cancelled
                    // so the popup stays visible.
                    if (handler.hasMessages(msgHideVolume)) {
                        handler.removeMessages(msgHideVolume);
                    }
                    handler.obtainMessage(gestureState, (int) verticalDistance, 0).sendToTarget();
                } else {
                    if (verticalDistance < (e1.getRawY() - e2.getRawY())) {
                        gestureState = msgBrightnessUp;
                    } else {
                        gestureState = msgBrightnessDown;
                    }
                    if (handler.hasMessages(msgHideBrightness)) {
                        handler.removeMessages(msgHideBrightness);
                    }
                    handler.obtainMessage(gestureState, (int) verticalDistance, 0).sendToTarget();
                }
            }
            // Stores this step as the reference for the next threshold check and direction
            // comparison.
            lastPosition = e2.getRawY();
            verticalDistance = e1.getRawY() - e2.getRawY();
        } else {

            // A horizontal move is ignored when it is within activeThresholds[0] of lastPosition,
            // or when a volume or brightness gesture has already started.
            if (Math.abs(e2.getRawX() - lastPosition) <= activeThresholds[0] || gestureState == msgVolumeDown || gestureState == msgVolumeUp
                    || gestureState == msgBrightnessUp || gestureState == msgBrightnessDown) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // A step size of 0, which happens on a side shorter than 120 px, would cause a
            // division by zero on the next line.
            if (++moveCount < 3 || activeThresholds[0] == 0) {
                return false;
            }

            // Integer steps of horizontal travel. Example with a 1920 px long side in portrait:
            // steps are 16 px, so a 400 px drag gives 25. The cap of 60 is reached at 960 px.
            seekStep = (int)Math.abs(e1.getRawX() - e2.getRawX()) / activeThresholds[0];

            seekStep = seekStep > maxSeekStep ? maxSeekStep : seekStep;

            if (e1.getRawX() > e2.getRawX()) {
                // arg1 is the step count. arg2 tells whether this step moved in the same direction
                // as the previous one, measured against lastRawX, which starts at 0 after
                // rescheduleMessage.
                handler.obtainMessage(msgSeekForward, seekStep, (e2.getRawX() < lastRawX) ? msgSeekForward : msgSeekBackward)
                        .sendToTarget();
                gestureState = msgSeekForward;
            } else {
                handler.obtainMessage(msgSeekBackward, seekStep, (e2.getRawX() > lastRawX) ? msgSeekBackward : msgSeekForward)
                        .sendToTarget();
                gestureState = msgSeekBackward;
            }
            lastRawX = e2.getRawX();
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
	
	@Override
    public boolean onDown(MotionEvent e) {
        // Resets everything a previous gesture left behind, apart from lastRawX and seekStep.
        lastPosition = 0;
        verticalDistance = 0;
        moveCount = 0;
        gestureState = 0;
        downRawX = (int) e.getRawX();
        return true;
    }
	
	
	/**
	 * Example with a 1920 by 1080 screen: the portrait set is 16, 19 and 1080, and the landscape
	 * set is 9, 10 and 1920.
	 */
	private void initThresholds() {
		 //竖屏
        portraitThresholds[0] = ScreenUtils.getLongSide() / 120;
        portraitThresholds[1] = ScreenUtils.getLongSide() / 100;
        portraitThresholds[2] = ScreenUtils.getShortSide();
         //横屏
        landscapeThresholds[0] = ScreenUtils.getShortSide() / 120;
        landscapeThresholds[1] = ScreenUtils.getShortSide() / 100;
        landscapeThresholds[2] = ScreenUtils.getLongSide();
	}
}
