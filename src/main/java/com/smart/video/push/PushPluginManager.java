/*
 * Starts the plugin framework for the push plugin, but only when the switch config is enabled and
 * the device runs Flyme. init makes a new PluginConfigImpl the framework's config source,
 * initializes PluginMgr, reports install success and failure as statistics events, and marks
 * "mzpush" in AppPreferences once the plugin installs or is already known. retryUpdateConfig asks
 * the framework to retry its config fetch under the same Flyme check. Every exception in both
 * entry points is swallowed.
 */
package com.smart.video.push;

import android.content.Context;
import android.text.TextUtils;

import com.lanveto.util.SystemUitl;
import com.kg.v1.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.base.plugin.InstallListener;
import tv.yixia.base.plugin.PluginMgr;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.lab.config.SwitchConfig;
import video.yixia.tv.playcorelib.util.Logger;

public class PushPluginManager {

    private static final String TAG = "PushPluginMgr";

    /**
     * Same package name that PluginConfigImpl.updateConfig requests from the server.
     */
    private static final String PLUGIN_PACKAGE = "com.lanveto.push.mzpush";
    /**
     * Same preferences file and key that PluginConfigImpl reads and PluginConfigConsumer writes.
     */
    private static final String PREFS_NAME = "push_plugin_cfg";
    private static final String CFG_KEY = "cfg";

    public static void retryUpdateConfig() {
        try {
            // The retry runs only on Flyme, matching the condition under which init set the
            // framework up.
            if (SystemUitl.isMeizuFlymeOS()) {
                PluginMgr.shared().checkRetryUpdateConfig();
            }
        } catch (Throwable e) {
        }
    }

    public static void init(Context context) {
        try {
            if (SwitchConfig.isEnabled(context)) {
                if (SystemUitl.isMeizuFlymeOS()) {
                    Logger.info(TAG, "is flyme os");
                    PluginMgr.shared().setDebugMode(Logger.isDebug());
                    PluginMgr.shared().setIConfigImpl(new PluginConfigImpl());
                    PluginMgr.shared().init(context);

                    PluginMgr.shared().monitorModuleInstallCall(new InstallListener() {
                        @Override
                        public void onInstallSuccess(String pluginPackage) {
                            // The event carries the package as "mid" and is skipped for an empty
                            // package name.
                            if (!TextUtils.isEmpty(pluginPackage)) {

                                Map<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("mid", pluginPackage);
                                StatisticsManager.reportEventMap("plugin_install_succ", hashMap);
                            }

                            try {
                                // Marks the plugin as present; a failure here is ignored so the
                                // install callback itself never throws.
                                AppPreferences.getInstance().putString("mzpush", "mzpush");
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void onInstallError(String pluginPackage, int errorCode) {
                            if (!TextUtils.isEmpty(pluginPackage)) {

                                Map<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("mid", pluginPackage);
                                // The framework's error code is reported as a string alongside the
                                // package.
                                hashMap.put("errCode", String.valueOf(errorCode));
                                StatisticsManager.reportEventMap("plugin_install_err", hashMap);
                            }
                        }

                        @Override
                        public String getModuleId() {
                            return null;
                        }
                    });

                    // Covers a plugin installed on an earlier run, which may not trigger the
                    // install callback again.
                    if (PluginMgr.shared().getModuleInfo(PLUGIN_PACKAGE) != null) {
                        AppPreferences.getInstance().putString("mzpush", "mzpush");
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

}
