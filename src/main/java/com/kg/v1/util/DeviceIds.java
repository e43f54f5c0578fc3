/*
 * Collects device, locale, app-version and id values as strings and ints, with empty or zero
 * fallbacks, and answers a few Android-version checks. getUuid, getUdid and getDeviceId all return
 * one id read from SettingsPrefs. A test id under KEY_UUID_RANDOM takes priority over the stored
 * KEY_UUID, which is created on the first call and reused afterwards. getPathFromUri turns a file
 * uri or a MediaStore content uri into a path by querying its DATA column.
 */
package com.kg.v1.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device, app-version and id values sent with requests, plus the device feature flags.
 * The device id (uuid/udid) is made once and kept in SettingsPrefs; a "random" id can replace it
 * for testing (resetUuid) and be dropped again (revertUuid).
 */
public class DeviceIds {

    public static String getUuid(Context context) {
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        // A non-empty test id wins, so while resetUuid's value is set every id getter returns it
        // and the stored id is left untouched.
        String random = prefs.getString(SettingsPrefs.KEY_UUID_RANDOM, null);
        if (!TextUtils.isEmpty(random)) {
            return random;
        }
        String uuid = prefs.getString(SettingsPrefs.KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID with its four dashes removed gives 32 hex characters, saved so later
            // calls and restarts reuse it.
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.putString(SettingsPrefs.KEY_UUID, uuid);
        }
        return uuid;
    }

    public static void resetUuid(Context context) {
        // Each call stores a new test id, replacing any earlier one.
        SettingsPrefs.getInstance(context).putString(SettingsPrefs.KEY_UUID_RANDOM, UUID.randomUUID().toString().replace("-", ""));
    }

    public static void revertUuid(Context context) {
        // With the test id removed, getUuid falls back to the stored KEY_UUID again.
        SettingsPrefs.getInstance(context).remove(SettingsPrefs.KEY_UUID_RANDOM);
    }

    public static String getUdid(Context context) {
        return getUuid(context);
    }

    public static String getDeviceId(Context context) {
        return getUuid(context);
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID may come back null; callers get an empty string instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDevId(Context context) {
        return getAndroidId(context);
    }

    /** hardware ids (IMEI, IMSI, MAC) are not readable by apps on current Android: sent empty */
    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getMac(Context context) {
        return "";
    }

    public static String getDid() {
        return Build.DEVICE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpu() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI; an empty array gives an
        // empty string.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        // Reads the default Locale, which LanguageManager's applyLocale replaces with the chosen
        // language; context is not read.
        return Locale.getDefault().getLanguage();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any exception in the lookup yields null, which the version getters turn into 0 or an
            // empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** px to dp */
    public static int convertSize(Context context, int px) {
        // Divides by density and adds 0.5 before truncating, which rounds to the nearest dp: at
        // density 3, 100 px is 33.8 and gives 33 dp, and 101 px is 34.2 and gives 34 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmulator(Context context) {
        // True if any single build field matches one of these emulator markers; each test is a
        // plain prefix or substring check.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.startsWith("sdk");
    }

    public static boolean supportsImmersiveStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** recording/publishing (ugc) needs Android 4.3+; ModuleManager adds the config switches of its modules */
    public static boolean isUgcSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isUgcEnabled() {
        return isUgcSupported();
    }

    public static boolean isVideoEntryEnabled() {
        return isUgcEnabled();
    }

    /** the file path behind a file:// or media content:// uri, or null */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is asked for. A failed query, or a provider without that
                // column, leaves the method to return null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception ignore) {
            } finally {
                // Closed in finally, so the cursor is released on the early return and after an
                // exception as well.
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
