/*
 * Wraps common Intent and Bundle operations so that failures come back as false, null or a default
 * instead of exceptions. The extra and bundle getters catch any Exception, which covers a null
 * Intent or Bundle and errors raised while the extras are unpacked; activity launches go through
 * startActivitySafely, which adds a new-task flag when the context is not an Activity.
 */
package video.yixia.tv.lab.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;

import java.io.Serializable;
import java.util.ArrayList;

import video.yixia.tv.playcorelib.util.Logger;

public class IntentUtils {


    public static void scanMediaFile(Context context, String photoPath) {
        Logger.log("IntentUtils", "sendMediaScanFile : " + photoPath);
        String finalUrl = "file://" + Uri.encode(photoPath, "/");
        Uri uri = Uri.parse(finalUrl);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);

    }

    public static boolean dialNumber(Context context, Uri phoneUri) {

        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, phoneUri);

        return IntentUtils.startActivitySafely(context, dialIntent);
    }

    public static void openSettings(Context context) {

        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // The result is ignored, so a device without a settings screen just does nothing.
        startActivitySafely(context, intent);
    }


    /**
     * Reading any single extra unpacks the whole extras Bundle, so a bad value under another key
     * can also make this return defaultValue.
     */
    public static final boolean getBooleanExtra(Intent intent,
                                                String name, boolean defaultValue) {
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static final String getStringExtra(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static final String getString(Bundle bundle, String name) {
        try {
            return bundle.getString(name);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Falls back to defaultValue in three cases: the read throws, the key is absent, or the stored
     * value is null or not a String, since Bundle.getString returns null for those.
     */
    public static String getStringOrDefault(Bundle bundle, String name, String defaultValue) {

        String value;
        try {
            value = bundle.getString(name);
        } catch (Exception e) {
            value = defaultValue;

        }

        if (value == null) {
            value = defaultValue;
        }
        return value;

    }

    /**
     * Unlike getStringOrDefault there is no null step, since getBoolean already returns
     * defaultValue for a missing key or a value of another type.
     */
    public static boolean getBooleanOrDefault(Bundle bundle, String name, boolean defaultValue) {

        boolean value;
        try {
            value = bundle.getBoolean(name, defaultValue);
        } catch (Exception e) {
            value = defaultValue;

        }

        return value;

    }

    public static final int getIntExtra(Intent intent,
                                        String name, int defaultValue) {
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static final int getInt(Bundle bundle, String key, int defaultValue) {
        try {
            return bundle.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static final Serializable getSerializable(Bundle bundle, String name) {
        try {
            return bundle.getSerializable(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static final Serializable getSerializableExtra(Intent intent, String name) {
        try {
            return intent.getSerializableExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A Parcelable whose class cannot be loaded makes the read throw, which is caught here and
     * returns null.
     */
    public static Parcelable getParcelableExtra(Intent intent, String name) {
        try {
            return intent.getParcelableExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static final long getLongExtra(Intent intent,
                                          String name, long defaultValue) {
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static final byte[] getByteArrayExtra(Intent intent, String name) {
        try {
            return intent.getByteArrayExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static final ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        try {
            return intent.getStringArrayListExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static final Bundle getBundleExtra(Intent intent, String name) {
        try {
            return intent.getBundleExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The only getter here that prints the exception before returning null.
     */
    public static final Bundle getBundle(Bundle bundle, String name) {
        Bundle subBundle = null;
        try {
            subBundle = bundle.getBundle(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subBundle;
    }

    /**
     * 相当于是调用Context.startActivity(intent);
     * <p>
     * 但是，此接口会判断来源是否为Activity来选择适当的启动方式 <br>
     * 1、当context为Activity时，则直接使用startActivity(intent) <br>
     * 2、否则向此Intent添加标志Intent.FLAG_ACTIVITY_NEW_TASK，使之为一个新的堆栈<br>
     *
     * @param context {@link Context}
     * @param intent  {@link Intent}
     * @return 是否成功启动
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // Null arguments return false before any launch is tried. Only ActivityNotFoundException
        // and SecurityException from the launch become false; any other exception reaches the
        // caller.
        if (context == null || intent == null) {
            return false;
        }

        try {
            // The flag is added to the caller's Intent itself, so it stays set if that Intent is
            // reused.
            if (!(context instanceof Activity)) {
                // 如果调用者并不是Activity上下文，则需要添加：Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Launch activity.
            context.startActivity(intent);

            // true only means startActivity returned without throwing.
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.log("locks", e.toString());
            return false;
        } catch (SecurityException e) {
            Logger.log("locks", e.toString());
            return false;
        }
    }

}
