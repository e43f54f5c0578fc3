/*
 * Counts crashes in a shared-preferences file so startup code can ask whether the app crashed
 * repeatedly a moment ago. install wraps the current default uncaught-exception handler once. Each
 * recorded crash bumps a counter and stamps the time before the wrapped handler runs. When the
 * handler is built on the main thread, it also restarts the main looper inside a catch loop, so
 * exceptions thrown there go through the same path.
 */
package com.smart.video.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.kg.v1.util.AppContext;

import java.lang.Thread.UncaughtExceptionHandler;

import video.yixia.tv.lab.crash.CrashPolicy;

/**
 * 捕捉没有捕获的异常
 */
public class CrashHandler {
    private static SharedPreferences preferences;
    private static final String PREF_NAME = "crash";
    private static final String KEY_COUNT = "count";
    private static final String KEY_LAST_TIME = "last_time";

    private static UncaughtHandler handler;

    /**
     * Creation runs under a lock, so concurrent calls create one handler, and that handler
     * captures whatever default handler existed at the first call. Installation is skipped if the
     * current default is already an UncaughtHandler, and any failure is swallowed.
     */
    public static final void install() {
        synchronized (UncaughtHandler.class) {
            if (null == handler) {
                handler = new UncaughtHandler(Thread.getDefaultUncaughtExceptionHandler());
            }
        }
        try {
            UncaughtExceptionHandler uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (uncaughtHandler == null || !(uncaughtHandler instanceof UncaughtHandler))
                Thread.setDefaultUncaughtExceptionHandler(handler);
        } catch (Throwable t) {
        }
    }

    /**
     * Caches the first preferences object; later calls reuse it whatever context they pass.
     */
    static SharedPreferences getPreferences(Context context) {
        if (null == preferences) {
            preferences = context.getSharedPreferences(PREF_NAME,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
            return preferences;
        } else {
            return preferences;
        }
    }

    /**
     * 记录异常的次数和时间
     */
    static void saveCrashInfo(final Context context, final String info) {
        if (null == context) {
            return;
        }
        try {
            Log.d("KK", "save info>>>");
            // 累计异常的次数和时间
            final SharedPreferences preferences = getPreferences(context);
            final SharedPreferences.Editor pfEditor = preferences.edit();
            // With the stored default of 0, the first crash writes a count of 1. commit writes
            // synchronously, so the record is on disk before control passes to the previous
            // handler.
            int count = preferences.getInt(KEY_COUNT, 0);
            long currtime = System.currentTimeMillis();
            pfEditor.putLong(KEY_LAST_TIME, currtime);
            pfEditor.putInt(KEY_COUNT, count + 1);
            pfEditor.commit();
        } catch (Throwable t) {
        }
    }

    /**
     * Returns false only when more than 5 crashes are stored and the last one was under 30 seconds
     * ago. For example, a count of 6 with a crash 10 seconds back returns false, while a count of
     * 5, or a crash 40 seconds back, returns true. A null context returns true.
     */
    public static boolean isSafeToStart(Context context) {
        int count = 0;
        long lasttime = 0;
        if (null != context) {
            final SharedPreferences preferences = getPreferences(context);
            count = preferences.getInt(KEY_COUNT, 0);
            lasttime = preferences.getLong(KEY_LAST_TIME, 0);
            Log.d("KK", "crash count+=:" + count);
            Log.d("KK", "last crash time:" + lasttime);
            long currTime = System.currentTimeMillis();
            if (count > 5 && currTime - lasttime < 30 * 1000) {
                Log.d("KK", "!enable demaon");
                return false;
            }
        }
        return true;
    }

    /**
     * 没有被捕获的异常处理
     */
    static final class UncaughtHandler implements UncaughtExceptionHandler {
        final UncaughtExceptionHandler defaultHandler;

        public UncaughtHandler(final UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
            // Only a handler built on the main thread installs the looper loop.
            if (Looper.getMainLooper() != null && Looper.getMainLooper() == Looper.myLooper()) {
                Handler h = new Handler(Looper.getMainLooper());
                // 在主线程中重新进入消息循环，捕获循环中抛出的异常
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        for (; ; ) {
                            try {
                                // When a message throws, the exception is caught here and the for
                                // loop calls loop again, so the main thread keeps processing
                                // messages instead of ending.
                                Looper.loop();
                            } catch (Throwable e) {
                                Log.d("KK", "crash=" + e);
                                uncaughtException(Looper.getMainLooper().getThread(), e);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Both branches defer to the previous handler when one exists; the policy only decides
            // whether the crash is counted first. If there is no previous handler and recording is
            // off, the process kills itself.
            if (CrashPolicy.shouldRecordCrash(AppContext.getContext())) {
                saveCrashInfo(AppContext.getContext(), null);
                if (null != defaultHandler) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            } else {
                if (null != defaultHandler) {
                    defaultHandler.uncaughtException(thread, ex);
                } else {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
        }

    }
}
