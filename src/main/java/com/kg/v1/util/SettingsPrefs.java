/*
 * Provides one shared Source-backed preference store, named by PREFS_NAME, with settings read and
 * written under the public KEY_ constants.
 */
package com.kg.v1.util;

import android.content.Context;
import video.yixia.tv.lab.storage.Source;

public class SettingsPrefs extends Source {
    private static final String PREFS_NAME = "common_ps";

    public static final String KEY_UID = "uid";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_UUID_RANDOM = "uuid_random";
    public static final String KEY_DOWNLOAD_DIRECTORY = "setting_download_directory";
    public static final String KEY_APP_LANG = "app_lang";

    private SettingsPrefs(Context context) {
        super(context, PREFS_NAME);
    }

    private static SettingsPrefs instance;

    /**
     * Lazily creates the instance with double-checked locking. Only the context from the first
     * call is used, and contexts passed later are ignored.
     */
    public static SettingsPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsPrefs.class) {
                if (instance == null) {
                    instance = new SettingsPrefs(context);
                }
            }
        }
        return instance;
    }


}
