package com.smart.video;

import android.app.Application;

import com.danikula.precache.ProxyPreCacheComponent;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.ProcessUtils;
import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.Source;
import com.lanvevio.core.plugin.PluginProxy;
import com.lanvevio.core.publish.PublishRouter;
import com.lanvevio.core.publish.PublishService;
import com.lanvevio.core.precache.PreCacheManager;
import com.lanvevio.plugin.PluginLoader;
import com.lanveto.push.PushClient;
import com.oversea.settings.LanguageManager;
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
import com.video.publish.PublishComponent;

import tv.yixia.net.StatReporter;
import video.perfection.com.commonbusiness.CommonBusiness;
import video.perfection.com.commonbusiness.download.DownloadManagerProxy;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.utils.UserHelper;
import video.yixia.tv.playcorelib.PlayerCoreLib;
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
        // The language chosen in settings or on the login page.
        LanguageManager.getInstance().applyStoredLanguage(this);
        // Tables, region (news), debug settings and the EventBus index.
        CommonBusiness.init(this);
        // The player core (Android MediaPlayer where the native libraries are absent) and downloads.
        PlayerCoreLib.getInstance().init(this);
        PlayerCoreLib.getInstance().loadLibraries(this);
        DownloadManager2.getInstance().init(this);
        // The pre-cache (local proxy) component; initCommonBusiness hands it the switch router.
        ProxyPreCacheComponent preCache = new ProxyPreCacheComponent();
        preCache.attach(this);
        ComponentRegistry.getInstance().register("component.bobo.preCache", preCache);
        preCache.start();
        initCommonBusiness();
        // The publish plugin (record/upload).
        PublishComponent publish = new PublishComponent();
        publish.attach(this);
        ComponentRegistry.getInstance().register(Source.PUBLISH, publish);
        PublishRouter.getInstance().setDelegate((PublishService) publish.getService());
        // The plugin loader (the camera sheet's shoot/upload pages, the feed's "use this music") and the plugin
        // view behind PluginProxy.
        PluginLoader pluginLoader = new PluginLoader();
        pluginLoader.attach(this);
        ComponentRegistry.getInstance().register(Source.PLUGIN_LOAD, pluginLoader);
        PluginProxy.getInstance().setDelegate(pluginLoader);
        pluginLoader.start();
        // The login, share and user calls of UserServiceProxy go to the mine module's UserHelper.
        UserServiceProxy.getInstance().setDelegate(new UserHelper());
        UserServiceProxy.getInstance().init(this);
        // setDelegate calls ModuleManager.setEnabled(false), the first load of the native modules.
        DownloadManagerProxy.getInstance().setDelegate(new ModuleManager());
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
