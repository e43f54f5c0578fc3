package com.smart.video;

import android.app.Application;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.ProcessUtils;
import com.lanvevio.core.ComponentRegistry;
import com.melmemex.video.NewsChannel;
import com.lanvevio.core.precache.PreCacheManager;
import com.lanveto.push.PushClient;
import com.smart.video.analytics.SwitchProvider;
import com.smart.video.bridge.PlayerEventReporter;
import com.smart.video.bridge2.ModuleRegistry;
import com.smart.video.config.DecodeTypeConfig;
import com.smart.video.config.GlobalConfig;
import com.smart.video.download.ModuleManager;
import com.smart.video.push.PushClientProxy;
import com.smart.video.push.PushPluginManager;
import com.smart.video.stats.StatisticsReporter;
import com.smart.video.ui.UiNavDispatchImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import tv.yixia.net.StatReporter;
import video.perfection.com.commonbusiness.download.DownloadManagerProxy;
import video.perfection.com.commonbusiness.eventindex.EventSubscriberIndex;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.settings.DebugConfig;
import video.perfection.com.commonbusiness.stats.StatsDispatcher;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.utils.UserHelper;
import video.yixia.tv.playcorelib.config.NetworkConfig;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 应用入口<br>
 * 进程启动时的初始化
 */
public class AppBootstrap extends Application {
    /**
     * PushClient drops messages in these processes; the push process counts its own crashes.
     */
    private static final String PUSH_PROCESS_SUFFIX = ":PushDaemon";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        AppContext.packageName = getPackageName();
        String processName = ProcessUtils.getCurrentProcessName(this);
        // The push process only gets the crash counter that decides whether it may start again.
        if (processName != null && processName.endsWith(PUSH_PROCESS_SUFFIX)) {
            com.smart.video.push.CrashHandler.install();
            return;
        }
        CrashHandler.getInstance().init(this, processName);
        // The edition: region "news" and its deep-link scheme.
        RegionConfig.getInstance().setProvider(NewsChannel.getInstance());
        DebugConfig.init(this);
        // The generated subscriber index (thread modes included) is installed once per process.
        try {
            EventBus.builder().addIndex(new EventSubscriberIndex()).installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
        }
        StatsDispatcher.getInstance().attachContext(this);
        initCommonBusiness();
        // The login, share and user calls of UserServiceProxy go to the mine module's UserHelper.
        UserServiceProxy.getInstance().setDelegate(new UserHelper());
        UserServiceProxy.getInstance().init(this);
        // ModuleManager.setEnabled(false) is the first load of the downloaded native modules.
        DownloadManagerProxy.getInstance().setDelegate(new ModuleManager());
        DownloadManagerProxy.getInstance().setEnabled(false);
        PushPluginManager.init(this);
        PushClient.shared().init(this, -1, new PushClientProxy(), false, Logger.isDebug());
        DecodeTypeConfig.getInstance().fetchDecodeType();
        // Hooks the silent global config into CallbackDispatcher; WelcomeActivity triggers it.
        GlobalConfig.getInstance();
    }

    /**
     * 公共业务模块初始化, 退出应用后再次进入时重新执行
     */
    public static void initCommonBusiness() {
        CommonRouter.getInstance().setDelegate(new UiNavDispatchImpl());
        ModuleRegistry.getInstance().register();
        StatReporter.getInstance().setDelegate(new StatisticsReporter());
        NetworkConfig.getInstance().setCallback(new PlayerEventReporter());
        // The pre-cache component comes with a plugin; it is given the switch router when present.
        PreCacheManager preCacheManager = ComponentRegistry.getInstance().getService("component.bobo.preCache");
        if (preCacheManager != null) {
            preCacheManager.setRouter(new SwitchProvider());
        }
    }
}
