package com.smart.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import video.perfection.com.commonbusiness.reward.RewardConfigManager;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.task.CallbackDispatcher;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;

/**
 * 启动页<br>
 * 负责进入MainActivity
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 1 is a launcher start; DispatchActivity enters with 4 for a push or a link.
        if (StatisticsManager.getInstance().tryEnterApp(1)) {
            fetchStartupConfigs();
            restoreUserSession();
        }
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    /**
     * 启动页结束时的处理: fetches the silent global config (GlobalConfig listens on
     * CallbackDispatcher) and the reward config (the Mine tab's reward-task popup reads it).
     */
    public static void fetchStartupConfigs() {
        CallbackDispatcher.getInstance().notifyChanged();
        RewardConfigManager.getInstance().refreshConfig();
    }

    /**
     * 恢复用户登录状态: a stored login refreshes the user's token and info from the server.
     */
    public static void restoreUserSession() {
        if (UserManager.getInstance().isLoggedIn()) {
            UserServiceProxy.getInstance().fetchUserInfo(UserManager.getInstance().getUserId(), null);
        }
    }
}
