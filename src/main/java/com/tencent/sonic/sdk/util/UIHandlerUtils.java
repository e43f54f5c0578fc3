/*
 * Gives one shared Handler on the main looper, created the first time getInstance is called.
 * executeInMainThread runs a Runnable at once when the caller is already on the main thread and
 * otherwise posts it to the main queue, and its return value tells the caller which of the two
 * happened.
 */
package com.tencent.sonic.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * 跟handler相关的工具类
 */
public class UIHandlerUtils extends Handler {
    private static UIHandlerUtils instance;

    private UIHandlerUtils() {
        // Binding to the main looper makes posted work run on the UI thread whatever thread first
        // creates the instance.
        super(Looper.getMainLooper());
    }

    /**
     * UIHandlerUtils的单例类方法
     * @return UIHandlerUtils 实例
     */
    public static UIHandlerUtils getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (UIHandlerUtils.class) {
                if (instance == null) {
                    instance = new UIHandlerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 执行一段runnable到 ui线程
     *
     * @param uiRunnable runnable
     * @return 是否马上执行完成
     */
    public final boolean executeInMainThread(@NonNull Runnable uiRunnable) {
        // Returns false for null, the same answer as for deferred work, so false does not prove
        // the runnable was queued.
        if (uiRunnable == null) {
            return false;
        }
        boolean executeImmediate = UIHandlerUtils.isOnMainThread();
        if (executeImmediate) {
            uiRunnable.run();
        } else {
            this.post(uiRunnable);
        }
        return executeImmediate;
    }

    /**
     * 是否在主线程
     *
     * @return true 在主线程
     */
    public static boolean isOnMainThread() {
        // A thread without a looper gets null from myLooper, so it counts as not on the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
