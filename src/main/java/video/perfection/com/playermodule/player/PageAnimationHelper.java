/*
 * Keeps process-wide static state for a page transition animation: a touch coordinate, a duration
 * derived from its y value, and the times of the last clicks on two entry points. setPosition has
 * to run before startAnimation for the animation length to follow the touch. The click-expiry
 * checks use twice that same duration, so a shorter animation also shortens the window in which a
 * repeat click still counts as recent.
 */
package video.perfection.com.playermodule.player;

import android.animation.Animator;
import android.view.animation.LinearInterpolator;

import com.kg.v1.util2.ScreenUtils;
import video.yixia.tv.playcorelib.util.Logger;

public class PageAnimationHelper {
    private static final String TAG = "BasePageHelp";
    /**
     * hasPosition compares both coordinates against this value, and resetPosition and
     * clearPosition write it back.
     */
    private static final int INVALID_POSITION = -65670;
    private static int positionX = INVALID_POSITION;//记录x坐标
    private static int positionY = INVALID_POSITION;//记录y坐标
    private static long animationDuration = 400;//动画时长

    /**
     * Both click times start at 0, so each expiry check returns true until the matching record
     * method has run.
     */
    private static long lastSquareClickMillis = 0;//上次点击的时间
    private static long lastMainClickMillis = 0;

    private static int status;


    public static void recordSquareClick(){
        if (Logger.isDebug()) {
            Logger.d(TAG, "animation kgPlayerSquare onClick");
        }
        lastSquareClickMillis = System.currentTimeMillis();
    }
    public static void recordMainClick(){
        if (Logger.isDebug()) {
            Logger.i(TAG, "animation mainActivity onClick");
        }
        lastMainClickMillis = System.currentTimeMillis();
    }
    //判断是否在允许响应点击之内
    public static boolean isSquareClickExpired() {
        // The window follows the current duration: 200 ms gives a 400 ms window and 400 ms gives
        // 800 ms.
        long duration = 2 * animationDuration;
        return System.currentTimeMillis() - lastSquareClickMillis > duration;
    }

    public static boolean isMainClickExpired() {
        long duration = 2 * animationDuration;
        return System.currentTimeMillis() - lastMainClickMillis > duration;
    }

    public static int getPositionX() {
        return positionX;
    }

    //记录坐标
    public static void setPosition(int x, int y) {
        PageAnimationHelper.positionX = x;
        PageAnimationHelper.positionY = y;
        // The duration scales with the distance of y from 0 against the screen's long side. With a
        // long side of 1920, y = 384 gives 384 * 2.5 * 400 / 1920 = 200, while y = 960 gives 500,
        // which the clamp below lowers to 400.
        animationDuration = (int) (Math.abs(y) * 2.5f * 400 / ScreenUtils.getLongSide());
        //规范一下动画的时长控制在 [200,400] 之间
        animationDuration = Math.max(200, animationDuration);
        animationDuration = Math.min(400, animationDuration);

        if (Logger.isDebug()) {
            Logger.d(TAG, "x = " + x + ";y=" + y + "; animationDuration = " + animationDuration);
        }
    }

    public static int getPositionY() {
        return positionY;
    }

    public static boolean hasPosition() {
        return positionX != INVALID_POSITION && positionY != INVALID_POSITION;
    }

    public static void resetPosition() {
        positionX = INVALID_POSITION;
        positionY = INVALID_POSITION;
        if (Logger.isDebug()) {
            Logger.d(TAG, "reset xy");
        }
    }

    public static void clearPosition() {
        positionX = INVALID_POSITION;
        positionY = INVALID_POSITION;
        if (Logger.isDebug()) {
            Logger.d(TAG, "reset");
        }
    }

    public static void setPlayerEnabled(boolean enabled) {

    }


    public static void startAnimation(Animator animation) {
        // Uses whatever duration the last setPosition call left, or 400 if none has run, and
        // installs a new linear interpolator on each call.
        animation.setDuration(animationDuration);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    public static int getStatus() {
        return status;
    }
}
