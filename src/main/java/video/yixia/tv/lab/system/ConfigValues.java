/*
 * Switches an activity's window between drawing its content under a transparent status bar and
 * laying it out below the bar. The work happens in apply, and the other methods only delegate to
 * it. A null activity or a device before Lollipop makes every call do nothing.
 */
package video.yixia.tv.lab.system;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.graphics.Color;

/**
 * Immersive status bar: the page draws under a transparent status bar (on) or below it (off).
 */
public class ConfigValues {

    public static void apply(Activity activity, boolean immersive) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // setStatusBarColor takes effect only when translucent status is cleared and system-bar
        // background drawing is enabled, so these flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (immersive) {
            // The OR keeps any other system UI flags already on the decor view.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // The mask clears only the two layout flags, and the status bar color stays as it was
            // last set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
        }
    }

    // other names the pages use for apply
    public static void configure(Activity activity, boolean immersive) {
        apply(activity, immersive);
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        apply(activity, immersive);
    }

    public static void setFlag(Activity activity, boolean immersive) {
        apply(activity, immersive);
    }

    public static void setup(Activity activity, boolean immersive) {
        apply(activity, immersive);
    }

    public static void setTranslucentStatusBar(Activity activity, boolean immersive) {
        apply(activity, immersive);
    }

    public static void setTranslucent(Activity activity, boolean immersive) {
        apply(activity, immersive);
    }
}
