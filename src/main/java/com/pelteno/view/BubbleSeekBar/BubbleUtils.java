/*
 * Small helpers for the seek bar: a cached check for whether the system property MIUI_VERSION_PROP
 * is present, and dp or sp to pixel conversion using the system display metrics.
 */
package com.pelteno.view.BubbleSeekBar;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class BubbleUtils {

    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

    /**
     * null means not checked yet; isMiui sets it once and reuses it afterwards.
     */
    private static Boolean miuiCache = null;
    private static Properties buildProperties = new Properties();

    static boolean isMiui() {
        if (miuiCache == null) {
            // Below API 26 the property is looked up in the system partition's build.prop. A read
            // failure leaves the properties empty, so the check yields false.
            if (Build.VERSION.SDK_INT < 26) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                    buildProperties.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                miuiCache = buildProperties.containsKey(MIUI_VERSION_PROP);
            } else {
                try {
                    // From API 26 the hidden SystemProperties.get is called by reflection. An
                    // empty or missing value, or any reflection failure, counts as false.
                    miuiCache = !TextUtils.isEmpty((String) Class.forName("android.os.SystemProperties")
                            .getDeclaredMethod("get", String.class).invoke(null, MIUI_VERSION_PROP));
                } catch (Exception e) {
                    miuiCache = false;
                }
            }
        }
        return miuiCache;
    }

    static int dpToPx(int dp) {
        // The cast truncates: 3 dp at density 2.75 gives 8.25, so 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }
}
