/*
 * Manages dynamically downloaded modules keyed by name ("player", "ugc", "xiaokaxiu",
 * "videomaster"). At startup it loads modules already installed in ModuleConfigDb into an
 * in-memory map. When a global config arrives through report, it downloads missing or newer
 * versions with ModuleDownloader, then installs and loads them. Every status change goes through
 * updateProgress, which posts a ProgressInfo to callbackHandler for registered callbacks and sends
 * a statistics event. The configLoading flag, the config store's closed state and the loaded map
 * are shared by the startup, config, retry and network-change paths; a connectivity receiver calls
 * retryInit whenever the network type changes.
 */
package com.smart.video.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.ProcessUtils;
import com.melmemex.video.module.ModuleConfigDb;
import com.melmemex.video.module.ModuleInfo;
import com.smart.video.config.GlobalConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import video.perfection.com.commonbusiness.download.DownloadItem;
import video.perfection.com.commonbusiness.download.DownloadManager2;
import video.perfection.com.commonbusiness.download.DownloadManagerProxy;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import com.kg.v1.util.ProcessUtils;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.storage.StatUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.CollectionUtils;

/**
 * The DownloadManager2 methods carry module meaning here: updateProgress takes a module id, a
 * status and an error code, and clearCallback registers a callback and then may start a retry.
 */
public class ModuleManager implements DownloadManager2 {

    private static final String TAG = "ModuleMgr";

    // 缓存已下载的模块
    private Map<String, DownloadItem> loadedModules = new ConcurrentHashMap<String, DownloadItem>();

    // 配置服务
    private ModuleConfigDb configManager = ModuleConfigDb.createDefault();

    /**
     * Created only in the setEnabled(false) branch, so that call must come before report,
     * retryInit downloads or clearCallback, which all use it.
     */
    private ModuleDownloader downloader;

    // 是否正在加载配置
    private volatile boolean configLoading = false;

    // callback
    private List<Callback> callbacks = Collections.synchronizedList(new ArrayList<Callback>());

