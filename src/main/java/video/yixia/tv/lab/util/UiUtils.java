/*
 * Reads and requests the screen orientation, toggles the keep-screen-on window flag and formats
 * play times. Each method that takes a context or activity accepts null.
 */
package video.yixia.tv.lab.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Orientation, screen-on and time-text helpers for the player pages.
 */
public class UiUtils {

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setLandscape(Activity activity, boolean landscape) {
        if (activity != null) {
            // Sensor landscape lets the device use either landscape side, while the other choice
            // locks the screen to portrait.
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (activity == null) return;
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** 65000 -> "01:05", 3725000 -> "1:02:05" */
    public static String formatTimeMs(long timeMs) {
        // Negative times clamp to 0 and fractions of a second are dropped: 3725000 ms is 3725 s,
        // so h=1, m=62%60=2 and s=5.
        long total = Math.max(0, timeMs) / 1000;
        long h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
