package video.yixia.tv.playcorelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import video.yixia.tv.playcorelib.PlayerCoreLib;

/**
 * SharePreferences util
 */

public class PlayerPrefs {
    /**
     * key for http connect timeout in wifi
     */
    public static final String KEY_TIMEOUT_WIFI_CONNECT = "time_out_wifi_connect";

    /**
     * key for http read timeout in wifi
     */
    public static final String KEY_TIMEOUT_WIFI_READ = "time_out_wifi_read";

    /**
     * key for http connect timeout in 3G
     */
    public static final String KEY_TIMEOUT_3G_CONNECT = "time_out_3g_connect";

    /**
     * key for http read timeout in 3G
     */
    public static final String KEY_TIMEOUT_3G_READ = "time_out_3g_read";

    /**
     * key for pre file size
     */
    public static final String KEY_PRE_FILE_SIZE = "kg_mp4_pre_file_size";

    /**
     * key for waited task number
     */
    public static final String KEY_WAIT_TASKS_NUMBER = "kg_mp4_wait_tasks_number";

    /**
     * key for preload switch
     */
    public static final String KEY_SWITCH_CELLULAR = "kg_mp4_switch_cellular";

    /**
     * key for outer accept number
     */
    public static final String KEY_OUTER_ADD_TASK_NUMBER = "kg_mp4_outer_add_task_number";

    /**
     * key for mp4 preload switch
     */
    public static final String KEY_SWITCH = "kg_mp4_switch";

    /**
     * key for save live loop limit duration
     */
    public static final String KEY_LOOPER_DURATION_LIMIT = "looper_duration_limit";

