/*
 * Singleton that keeps plugins current. init stores the context and starts the module manager,
 * then on a background thread loads the update config. It downloads each entry that has no
 * registered module, or that is newer than the module's vCode, and installs each finished
 * download. Config updates, connectivity changes and checkRetryUpdateConfig all re-run the same
 * check. Only the provider set through setIConfigImpl before init receives this object as a
 * listener.
 */
package tv.yixia.base.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.lanveto.util.Unobfuscatable;

import java.io.File;
import java.util.List;

import video.yixia.tv.lab.util2.CollectionUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;
import tv.yixia.base.plugin.module.ModuleUpdateInfo;
import tv.yixia.base.plugin.download.PluginDownloader;
import tv.yixia.base.plugin.impl.ModuleStore;
import tv.yixia.base.plugin.impl.PluginManagerImpl;

public class PluginMgr implements Unobfuscatable, ConfigProvider.ConfigListener<List<ModuleUpdateInfo>> {
    private static final String TAG = "PluginMgr";

    private static PluginMgr sPluginMgr = new PluginMgr();
    private PluginManagerImpl mBaseModuleMgr = new PluginManagerImpl();
    private PluginDownloader mModuleDownloader = new PluginDownloader();

    /**
     * The default provider returns a null config and ignores init, updates and listeners. Without
     * setIConfigImpl, the update check finds an empty config and downloads nothing.
     */
    private ConfigProvider<List<ModuleUpdateInfo>, String> mDefaultCfg = new ConfigProvider<List<ModuleUpdateInfo>, String>() {
        @Override
        public List<ModuleUpdateInfo> getConfig() {
            return getDefaultConfig();
        }

        public List<ModuleUpdateInfo> getDefaultConfig() {
            return null;
        }

        @Override
        public void init() {

        }

        @Override
        public void updateConfig() {

        }

        @Override
        public void addListener(ConfigListener<List<ModuleUpdateInfo>> listener) {

        }

        @Override
        public void removeListener(ConfigListener<List<ModuleUpdateInfo>> listener) {

        }
    };
    private NetworkChangeReceiver mEnvironmentReceiver;

    public static PluginMgr shared() {
        return sPluginMgr;
    }

    private PluginMgr() {
        mEnvironmentReceiver = new NetworkChangeReceiver();
    }

    /**
     * A null argument is ignored, so the current provider stays in place.
     */
    public void setIConfigImpl(ConfigProvider<List<ModuleUpdateInfo>, String> impl) {
        if (impl != null) {
            this.mDefaultCfg = impl;
        }
    }

    public void addAbsModuleImpl(String moduleId, AbsModule unitModule) {
        this.mBaseModuleMgr.addModule(moduleId, unitModule);
    }

    public void setDebugMode(boolean isDebugMode) {
        //DEBUG模式
        Logger.setDebug(isDebugMode);
    }

    public void checkRetryUpdateConfig() {
        handleRetryInit();
    }

