package lab.com.commonview.tip;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Places a tip's system Toast where the in-app tip window would be: the middle of the screen.
 */
public class ToastHelper {

    public static void attach(Toast toast, Activity activity) {
        toast.setGravity(Gravity.CENTER, 0, 0);
    }
}
