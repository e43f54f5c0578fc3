/*
 * Static helpers that show, hide or toggle the soft keyboard through the system
 * InputMethodManager.
 */
package video.yixia.tv.lab.system;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘相关的工具类
 */
public class KeyboardUtil {

    /**
     * 打开或关闭软键盘
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The first argument applies when the toggle shows the keyboard, the second when it
            // hides it; 0 places no restriction on hiding.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context c, View view) {
        // Any failure, including a null view, is swallowed, so this method never throws.
        try {
            InputMethodManager imm = (InputMethodManager) c
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // With no argument, isActive reports whether any view is active for input; when
                // none is, nothing is hidden.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 显示、隐藏键盘
     */
    public static void toggleSoftInputIfActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // HIDE_NOT_ALWAYS keeps the toggle from hiding a keyboard that was shown with
            // SHOW_FORCED.
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏活动窗口的键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // The window token comes from the focused view, so with nothing focused there is no window
        // to hide the keyboard from.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
