/*
 * Looks up drawables, colors, booleans and strings through the app-wide context from AppContext.
 * When no context is set, each method returns a neutral value instead of throwing: null for a
 * drawable or string, 0 for a color, false for a boolean.
 */
package com.kg.v1.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

public class ResourceUtils {

    public static Drawable getDrawable(int id) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        // Passes the context's theme so that theme-dependent drawables and colors resolve against
        // the current theme.
        return ResourcesCompat.getDrawable(context.getResources(), id, context.getTheme());
    }

    public static int getColor(int id) {
        Context context = AppContext.getContext();
        if (context == null) {
            return 0;
        }
        return ResourcesCompat.getColor(context.getResources(), id, context.getTheme());
    }

    public static boolean getBoolean(int id) {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        return context.getResources().getBoolean(id);
    }

    public static String getString(int id) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        // getText may return styled text; String.valueOf turns it into a plain String, so any
        // styling is dropped.
        return String.valueOf(context.getText(id));
    }
}
