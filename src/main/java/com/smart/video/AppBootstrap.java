package com.smart.video;

import android.app.Application;

/**
 * 应用入口<br>
 * 进程启动时的初始化
 */
public class AppBootstrap extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initCommonBusiness();
    }

    /**
     * 公共业务模块初始化, 退出应用后再次进入时重新执行
     */
    public static void initCommonBusiness() {
    }
}
