/*
 * Opens Android system settings screens for this app. Each public method builds an intent and
 * passes it to start, which uses startActivityForResult for a non-negative request code and
 * startActivity otherwise. If no activity handles the intent, start falls back to the general
 * settings screen. A null activity is ignored.
 */
package video.perfection.com.commonbusiness.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system settings pages: this app's notification settings, its details page, or the
 * settings home. requestCode -1 starts without expecting a result.
 */
public class SettingsHelper {

    private SettingsHelper() {
    }

    public static void openNotificationSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent;
        // The per-app notification settings screen exists from Android 8.0 (API 26) and needs the
        // package extra; older versions get the app details screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = appDetails(activity);
        }
        start(activity, intent, requestCode);
    }

    public static void openAppSettings(Activity activity) {
        openAppSettings(activity, -1);
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        if (activity != null) {
            start(activity, appDetails(activity), requestCode);
        }
    }

    public static void openSystemSettings(Activity activity) {
        if (activity != null) {
            start(activity, new Intent(Settings.ACTION_SETTINGS), -1);
        }
    }

    /**
     * The "package" URI built from the package name tells the details screen which app to show.
     */
    private static Intent appDetails(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            // For example, requestCode 5 calls startActivityForResult with 5, while -1 calls plain
            // startActivity.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // The fallback is started without a result and outside the try, so if no settings home
            // exists either, the exception propagates to the caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
