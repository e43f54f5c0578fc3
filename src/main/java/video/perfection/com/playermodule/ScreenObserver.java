/*
 * Reports screen-on, screen-off and user-present broadcasts to a single listener.
 * startObservingAsPassword stores the listener, registers a receiver for the three actions on the
 * stored context, and then reports the current state at once. stopObserving unregisters that
 * receiver, so it must come after a start. The screen state comes from PowerManager.isScreenOn,
 * looked up by reflection into a static field.
 */
package video.perfection.com.playermodule;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenObserver {
    public interface ScreenStateListener { // 返回给调用者屏幕状态信息
        /**
         * The argument is the result of isKeyguardLocked, so it is true while the lock screen
         * restricts input.
         */
        void onScreenOn(boolean isKeyGuardNone);

        void onScreenOff();

        void onUserPresent();
    };

    private static String TAG = "ScreenObserver";

    private Context mContext;

    private ScreenStateListener mScreenStateListener;

    /**
     * Static, so every new ScreenObserver looks it up again and overwrites it; it stays null if
     * the lookup fails.
     */
    private static Method isScreenOnMethod;

    private ScreenReceiver screenReceiver;

    public ScreenObserver(Context context) {
        mContext = context;
        screenReceiver = new ScreenReceiver();

        try {
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
        } catch (Exception e) {
            // If the lookup fails, isScreenOn later catches the failed call and reports the screen
            // as off.
            Log.d(TAG, "API < 7," + e);
        }
    }

    /**
     * The listener is stored before registering because the receiver calls it without a null
     * check.
     */
    public void startObservingAsPassword(ScreenStateListener listener) {
        mScreenStateListener = listener;
        registerListener();
        // 获取当前状态
        notifyScreenState();
    }

    /***
     * 初始化屏幕状态
     */
    private void notifyScreenState() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (isScreenOn(powerManager)) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn(isKeyguardLocked(mContext));
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
     * calling this before a start, or twice, fails.
     */
    public void stopObserving() {
        mContext.unregisterReceiver(screenReceiver);
    }

    // 动态注册广播接收器
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(screenReceiver, filter);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mScreenStateListener.onScreenOn(isKeyguardLocked(context));
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                mScreenStateListener.onUserPresent();
            }
        }

    }

    /**
     * Any failure, including a null method, yields false, so the listener hears onScreenOff.
     */
    private static boolean isScreenOn(PowerManager powerManager) {
        boolean isScreenOn = false;
        try {
            isScreenOn = (Boolean) isScreenOnMethod.invoke(powerManager);
        } catch (Exception e) {

        }
        return isScreenOn;
    }

    /**
     * Returns true while the keyguard restricts input, for example while the lock screen is
     * showing.
     */
    public static final boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