    /**
     * Holder of the singleton instance.
     */
    private static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class, not when PlayerPrefs itself
         * loads.
         */
        static PlayerPrefs INSTANCE = new PlayerPrefs();
    }

    /**
     * Instantiates a new Player prefs.
     */
    private PlayerPrefs() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static PlayerPrefs getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (PlayerPrefs.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new PlayerPrefs();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }
    /**
     * The Preferences.
     */
    private SharedPreferences preferences;
    /**
     * The Editor.
     */
    private SharedPreferences.Editor editor;

    /**
     * SharePreferences name
     */
    private final String prefsName = "bobo_playcore_sp";

    /**
     * Get share preferences share preferences.
     *
     * @return the share preferences
     */
    private SharedPreferences getPreferences() {
        // Resolved lazily from PlayerCoreLib's context. If no context is stored yet, null is
        // returned and not cached, so a later call succeeds once a context is stored.
        if (preferences == null) {
            Context appContext = PlayerCoreLib.getInstance().getAppContext();
            if (appContext != null) {
                preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            } else {
                if (Logger.isEnabled()) {
                    Logger.error("SP", "请先调用 PlayerCoreLibApp 的初始化方法 !!!");
                }
            }
        }

        return preferences;
    }

    /**
     * Gets share preference editor.
     *
     * @return the share preference editor
     */
    private SharedPreferences.Editor getEditor() {
        // The editor is created once and shared by every write and remove. Each call ends with
        // commit() or apply(), which writes everything pending on it.
        if (editor == null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                editor = preferences.edit();
            }
        }

        return editor;
    }

    /**
     * get boolean value from share preferences
     *
     * @param key          key
     * @param defaultValue default value for Boolean type value
     * @return Boolean type value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // A null key, or no context yet, yields defaultValue without touching storage.
        if (key == null) {
            return defaultValue;
        }

        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // A value stored under this key as another type makes SharedPreferences throw
            // ClassCastException rather than return the default.
            return sp.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * get integer value from share preferences
     *
     * @param key          key
     * @param defaultValue default value for Integer type value
     * @return Integer type value
     */
    public int getInt(String key, int defaultValue) {
        // Same rules as getBoolean: a null key or no context gives defaultValue.
        if (key == null) {
            return defaultValue;
        }

        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * get long value from share preferences
     *
     * @param key          key
     * @param defaultValue default value for Long type value
     * @return Long type value
     */
    public long getLong(String key, long defaultValue) {
        // Same rules as getBoolean: a null key or no context gives defaultValue.
        if (key == null) {
            return defaultValue;
        }

        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getLong(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * get float value from share preferences
     *
     * @param key          key
     * @param defaultValue default value for Float type value
     * @return Float type value
     */
    public float getFloat(String key, float defaultValue) {
        // Same rules as getBoolean: a null key or no context gives defaultValue.
        if (key == null) {
            return defaultValue;
        }

        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getFloat(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * get string value from share preferences
     *
     * @param key          key
     * @param defaultValue default value for String type value
     * @return String type value
     */
    public String getString(String key, String defaultValue) {
        // Same rules as getBoolean: a null key or no context gives defaultValue.
        if (key == null) {
            return defaultValue;
        }

        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getString(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * clear share preferences and commit
     */
    public void clear() {
        // Commits synchronously; does nothing without a context.
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    /**
     * remove and not commit
     *
     * @param key key
     */
    public void remove(String key) {
        // Uses apply(), so the removal is written in the background.
        remove(key, false);
    }

    /**
     * remove specified key-value from shared preferences
     *
     * @param key    key
     * @param commit true is sync to modify data, otherwise false
     */
    public void remove(String key, boolean commit) {
        // A null key is ignored. Without a context, nothing is removed.
        if (key == null) {
            return;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.remove(key);
            // commit() writes before returning and may block the caller; apply() updates memory
            // now and writes to disk in the background.
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * put boolean value to share preferences in sync mode
     *
     * @param key   key
     * @param value boolean type value
     */
    public void putBooleanSync(String key, boolean value) {
        // Sync variants block on commit() until the value is written.
        putBoolean(key, value, true);
    }

    /**
     * put integer value to share preferences in sync mode
     *
     * @param key   key
     * @param value integer type value
     */
    public void putIntSync(String key, int value) {
        putInt(key, value, true);
    }

    /**
     * put long value to share preferences in sync mode
     *
     * @param key   key
     * @param value long type value
     */
    public void putLongSync(String key, long value) {
        putLong(key, value, true);
    }

    /**
     * put float value to share preferences in sync mode
     *
     * @param key   key
     * @param value float type value
     */
    public void putFloatSync(String key, float value) {
        putFloat(key, value, true);
    }

    /**
     * put string value to share preferences in sync mode
     *
     * @param key   key
     * @param value string type value
     */
    public void putStringSync(String key, String value) {
        putString(key, value, true);
    }

    /**
     * put boolean value to share preferences in async mode
     *
     * @param key   key
     * @param value boolean type value
     */
    public void putBooleanAsync(String key, boolean value) {
        // Async variants return at once via apply().
        putBoolean(key, value, false);
    }

    /**
     * put integer value to share preferences in async mode
     *
     * @param key   key
     * @param value integer type value
     */
    public void putIntAsync(String key, int value) {
        putInt(key, value, false);
    }

    /**
     * put long value to share preferences in async mode
     *
     * @param key   key
     * @param value long type value
     */
    public void putLongAsync(String key, long value) {
        putLong(key, value, false);
    }

    /**
     * put float value to share preferences in async mode
     *
     * @param key   key
     * @param value float type value
     */
    public void putFloatAsync(String key, float value) {
        putFloat(key, value, false);
    }

    /**
     * put string value to share preferences in async mode
     *
     * @param key   key
     * @param value String type value
     */
    public void putStringAsync(String key, String value) {
        putString(key, value, false);
    }

    /**
     * put boolean value to share preferences in sync mode or async node depending on whether commit is true or false
     *
     * @param key    key
     * @param value  boolean type value
     * @param commit true is sync mode otherwise is async mode
     */
    private void putBoolean(String key, boolean value, boolean commit) {
        // A null key is ignored, and without a context the write is silently dropped; the same
        // holds for every put method below.
        if (key == null) {
            return;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * put integer value to share preferences in sync mode or async node depending on whether commit is true or false
     *
     * @param key    key
     * @param value  integer type value
     * @param commit true is sync mode otherwise is async mode
     */
    private void putInt(String key, int value, boolean commit) {
        if (key == null) {
            return;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putInt(key, value);
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * put long value to share preferences in sync mode or async node depending on whether commit is true or false
     *
     * @param key    key
     * @param value  long type value
     * @param commit true is sync mode otherwise is async mode
     */
    private void putLong(String key, long value, boolean commit) {
        if (key == null) {
            return;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong(key, value);
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * put float value to share preferences in sync mode or async node depending on whether commit is true or false
     *
     * @param key    key
     * @param value  float type value
     * @param commit true is sync mode otherwise is async mode
     */
    private void putFloat(String key, float value, boolean commit) {
        if (key == null) {
            return;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putFloat(key, value);
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * put string value to share preferences in sync mode or async node depending on whether commit is true or false
     *
     * @param key    key
     * @param value  string type value
     * @param commit true is sync mode otherwise is async mode
     */
    private void putString(String key, String value, boolean commit) {
        if (key == null) {
            return;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            // A null value removes the key, as SharedPreferences treats it.
            editor.putString(key, value);
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }
}
