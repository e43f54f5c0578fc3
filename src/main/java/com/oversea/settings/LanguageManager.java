package com.oversea.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.kg.v1.util.AppContext;

import java.util.Locale;

/**
 * The app's UI language: a language code ("en", "in", "zh" ...) kept in the preferences, applied to
 * the app's resources when it changes.
 */
public class LanguageManager {

    private static final String PREFS = "oversea_language";
    private static final String KEY_LANGUAGE = "app_language";

    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The chosen language code, or the device's language before any choice.
     */
    public String getCurrentLanguage() {
        String code = AppContext.hasContext() ? prefs(AppContext.getContext()).getString(KEY_LANGUAGE, null) : null;
        return TextUtils.isEmpty(code) ? Locale.getDefault().getLanguage() : code;
    }

    /**
     * Stores and applies the language. With restart, the app starts again from its launcher page so
     * every screen shows the new language, and true is returned; false means nothing was restarted
     * (the same language, or restart not asked for).
     */
    public boolean switchLanguage(String code, Context context, boolean restart) {
        if (TextUtils.isEmpty(code) || context == null) {
            return false;
        }
        if (code.equalsIgnoreCase(getCurrentLanguage()) && code.equals(prefs(context).getString(KEY_LANGUAGE, null))) {
            return false;
        }
        prefs(context).edit().putString(KEY_LANGUAGE, code).apply();
        Locale locale = applyLocale(context, code);
        if (context.getResources() != context.getApplicationContext().getResources()) {
            apply(context.getResources(), locale);
        }
        if (!restart) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
        return true;
    }

    /**
     * Applies the stored language, if one was chosen, to the app's resources; called when the app
     * starts, so the screens show it again after a restart.
     */
    public void applyStoredLanguage(Context context) {
        String code = prefs(context).getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        applyLocale(context, code);
    }

    /**
     * Makes {@code code}'s locale the default and applies it to the app's resources.
     */
    private static Locale applyLocale(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        apply(context.getApplicationContext().getResources(), locale);
        return locale;
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
