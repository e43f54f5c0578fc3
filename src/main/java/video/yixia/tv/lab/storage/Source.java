/*
 * Wraps one private preferences file chosen by name at construction. The typed getters read it
 * directly, and each put or remove saves its single change with apply().
 */
package video.yixia.tv.lab.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences store; the app's config and preference stores extend it.
 */
public class Source {

    private final SharedPreferences preferences;

    public Source(Context context, String name) {
        // The application context is used so a passed Activity is not kept. The context must not
        // be null.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * This is the same instance the getters read, so edits made through it show up in them.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once, so a read right after sees the new value, while the disk
        // write happens in the background.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
