package lab.com.commonview.transition;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

public class SceneTransitions {

    /** call before setContentView: lets the activity run scene transitions */
    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                activity.getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            } catch (RuntimeException ignore) {
                // content already set
            }
        }
    }
}
