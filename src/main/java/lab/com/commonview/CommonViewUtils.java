/*
 * Static helpers for an activity's list and pager views, status bar and full-screen mode. Some are
 * pairs with swapped arguments that run the same code: the two setStatusBarColor overloads, and
 * setStatusBarCompat with setImmersive, which both call ConfigValues.apply. setFullScreenMode
 * turns full screen off through resetScreenMode with the status bar shown.
 */
package lab.com.commonview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import video.yixia.tv.lab.system.ConfigValues;
import video.yixia.tv.lab.system.StatusBarUtil;

/**
 * Shared view and window set-up for pages, lists and the player.
 */
public class CommonViewUtils {

    /** card rows are recycled, so they keep no saved view state of their own */
    public static void init(View view) {
        view.setSaveFromParentEnabled(false);
    }

    public static void initListView(ListView listView) {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A transparent cache hint and selector stop the list from drawing a coloured background
        // while scrolling or a highlight on tap.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
    }

    public static void setupViewPager(ViewPager viewPager) {
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtil.setColor(activity, color, 0);
    }

    public static void setStatusBarColor(int color, Activity activity) {
        setStatusBarColor(activity, color);
    }

    /** light: dark icons on a light bar */
    public static void setStatusBarLight(boolean light, Activity activity) {
        if (light) {
            StatusBarUtil.setLightMode(activity);
        } else {
            StatusBarUtil.setDarkMode(activity);
        }
    }

    public static void setStatusBarCompat(boolean immersive, Activity activity) {
        ConfigValues.apply(activity, immersive);
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        ConfigValues.apply(activity, immersive);
    }

    /** full screen (no status or navigation bar) in landscape, normal otherwise */
    public static void setFullScreenMode(Activity activity, boolean fullScreen) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY is added only from KitKat on, where the flag exists. On older systems
        // the bars are hidden without it.
        int immersive = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The new flags are ORed into the current ones, so system UI flags set elsewhere stay
            // on.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | immersive);
        } else {
            // Turning full screen off always shows the status bar again.
            resetScreenMode(true, activity);
        }
    }

    public static void resetScreenMode(boolean showStatusBar, Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // Clears exactly the three flags that setFullScreenMode can set and keeps all others.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // With showStatusBar false, the system UI flags are still cleared but FLAG_FULLSCREEN
        // stays, so the window keeps hiding the status bar.
        if (showStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
