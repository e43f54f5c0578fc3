/*
 * Answers whether the app is in the foreground, whether a given activity is on top of the task
 * stack, and whether the process is 64-bit. On API 21 and later the foreground check reads a
 * static flag that the nested lifecycle tracker sets on each resume and clears on each pause.
 * Because of that, registerLifecycleTracker has to be called on the Application before
 * isAppOnForeground gives a useful answer. On older APIs the check instead asks ActivityManager
 * for the package of the top running task and compares it with the app's own package name.
 */
package com.kg.v1.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;

public class ForegroundUtils {

    public static int sdkForegroundState;

    /***
     * Description: 判断当前应用是否在前台
     *
     * api21以前根据栈顶任务判断，api21以后根据Activity生命周期判断
     * @param context
     * @return boolean
     */
    public static boolean isAppOnForeground(Context context) {
        // Starts false, so any path that cannot find a top package reports the app as in the
        // background.
        boolean result = false;
        // On API 21 and later the answer is only as current as the tracker; if the tracker was
        // never registered, the flag stays false.
        if (Build.VERSION.SDK_INT >= 21) {
            result = ActivityLifecycleTracker.isResumed();
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Gets a one-element array holding the top task's package, or null if the lookup
            // failed.
            String[] topPackageName = getTopPackageNames(manager);
            if (topPackageName != null && topPackageName.length > 0) {
                for (String packageName : topPackageName) {
                    // 栈顶的packageName如果是自己的包名，则说明在前台，否则在后台
                    if (TextUtils.equals(AppContext.packageName, packageName)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        if (Logger.isEnabled()) {
            Logger.log("ActivityLifecycle", "isAppOnForeground  = " + result);
        }

        return result;
    }

    /**
     * Asks for at most one running task; an empty list makes get(0) throw, and that exception,
     * along with any other, is caught and turned into null.
     */
    private static String[] getTopPackageNames(ActivityManager manager){
        try {
            List<ActivityManager.RunningTaskInfo> forTaskInfo = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo topActivity = forTaskInfo.get(0);
            return new String[]{topActivity.topActivity.getPackageName()};

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断当前栈顶的Activity
     *
     * @param context
     * @param activityName
     * @return
     */
    public static boolean isTopActivity(Context context, ComponentName activityName) {
        // Only SecurityException is caught, so activityName must be non-null because equals is
        // called on it directly.
        ActivityManager am;
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                // Compares the component of the top activity in the most recent task with the one
                // given, including both package and class.
                if (!runningTaskInfos.isEmpty() && activityName.equals(runningTaskInfos.get(0).topActivity)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
        }

        return false;
    }


    /**
     * 注册Activity生命周期的监听回调
     *
     * @param application
     */
    public static void registerLifecycleTracker(@NonNull Application application) {
        // Registers only on API 21 and later, the same condition under which isAppOnForeground
        // reads the tracker flag; below that level nothing is registered.
        if (Build.VERSION.SDK_INT >= 21) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
    }

    /**
     * 判断64bit
     *
     * @return
     */
    public static boolean is64BitDevice() {
        // Build.CPU_ABI is read up front but is used only on the pre-M branch.
        String CPU_ABI = Build.CPU_ABI;
        boolean is64;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later this reports whether the current process runs as 64-bit.
            is64 = Process.is64Bit();
        } else {
            // Before M, only these three ABI strings count as 64-bit; for example "armeabi-v7a"
            // yields false.
            is64 = TextUtils.equals(CPU_ABI, "arm64-v8a") || TextUtils.equals(CPU_ABI, "x86_64") || TextUtils.equals
                    (CPU_ABI, "mips64");
        }
        return is64;
    }

    /**
     * Activity生命周期的监听
     */
    @TargetApi(14)
    public static class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        private static final String TAG = "ActivityLifecycle";

        /**
         * One static flag shared by all tracker instances. Android pauses the old activity before
         * resuming the next, so the flag is briefly false while switching between two of the app's
         * activities.
         */
        private static boolean resumed;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onActivityCreated " + activity.getComponentName());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onActivityStarted " + activity.getComponentName());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any resumed activity of the app marks the app as in the foreground.
            resumed = true;
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onActivityResumed " + activity.getComponentName());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared on every pause; if another of the app's activities resumes next, the flag is
            // set to true again.
            resumed = false;
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onActivityPaused " + activity.getComponentName());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onActivityStopped " + activity.getComponentName());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onActivitySaveInstanceState " + activity.getComponentName());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onActivityDestroyed " + activity.getComponentName());
            }
        }

        /**
         * Returns the latest resumed or paused state recorded by the callbacks, or false if no
         * activity has resumed yet.
         */
        public static boolean isResumed() {
            return resumed;
        }
    }
}