    /**
     * The context is stored first because the background task, the network checks and receiver
     * registration all read it through TaskExecutor.getContext(). The listener added here only
     * logs results.
     */
    public void init(Context context) {
        TaskExecutor.getInstance().setContext(context);
        mBaseModuleMgr.init(context);
        mBaseModuleMgr.monitorInstall(new InstallListener() {
            @Override
            public void onInstallSuccess(String moduleId) {
                Logger.info(TAG, "install succ:" + moduleId);
            }

            @Override
            public void onInstallError(String moduleId, int errorCode) {
                Logger.info(TAG, "install err:" + moduleId);
            }

            @Override
            public String getModuleId() {
                return null;
            }
        });
        // This runs off the caller's thread. The check runs once on whatever config the provider
        // already holds, then this object is registered and a fresh config is requested; its
        // arrival comes back through onUpdateConfig.
        TaskExecutor.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                mDefaultCfg.init();
                checkUpdateCfgInit();
                mDefaultCfg.addListener(PluginMgr.this);
                mDefaultCfg.updateConfig();
                monitorNetChanger();
            }
        });
    }

    @Override
    public void onUpdateConfig(List<ModuleUpdateInfo> moduleInfo) {
        // A null or empty update is ignored. The check then reads mDefaultCfg.getConfig() rather
        // than the list passed in.
        if (moduleInfo != null && moduleInfo.size() > 0) {
            checkUpdateCfgInit();
        }
    }

    public AbsModule getModuleInfo(String moduleId) {
        return mBaseModuleMgr.getModule(moduleId);
    }


    public List<AbsModule> getAllModuleInfo() {
        return mBaseModuleMgr.getAllModules();
    }


    public void monitorModuleInstallCall(@NonNull InstallListener listener) {
        mBaseModuleMgr.monitorInstall(listener);
    }

    public void unMonitorModuleInstallCall(@NonNull InstallListener listener) {
        mBaseModuleMgr.unmonitorInstall(listener);
    }

    /**
     * Synchronized because it is reached from the init background task, config callbacks and the
     * network retry handler.
     */
    private synchronized void checkUpdateCfgInit() {
        if (mDefaultCfg == null) {
            return;
        }
        List<ModuleUpdateInfo> moduleUpdates = mDefaultCfg.getConfig();
        if (CollectionUtils.isEmpty(moduleUpdates)) {
            return;
        }
        for (final ModuleUpdateInfo info : moduleUpdates) {
            final AbsModule module = mBaseModuleMgr.getModule(info.pluginId);
            // For example, a module with vCode 2 and a config code of 3 downloads to the
            // ModuleStore path for that id and version 3, while vCode 3 or higher is skipped. An
            // id with no module is always downloaded.
            if (module == null || module.vCode < info.code) {
                //更新 / 下载初始化包
                final String zipPath = ModuleStore.getModuleZipPath(info.pluginId, info.code);
                File zipFile = new File(zipPath);
                final File parentFile = zipFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // The entry's url and crc go to the downloader together with the absolute target
                // path.
                mModuleDownloader.download(info.pluginId, info.url, info.crc, zipFile.getAbsolutePath(), new PluginDownloader.DownloadCallback("") {
                    @Override
                    public void onFailure(String pluginId, int status, String msg, String extra) {
                        // A download failure is reported through postInstallInfo only for a first
                        // install, when no module was registered. A failed upgrade reports nothing
                        // here.
                        if (module == null) {
                            //首次安装失败时通知安装结果
                            mBaseModuleMgr.postInstallInfo(pluginId, -1, status);
                        }
                    }

                    @Override
                    public void onSuccess(String pluginId, String fileAbsPath) {
                        // A finished download is installed as the version code from the config
                        // entry.
                        mBaseModuleMgr.installModule(pluginId, info.code, new File(fileAbsPath));
                    }
                });
            }
        }
    }

    /**
     * On each connectivity broadcast, any pending retry is cancelled. A new retry is posted only
     * when the network state differs from the last one seen, so repeated broadcasts with the same
     * state do not trigger repeated checks.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        private static final int MSG_RETRY = 1;

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RETRY:
                        handleRetryInit();
                        break;
                }
            }
        };

        private NetworkState lastNetworkType;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                if (handler.hasMessages(MSG_RETRY)) {
                    handler.removeMessages(MSG_RETRY);
                }
                NetworkState netType = NetworkUtils.getNetworkState(TaskExecutor.getContext());
                // States are compared by ordinal. The first broadcast, or a null state on either
                // side, counts as a change.
                if (lastNetworkType != null && netType != null && netType.ordinal() == lastNetworkType.ordinal()) {
                    return;
                }
                lastNetworkType = netType;
                handler.sendEmptyMessage(MSG_RETRY);
            }
        }
    }

    /**
     * Registered from init's background task. Any failure is caught and dropped, so init's
     * remaining work is not interrupted.
     */
    private void monitorNetChanger() {
        try {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            TaskExecutor.getContext().registerReceiver(mEnvironmentReceiver, networkFilter);
        }catch (Throwable e){

        }
    }

    /**
     * Does nothing without a network. If no config has loaded yet, it requests one. Otherwise it
     * re-runs the download check, so downloads that failed earlier are tried again.
     */
    private void handleRetryInit() {
        Logger.debug(TAG, "handleRetryInit###");
        if (NetworkUtils.isNetworkAvailable(TaskExecutor.getContext())) {
            Logger.debug(TAG, "net is available");
            if (mDefaultCfg.getConfig() == null) {
                mDefaultCfg.updateConfig();
            } else if (mDefaultCfg.getConfig() != null) {
                Logger.debug(TAG, "网络变化重试下载");
                checkUpdateCfgInit();
            }
        }
    }
}