    // 消息处理
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        // Binds to the looper of the thread that builds this manager, so callback notifications
        // run on that thread; only messages whose obj is a ProgressInfo are consumed, and the what
        // code is not checked.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj != null) {
                if (msg.obj instanceof ProgressInfo) {
                    notifyInstallInfo((ProgressInfo) msg.obj);
                    return true;
                }
            }
            return false;
        }
    });

    private NetworkReceiver networkReceiver = new NetworkReceiver();

    @Override
    public void setEnabled(boolean enable) {
        Logger.info(TAG, "init dynamic module start");
        // A false argument runs the full startup: it loads modules already on disk for the current
        // process and creates the downloader. A true argument, as sent through the proxy by
        // onNetworkResumed, only retries when "player" is not in loadedModules.
        if (!enable) {
            // Held true until report or reset clears it, so clearCallback keeps waiting and
            // retryInit does not request the global config a second time.
            configLoading = true;
            boolean isPlayerAvailable = ProcessUtils.isMainProcess(AppContext.getContext());
            // 是否是视频拍摄录制处理的模块
            boolean isUpProcess = isPlayerAvailable ? false : ProcessUtils.isFfmpegUgcProcess(AppContext.getContext());

            // Only the main process loads "player" and the optional feature modules; a module that
            // fails to load has its stored version reset to -1 by loadModule.
            if (isPlayerAvailable) {
                // 播放器模块
                loadModule("player");
                // 小咖秀
                if (isXiaokaxiuEnabled()) {
                    loadModule("xiaokaxiu");
                }
                // 视频大师
                if (isVideoMasterEnabled()) {
                    loadModule("videomaster");
                }
            }

            // "ugc" is loaded both in the main process and in the ffmpeg UGC process, provided
            // DeviceIds.isUgcEnabled.
            if (isUpProcess || isPlayerAvailable) {
                if (DeviceIds.isUgcEnabled()) {
                    loadModule("ugc");
                }
            }

            // 监听网络
            if (!isUpProcess) {
                // Registration is delayed by 500 on callbackHandler and skipped in the process
                // where isFfmpegUgcProcess is true, so network-driven retries happen in every
                // other process.
                callbackHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerNetworkReceiver();
                    }
                }, 500);
            }

            downloader = new ModuleDownloader();
            Logger.info(TAG, "init dynamic module end");
        } else {
            if (!isCached("player")) {
                // 播放器模块未加载则重试
                retryInit();
            }
        }
    }

    @Override
    public void report(JSONObject jsonObject) {
        Logger.info(TAG, "updateConfig START");
        // Clears the loading flag and closes the store before saving. After that retryInit treats
        // the config as arrived and no longer just logs that it is pending.
        configLoading = false;
        configManager.close();
        // On a successful save, all four module names are requested; downloadModule then drops
        // each one by region, flags, Wi-Fi state or an already-installed version.
        if (configManager.saveConfig(jsonObject)) {
            Logger.info(TAG, "updateConfig Succ");
            // 全局配置返回,开始下载各个模块
            downloadModule("player");
            downloadModule("xiaokaxiu");
            downloadModule("ugc");
            downloadModule("videomaster");
        } else {
            Logger.error(TAG, "updateConfig Error");
            // 默认模块
            if (!isDownloaded(getDefaultModuleId()) && configManager.parseModuleInfo(getDefaultModuleId()) == null) {
                updateProgress(getDefaultModuleId(), STATUS_FAILED,
                        ERR_CONFIG);
            }
            // 播放器
            if (!isCached("player") && configManager.parseModuleInfo("player") == null) {
                updateProgress("player", STATUS_FAILED,
                        ERR_CONFIG);
            }
        }
        Logger.info(TAG, "updateConfig END");
    }

    @Override
    public void reset() {
        Logger.info(TAG, "updateConfigErr START");
        // Same handling as the failed-save branch of report, except the error code is chosen by
        // connectivity: ERR_NO_NETWORK when disconnected, ERR_CONFIG otherwise.
        configLoading = false;
        configManager.close();
        // 默认模块
        if (!isDownloaded(getDefaultModuleId()) && configManager.parseModuleInfo(getDefaultModuleId()) == null) {
            if (NetworkUtils.isConnected(AppContext.getContext())) {
                updateProgress(getDefaultModuleId(),
                        STATUS_FAILED, ERR_CONFIG);
            } else {
                updateProgress(getDefaultModuleId(),
                        STATUS_FAILED, ERR_NO_NETWORK);
            }
        }
        // 播放器
        if (!isCached("player") && configManager.parseModuleInfo("player") == null) {
            if (NetworkUtils.isConnected(AppContext.getContext())) {
                updateProgress("player",
                        STATUS_FAILED, ERR_CONFIG);
            } else {
                updateProgress("player",
                        STATUS_FAILED, ERR_NO_NETWORK);
            }
        }
        Logger.info(TAG, "updateConfigErr END");
    }

    @Override
    public boolean isDownloaded(String moduleName) {
        // Checks only the in-memory map, so a module installed on disk but not yet loaded counts
        // as not downloaded.
        return isCached(moduleName);
    }

    public static String getDefaultModuleId() {
        // loadModule rejects empty names, so when UGC is disabled, isCached on this empty id is
        // always false.
        return DeviceIds.isUgcEnabled() ? "ugc" : "";
    }

    @Override
    public boolean isCached(@NonNull String moduleName) {
        // A null name makes ConcurrentHashMap.get throw NullPointerException.
        return loadedModules.get(moduleName) != null;
    }

    @Override
    public DownloadItem findItem(String moduleName) {
        return loadedModules.get(moduleName);
    }

    @Override
    public void addCallback(@NonNull Callback callback) {
        // Duplicates are ignored. A new callback immediately gets onSuccess, synchronously on the
        // caller's thread, for the default module and for "player" if they are already loaded;
        // later events arrive through callbackHandler.
        if (null != callback && !callbacks.contains(callback)) {
            callbacks.add(callback);
            if (isCached(getDefaultModuleId())) {
                callback.onSuccess(getDefaultModuleId());
            }
            // 播放器状态
            if (isCached("player")) {
                callback.onSuccess("player");
            }
        }
    }

    @Override
    public void removeCallback(@NonNull Callback callback) {
        if (null != callback && callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    @Override
    public synchronized void updateProgress(String url, int downloaded, int total) {
        // The "ugc_xiaokaxiu_open" key defaults to false here but to true in isXiaokaxiuEnabled.
        // With false, "videomaster" updates are dropped, and "ugc" updates never reach callbacks
        // or statistics.
        boolean openXiaokaxiu = AppConfig.getInstance().getBoolean("ugc_xiaokaxiu_open", false);
        if (TextUtils.equals("videomaster", url) && !openXiaokaxiu) {
            return;
        }
        if (TextUtils.equals("ugc", url)) {
            return;
        }
        if (TextUtils.equals("xiaokaxiu", url) && openXiaokaxiu && !DeviceIds.isUgcEnabled()) {
            return;
        }
        // Example: updateProgress("player", STATUS_FAILED, ERR_CONFIG) posts
        // ProgressInfo("player", -1, -1004), which becomes onError("player", -1004) and a
        // play_plug_fail event with err "-1004".
        Message message = callbackHandler.obtainMessage();
        message.what = 1;
        message.obj = new ProgressInfo(url, downloaded, total);
        callbackHandler.sendMessage(message);
        reportModuleStatus(url, downloaded, total);
    }

    @Override
    public void clearCallback(@NonNull Callback callback) {
        // 添加callback
        addCallback(callback);

        // Registers the callback first so that it receives the result of the checks below.
        ModuleInfo moduleInfo = configManager.parseModuleInfo(getDefaultModuleId());
        // The code waits when the config is still loading, or when the default module is unloaded
        // but already described by a closed store and in the middle of a download.
        boolean waitForConfig = (configLoading
                || ((loadedModules.get(getDefaultModuleId()) == null
                        && configManager.isClosed()
                        && moduleInfo != null
                        && downloader.isDownloading(getDefaultModuleId())) ? true : false));

        // When not waiting, the code reports no network, then low space (available size below
        // 9437184), and otherwise runs retryInit.
        if (!waitForConfig) {
            if (!NetworkUtils.isConnected(AppContext.getContext())) {
                updateProgress(getDefaultModuleId(),
                        STATUS_FAILED, ERR_NO_NETWORK);
            } else if (StatUtils.getAvailableSize(AppContext.getContext().getFilesDir().getAbsolutePath())
                    < 9437184L) {
                updateProgress(getDefaultModuleId(),
                        STATUS_FAILED, ERR_NO_SPACE);
            } else {
                retryInit();
            }
        }
    }

    /**
     * A static one-shot flag shared across instances: setPendingRetry arms it and onNetworkResumed
     * consumes it.
     */
    private static boolean resumePending;

    public static void setPendingRetry() {
        resumePending = true;
    }

    public static void onNetworkResumed() {
        // The flag is cleared before connectivity is checked, so a pending retry while
        // disconnected is dropped rather than kept.
        if (resumePending) {
            resumePending = false;
            if (NetworkUtils.isConnected(AppContext.getContext())) {
                // The call goes through the proxy singleton with true, which retries only when
                // "player" is not loaded.
                DownloadManagerProxy.getInstance().setEnabled(true);
            }
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the application context; the first broadcast it gets
        // always schedules a retry, because lastNetworkType starts as null.
        AppContext.getContext().registerReceiver(networkReceiver, filter);
    }

    /**
     * Shares the instance monitor with updateProgress. The test reads as (loaded and finished) or
     * item missing or load failed, and short-circuiting means item.load() runs only when the first
     * two are false. Any failure resets the stored version to -1.
     */
    private synchronized boolean loadModule(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        DownloadItem item = configManager.getModule(name);
        if (loadedModules.get(name) != null
                && loadedModules.get(name).isFinished()
                || item == null
                || !item.load()) {
            // 未下载或已删除, 重置版本号
            configManager.setVersion(name, -1);
            return false;
        }
        // Replaces any earlier unfinished entry with the newly loaded item.
        loadedModules.put(name, item);
        return true;
    }

    /**
     * 视频大师, 受配置控制
     */
    public static boolean isVideoMasterEnabled() {
        // Requires UGC support, and the config key defaults to true when unset.
        return DeviceIds.isUgcSupported() && AppConfig.getInstance().getBoolean("ugc_video_master_open", true);
    }

    /**
     * 小咖秀, 受配置控制
     */
    public static boolean isXiaokaxiuEnabled() {
        return DeviceIds.isUgcSupported() && AppConfig.getInstance().getBoolean("ugc_xiaokaxiu_open", true);
    }

    private void downloadModule(@NonNull final String moduleName) {

        // In the overseas or news region, no module is ever downloaded.
        if (RegionConfig.getInstance().isOverSeaOrNews()) {
            return;
        }

        boolean openXiaokaxiu = AppConfig.getInstance().getBoolean("ugc_xiaokaxiu_open", false);
        if (TextUtils.equals("ugc", moduleName) && !DeviceIds.isUgcEnabled()) {
            return;
        }
        // "videomaster" is skipped only when it is disabled and the xiaokaxiu flag, read with a
        // default of false, is also off.
        if (TextUtils.equals("videomaster", moduleName) && !isVideoMasterEnabled() && !openXiaokaxiu) {
            return;
        }
        // "xiaokaxiu" is skipped when its enabled check fails but the flag read above is on.
        if (TextUtils.equals("xiaokaxiu", moduleName) && !isXiaokaxiuEnabled() && openXiaokaxiu) {
            return;
        }
        // Both optional feature modules need Wi-Fi and their own flag (default true) before a
        // download can start.
        if (TextUtils.equals("videomaster", moduleName)) {
            if (NetworkUtils.getNetworkState(AppContext.getContext()) != NetworkUtils.NetworkState.WIFI) {
                return;
            }
            if (!AppConfig.getInstance().getBoolean("ugc_video_master_open", true)) {
                return;
            }
        }

        if (TextUtils.equals("xiaokaxiu", moduleName)) {
            if (NetworkUtils.getNetworkState(AppContext.getContext()) != NetworkUtils.NetworkState.WIFI) {
                return;
            }
            if (!AppConfig.getInstance().getBoolean("ugc_xiaokaxiu_open", true)) {
                return;
            }
        }

        final ModuleInfo info = configManager.parseModuleInfo(moduleName);
        // A missing config entry is only logged, so callbacks get no progress event for it.
        if (info == null) {
            // 配置为空
            Logger.error(TAG, "module config is null:" + moduleName);
        } else {
            final DownloadItem loadedItem = loadedModules.get(moduleName);
            // Example: with loaded fileIndex 3 and config version 3 the download is skipped; with
            // version 4 it goes ahead as an upgrade.
            if (loadedItem != null && loadedItem.fileIndex >= info.version) {
                // 当前版本已安装 不再下载
                Logger.error(TAG, "module is installed>>>:" + moduleName);
            } else {
                Logger.info(TAG, "prepared download=== " + moduleName);

                // 开始下载
                String zip = configManager.getModuleZipPath(moduleName, info.version);
                downloader.download(moduleName, info.url, info.crc, zip, new ModuleDownloader.DownloadCallback(moduleName) {
                    @Override
                    public void onError(String url, int errorCode, String errorString, String errorStackMsg) {
                        Logger.info(TAG, "download so err:" + errorStackMsg);
                        Logger.info(TAG, "download so err:" + moduleName);
                        if ("xiaokaxiu".equals(moduleName)) {
                            new StatisticBuilder().setEventName("ugc_tool").addZeroParam("download_fail").sendCache();
                        }
                        // Errors reach callbacks only on a first install; a failed upgrade of an
                        // already loaded module is only logged.
                        if (loadedItem == null) {
                            updateProgress(url, STATUS_FAILED, errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(String url, String zip) {
                        Logger.info(TAG, "download so finish:" + moduleName);

                        DownloadItem v = configManager.createModule(moduleName, info.version);
                        // If the module record cannot be created, the code returns without any
                        // progress update.
                        if (v == null) {
                            Logger.info(TAG, "collectAbsModuleInfo err>>" + moduleName);
                            return;
                        }

                        // First install: install, then record the version, then load. loadModule
                        // resets the version to -1 if loading fails after this.
                        if (loadedModules.get(moduleName) == null) {
                            // 如果没有加载过
                            if (v.install()) {
                                // 升级
                                configManager.setVersion(moduleName, info.version);
                                if (loadModule(moduleName)) {
                                    // Failure to delete the downloaded archive is ignored, and
                                    // success is still reported.
                                    try {
                                        // 删除zip
                                        DirectoryUtils.delete(new File(zip));
                                    } catch (Exception e) {
                                    }
                                    updateProgress(url, STATUS_OK, 0);
                                    Logger.info(TAG, "download install so succ!!!:" + moduleName);
                                } else {
                                    // 加载失败
                                    Logger.info(TAG, "load so err!!!:" + moduleName);
                                    updateProgress(url, STATUS_FAILED, ERR_LOAD);
                                }
                            } else {
                                // An install failure is blamed on space when the available size is
                                // below 9437184, and reported as ERR_INSTALL otherwise.
                                if (StatUtils.getAvailableSize(AppContext.getContext().getFilesDir().getAbsolutePath())
                                        < 9437184L) {
                                    updateProgress(url, STATUS_FAILED, ERR_NO_SPACE);
                                } else {
                                    updateProgress(url, STATUS_FAILED, ERR_INSTALL);
                                }
                                Logger.info(TAG, "install lso err!!!:" + moduleName);
                            }
                        } else {
                            // Upgrade path: the new version is only recorded through
                            // setNewVersion. The running item stays in loadedModules and no
                            // callback is notified.
                            if (v.install()) {
                                // 下载了更新的版本(v)
                                Logger.info(TAG, "download new  so succ!!!:" + moduleName + ":v=" + info.version);
                                configManager.setNewVersion(moduleName, info.version);
                            } else {
                                // 下载最新版本出错
                                Logger.info(TAG, "download new  so err!!!:" + moduleName + ":v=" + info.version);
                            }
                        }
                    }
                });
            }
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        // 重连接标志
        private static final int MSG_RETRY = 1;

        /**
         * Starts as null, so the first broadcast always triggers a retry; a null current state is
         * stored as well and triggers again.
         */
        private NetworkUtils.NetworkState lastNetworkType;

        private Handler retryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_RETRY) {
                    retryInit();
                }
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = ClipboardUtils.stringOrDefault(intent.getAction(), "");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Removes any retry not yet handled, so at most one queued retry follows a burst
                // of broadcasts.
                if (retryHandler.hasMessages(MSG_RETRY)) {
                    retryHandler.removeMessages(MSG_RETRY);
                }
                NetworkUtils.NetworkState curNetworkState = NetworkUtils.getNetworkState(AppContext.getContext());
                // Compares ordinals so that only a change of network type, such as Wi-Fi to
                // mobile, leads to a retry.
                if (lastNetworkType != null && curNetworkState != null
                        && curNetworkState.ordinal() == lastNetworkType.ordinal()) {
                    // 网络类型没有发生变化
                    return;
                }

                this.lastNetworkType = curNetworkState;

                retryHandler.sendEmptyMessage(MSG_RETRY);
            }
        }
    }

    private void retryInit() {
        Logger.info(TAG, "handleRetryInit###");
        // Does nothing while disconnected; the next connectivity broadcast or a clearCallback call
        // tries again.
        if (NetworkUtils.isConnected(AppContext.getContext())) {
            Logger.info(TAG, "net is available");
            // 网络可用
            if (configManager.isClosed() && configManager.getConfig() == null) {
                // 本地没有配置配置可加载(防止重复请求)
                if (!configLoading) {
                    Logger.info(TAG, "获取全局配置信息");
                    configLoading = true;
                    GlobalConfig.getInstance().reset();
                }
            } else if (configManager.isClosed() && configManager.getConfig() != null) {
                // 已经加载过配置
                Logger.info(TAG, "网络变化重试下载");
                // With a closed store that holds a config, only "player" and the default module
                // are retried; the feature modules wait for the next report.
                downloadModule("player");
                downloadModule(getDefaultModuleId());
            } else {
                Logger.info(TAG, "配置还未加载===");
            }
        }
    }

    /**
     * 通知安装信息
     */
    private void notifyInstallInfo(ProgressInfo info) {
        // The list is copied while holding its lock, as iteration over a synchronized list
        // requires, so callbacks may add or remove themselves during delivery.
        if (!CollectionUtils.isEmpty(callbacks)) {
            Logger.error(TAG, "onInstallInfoCallInner:moduleId:" + info.url);
            Logger.error(TAG, "onInstallInfoCallInner:status:" + info.downloaded);
            Logger.error(TAG, "onInstallInfoCallInner:errorCode:" + info.total);
            List<Callback> snapshot;
            synchronized (callbacks) {
                snapshot = new ArrayList<>(callbacks);
            }
            for (final Callback cb : snapshot) {
                if (null != cb) {
                    // The status is read from the downloaded field and the error code from total;
                    // any status other than -1 or 1 reaches no callback.
                    if (info.downloaded == STATUS_FAILED) {
                        cb.onError(info.url, info.total);
                    }
                    if (info.downloaded == STATUS_OK) {
                        cb.onSuccess(info.url);
                    }
                }
            }
        }
    }

    /**
     * 汇报各个模块的情况
     */
    private void reportModuleStatus(String moduleId, int status, int errorCode) {
        Logger.info(TAG, "moduleId:" + moduleId);
        Logger.info(TAG, ">>status:" + status);
        Logger.info(TAG, ">>errorCode:" + errorCode);
        // "player" uses dedicated event names, and every other module shares the ugc_plug events
        // with a moduleId parameter.
        if (status == STATUS_OK) {
            if (TextUtils.equals(moduleId, "player")) {
                StatisticsManager.reportEvent("play_plug_success");
            } else {
                Map<String, String> paramsArray = new HashMap<>(1);
                paramsArray.put("moduleId", moduleId);
                StatisticsManager.reportEventMap("ugc_plug_success", paramsArray);
            }
        }
        if (status == STATUS_FAILED) {
            if (TextUtils.equals(moduleId, "player")) {
                Map<String, String> paramsArray = new HashMap<>(1);
                paramsArray.put("err", String.valueOf(errorCode));
                StatisticsManager.reportEventMap("play_plug_fail", paramsArray);
            } else {
                Map<String, String> paramsArray = new HashMap<>(2);
                paramsArray.put("err", String.valueOf(errorCode));
                paramsArray.put("moduleId", moduleId);
                StatisticsManager.reportEventMap("ugc_plug_fail", paramsArray);
            }
        }
    }

    /**
     * Status values, stored in ProgressInfo.downloaded.
     */
    public static final int STATUS_FAILED = -1;

    public static final int STATUS_OK = 1;

    /**
     * Error codes, all negative; they are stored in ProgressInfo.total and passed to
     * Callback.onError.
     */
    public static final int ERR_NO_NETWORK = -1000;

    public static final int ERR_RESERVED_1001 = -1001;

    public static final int ERR_NO_SPACE = -1002;

    public static final int ERR_INSTALL = -1003;

    public static final int ERR_CONFIG = -1004;

    public static final int ERR_LOAD = -1005;

    public static final int ERR_RESERVED_1006 = -1006;

    public static final int ERR_RESERVED_1007 = -1007;
}
