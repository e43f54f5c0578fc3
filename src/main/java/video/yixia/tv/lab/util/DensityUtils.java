/*
 * Converts dp to pixels and reads screen size and density from the context's display metrics, and
 * each of the extra dp names delegates to dpToPx. It also measures a detached view's natural size
 * and changes a view's visibility only when it differs.
 */
package video.yixia.tv.lab.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen density and size helpers.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // other names the callers use for dpToPx
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2pxRounded(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int convertDp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** xxhdpi and above */
    public static boolean isHighDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    /** measures an unattached view with unspecified bounds: {width, height} */
    public static int[] measureView(View view) {
        // UNSPECIFIED with size 0 lets the view take the size its content wants, with no parent
        // limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void setVisibility(View view, int visibility) {
        // A null view is ignored, and an equal value skips the setVisibility call.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
