/*
 * Receives launches, such as from a notification, forwards their extras to MainActivity, and
 * closes itself on its first resume. Depending on the statistics manager's answer, it may first
 * run the app-entry work.
 */
package com.smart.video.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.smart.video.MainActivity;
import com.smart.video.WelcomeActivity;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.SystemBarUtils;

/**
 * 调度Activity<br>
 * 负责启动MainActivity<br>
 */
public class DispatchActivity extends Activity {
    public static final String EXTRA_KEY = "key1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.isDebug()) {
            Logger.debug("Push", "DispatchActivity OnCreate");
        }
        SystemBarUtils.getStatusBarHeight(getApplicationContext());
        // Startup configs and the user session are loaded only when tryEnterApp(4) returns true.
        if (StatisticsManager.getInstance().tryEnterApp(4)) {
            WelcomeActivity.fetchStartupConfigs();
            WelcomeActivity.restoreUserSession();
        }
        startMainActivity(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startMainActivity(intent);
    }

    /**
     * An intent with no extras starts nothing. Otherwise a new intent aimed at MainActivity
     * carries the same extras, and a launch failure is printed and ignored.
     */
    private void startMainActivity(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 启动 MainActivity, 带上 extras 参数.
                try {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
