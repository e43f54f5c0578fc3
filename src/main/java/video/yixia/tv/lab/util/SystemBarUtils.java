package video.yixia.tv.lab.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import video.yixia.tv.lab.system.StatusBarUtil;

/**
 * Heights of the system bars and of the soft keyboard.
 */
public class SystemBarUtils {

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getInstance().getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources r = context.getResources();
        int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    /** the part of the window the keyboard covers, in px (0 when it is hidden) */
    public static int getKeyboardHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        Activity activity = (Activity) context;
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int screen = activity.getWindow().getDecorView().getRootView().getHeight();
        int height = screen - visible.bottom - getNavigationBarHeight(activity);
        return Math.max(0, height);
    }
}
