package lab.com.commonview.config;

import android.app.Activity;

import video.yixia.tv.lab.system.StatusBarUtil;

/**
 * App-wide view settings: the tag of the page that set up the window last (empty: none).
 */
public class CommonViewConfig {

    public static String currentTag = "";

    public static void init() {
        currentTag = "";
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtil.setColor(activity, color, 0);
    }
}
