package lab.com.commonview.utils;

import android.app.Activity;

public class ActivityUtils {

    /** finishes this activity and the ones below it in its task */
    public static void finishAll(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
