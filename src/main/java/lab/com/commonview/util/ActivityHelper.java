/*
 * Finishes an activity with its closing animation turned off, and does nothing for null or for an
 * activity that is already finishing.
 */
package lab.com.commonview.util;

import android.app.Activity;

public class ActivityHelper {

    /** finishes without the closing animation */
    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
