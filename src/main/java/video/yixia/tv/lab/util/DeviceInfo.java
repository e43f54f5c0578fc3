/*
 * Builds user-agent parts from the http.agent property, the app's package info and Build fields.
 * The version helpers read the package info again on each call and fall back to an empty name or
 * code 0 when it can't be read, so every public method returns a non-null string.
 */
package video.yixia.tv.lab.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * User-agent parts that tell the server and web pages which app build and device they talk to.
 */
public class DeviceInfo {

    /** the platform's default HTTP user agent */
    public static String getSystemUserAgent(Context context) {
        // The context is not consulted, and a missing property yields an empty string.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /** "<package>/<versionName>" */
    public static String getAppAgent(Context context) {
        return context.getPackageName() + "/" + getVersionName(context);
    }

    /** "Android/<release> (<manufacturer> <model>)" */
    public static String getDeviceAgent(Context context) {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** "/<versionName>" */
    public static String getVersionInfo(Context context) {
        return "/" + getVersionName(context);
    }

    /** "<package> <versionCode>" */
    public static String getClientInfo(Context context) {
        return context.getPackageName() + " " + getVersionCode(context);
    }

    private static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra details, and any lookup failure returns null, which the
            // callers turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
