/*
 * Sends tagged messages to android.util.Log at info, debug, warn and error level, only while
 * Logger reports debug logging as enabled. Each message is prefixed with the calling method's name
 * and line number, taken from the current thread's stack trace; the three-argument forms also
 * append a caller-supplied method name.
 */
package com.danikula.videocache;

import android.util.Log;

import video.yixia.tv.playcorelib.util.Logger;

public class ProxyLogger {

    /**
     * Every method takes its own TAG parameter, which hides this constant, so the tag passed in is
     * the one that is logged.
     */
    public static final String TAG = "VideoCache";

    public static boolean isEnabled() {
        // Callers may check this first, but every log method also checks it again itself.
        return Logger.isDebugEnabled();
    }

    public static void info(String TAG,String message) {
        // The check comes before the stack trace is captured, so disabled logging skips that cost.
        if (!isEnabled())
            return;
        // On Android, frames 0 to 2 are VMStack, Thread.getStackTrace and this method, so frame 3
        // is the direct caller; calling through another helper would report that helper instead.
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();
        // The text takes the form "load()<42> : message".
        Log.i(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message);
    }

    public static void info(String TAG,String message, String callingMethodName) {
        if (!isEnabled())
            return;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();
        // The extra name follows ">> ", e.g. "load()<42> : message>> onStart".
        Log.i(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message
                + ">> " + callingMethodName);
    }

    public static void debug(String TAG,String message) {
        if (!isEnabled())
            return;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();
        Log.d(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message);
    }

    public static void debug(String TAG,String message, String callingMethodName) {
        if (!isEnabled())
            return;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();
        Log.d(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message
                + ">> " + callingMethodName);
    }

    public static void warn(String TAG,String message) {
        if (!isEnabled())
            return;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();

        // Only the Log level differs from the other overloads; the prefix is built the same way.
        Log.w(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message);
    }

    public static void warn(String TAG,String message, String callingMethodName) {
        if (!isEnabled())
            return;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();

        Log.w(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message
                + ">> " + callingMethodName);
    }

    public static void error(String TAG,String message) {
        if (!isEnabled())
            return;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();
        Log.e(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message);
    }

    public static void error(String TAG,String message, String callingMethodName) {
        if (!isEnabled())
            return;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();
        Log.e(TAG, stes[3].getMethodName() + "()<"
                + stes[3].getLineNumber() + "> : "
                + message
                + ">> " + callingMethodName);
    }
}
