/*
 * Identifies the current process by its name. The name is looked up once through ActivityManager
 * and kept in a static field that every check here reads.
 */
package com.kg.v1.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

@SuppressWarnings("unused")
public class ProcessUtils {
    private static String cachedProcessName;

    /**
     * 是不是在主进程中
     */
    public static boolean isMainProcess(Context context) {
        // The main process is named after the package, so any other process of the app gives
        // false. The context must be non-null here because getPackageName is called on it.
        String processName = getCurrentProcessName(context);
        String packageName = context.getPackageName();
        return TextUtils.equals(packageName, processName);
    }


    public static boolean isFfmpegUgcProcess(Context context) {
        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
        if (currentProcessName != null) {
            // For example, package com.example gives the suffix ":com.example_ffmpeg_ugc".
            String ffmpegUgcProcessName = ":" + context.getPackageName() + "_ffmpeg_ugc";
            return currentProcessName.endsWith(ffmpegUgcProcessName);
        }
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isProcessNameValid(Context context) {
        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
        if (currentProcessName != null) {
            return currentProcessName.endsWith("");
        }
        return false;
    }

    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName(Context context) {
        // A null context returns whatever is cached, possibly null. A lookup that finds no
        // matching pid returns null without caching, so the next call retries. Any exception
        // returns the cached value.
        if (context == null) {
            return cachedProcessName;
        }
        try {
            if (cachedProcessName == null) {
                ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : activityMgr.getRunningAppProcesses()) {
                    int pid = Process.myPid();
                    if (info.pid == pid) {
                        cachedProcessName = info.processName;
                        return cachedProcessName;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            return cachedProcessName;
        }
        return cachedProcessName;
    }
}
