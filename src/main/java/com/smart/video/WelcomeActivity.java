package com.smart.video;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动页<br>
 * 负责进入MainActivity
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 启动页结束时的处理
     */
    public static void onScrollToEnd() {
    }

    /**
     * 恢复用户登录状态
     */
    public static void restoreUserSession() {
    }
}
