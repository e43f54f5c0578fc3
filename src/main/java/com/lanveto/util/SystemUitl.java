/*
 * Static helpers that query the running device. They use ActivityManager for the process identity,
 * system properties and Build for vendor ROM detection, and PackageManager and ActivityManager to
 * check whether a package is installed or a service is running. The vendor checks share
 * getSystemProperty, which reads android.os.SystemProperties by reflection and falls back to the
 * caller's default. The current process name is cached in a static field after the first
 * successful lookup.
 */
package com.lanveto.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class SystemUitl implements Unobfuscatable {

    /**
     * Lowercased once at class load, so the comparisons below use lowercase literals.
     */
    public static final String manufacture = Build.MANUFACTURER.toLowerCase();
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_HMS_PACKAGE_NAME = "com.huawei.hwid";
    private static String sCurrentProcessName;

    public static boolean shouldInit(Context context) {

        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = null;
            try {
                processInfos = manager.getRunningAppProcesses();
            } catch (Throwable e) {

            }
            // Returns true only when an entry matches both this pid and the package name, meaning
            // this is the app's main process; a null context, missing service, failed query or
            // empty list gives false.
            if ((processInfos != null) && (processInfos.size() > 0)) {
                String mainProcessName = context.getPackageName();
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getCurrentProcessName(Context ctx) {
        if (ctx == null) {
            return sCurrentProcessName;
        }
        // Any Exception, such as a null ActivityManager, is swallowed, and the cached value, which
        // may be null, is returned.
        try {
            // The query runs only until a name is cached; later calls return the cached value.
            if (sCurrentProcessName == null) {
                int pid = android.os.Process.myPid();
                ActivityManager manager = (ActivityManager) ctx
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> lRuning = manager
                        .getRunningAppProcesses();
                if (lRuning == null) {
                    return sCurrentProcessName;
                }
                Iterator<ActivityManager.RunningAppProcessInfo> i = lRuning.iterator();
                ActivityManager.RunningAppProcessInfo info;
                while (i.hasNext()) {
                    info = i.next();
                    if (info.pid == pid) {
                        sCurrentProcessName = info.processName;
                        return sCurrentProcessName;
                    }
                }
                // With no matching pid, null is returned without caching, so the next call queries
                // again.
                return null;
            }
        } catch (Exception e) {
        }
        return sCurrentProcessName;
    }

    public static boolean isXiaoMI() {
        return manufacture != null && manufacture.equals("xiaomi");
    }

    public static String getMiuiVersionName() {
        // Passes null as the default, so the result is null when the property is missing or
        // reflection fails.
        return getSystemProperty(KEY_MIUI_VERSION_NAME, null);
    }

    public static boolean isMeizuFlymeOS() {
        // Falls back to looking for the literal in the build display id when the Build method
        // check fails.
        return isFlyme() || getMeizuFlymeOSFlag().toLowerCase().contains("flyme");
    }

    public static boolean isHwPhone() {
        // A non-empty value in any one of three vendor properties counts as a match; the null
        // default makes a missing property read as empty.
        String apiLevel = getSystemProperty(KEY_EMUI_API_LEVEL, null);
        if (!TextUtils.isEmpty(apiLevel)) {
            return true;
        }

        apiLevel = getSystemProperty(KEY_EMUI_VERSION, null);
        if (!TextUtils.isEmpty(apiLevel)) {
            return true;
        }

        apiLevel = getSystemProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null);
        if (!TextUtils.isEmpty(apiLevel)) {
            return true;
        }

        return false;
    }

    public static int getHWEmuiApiLevel() {
        try {
            // The default "-1" parses to -1 when the property is absent; a non-numeric value
            // throws and also yields -1.
            String apiLevelStr = getSystemProperty(KEY_EMUI_API_LEVEL, "-1");
            return Integer.parseInt(apiLevelStr);
        } catch (Exception ex) {
            return -1;
        }
    }

    public static int getHMSVersionCode(Context context){
        try {
            // Returns the versionCode of the package with that name; a missing package is caught
            // and gives -1.
            PackageInfo packageInfo= context.getPackageManager().getPackageInfo(KEY_HMS_PACKAGE_NAME,0);
            if(packageInfo!=null) {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }


    private static String getMeizuFlymeOSFlag() {
        return getSystemProperty("ro.build.display.id", "");
    }

    private static boolean isFlyme() {
        try {
            // getMethod throws when the method is absent, so reaching the return means it exists
            // and the result is true.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getSystemProperty(String propName, String defaultProp) {
        String line;
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            get.setAccessible(true);
            // get is static, so the receiver argument is ignored.
            line = (String) get.invoke(c, propName, defaultProp);
        } catch (ClassNotFoundException
                | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Any of the listed reflection failures returns the caller's default.
            line = defaultProp;
        }
        return line;
    }

    public static boolean checkAppIsInstall(Context mContext, String packageName) {
        try {
            // The lookup throws for an absent package; any exception, including one from a null
            // context, maps to false.
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context ctx, String pkg, String cls) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am
                .getRunningServices(Integer.MAX_VALUE);
        // A service matches only when both its package and class names equal the arguments;
        // TextUtils.equals treats two nulls as equal.
        if (services.size() > 0) {
            int len = services.size();
            for (int i = 0; i < len; i++) {
                ActivityManager.RunningServiceInfo service = services.get(i);
                if (service != null) {
                    ComponentName cn = service.service;
                    if (cn != null) {
                        if (TextUtils.equals(cn.getPackageName(), pkg) && TextUtils.equals(cn.getClassName(), cls)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
