/*
 * Holds process-wide static state: the application Context set through setContext, platform and
 * channel strings, an app type code, and a lazily created main-thread Handler. getContext and get
 * return null until setContext runs, and hasContext checks for that.
 */
package com.kg.v1.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    public static String packageName = "com.melmemex.video";
    public static String channel = "";
    public static String platform = "ANDROID";
    public static int appType = -1;

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static boolean hasContext() {
        return appContext != null;
    }

    /**
     * Holder idiom: the Handler is built when the JVM first initializes this class, on the first
     * getMainHandler call.
     */
    static class MainHandlerHolder {
        static final Handler handler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainHandler() {
        return MainHandlerHolder.handler;
    }

    public static String getPlatform() {
        return platform;
    }


    /**
     * True only when appType is 1 or 3, so the default of -1 gives false.
     */
    public static boolean isValidAppType() {
        return appType == 1
                || appType == 3;
    }
}
