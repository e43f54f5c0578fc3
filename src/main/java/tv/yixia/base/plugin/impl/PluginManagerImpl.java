/*
 * Manages plugin modules. addModule registers module objects in a table keyed by the hash of their
 * id. init reloads the saved records from ModuleStore and initializes the registered module for
 * each one. installModule does a first install or an upgrade from a zip file. The results of first
 * installs reach the listeners through a Handler. addModule must run for an id before init or
 * installModule use that id, since both take the module from the table directly.
 */
package tv.yixia.base.plugin.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.yixia.base.plugin.AbsModule;
import tv.yixia.base.plugin.InstallListener;
import tv.yixia.base.plugin.ModuleManager;
import tv.yixia.base.plugin.module.ModuleInfo;
import video.yixia.tv.lab.util2.CollectionUtils;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 模块管理
 */
public class PluginManagerImpl implements ModuleManager {
    private static final String TAG = "PluginMgrBase";
    private ModuleStore moduleStore;
    /**
     * Holds only modules that installed or initialized successfully, keyed by id.
     */
    private Map<String, AbsModule> modules = new ConcurrentHashMap<String, AbsModule>();
    private List<InstallListener> listeners = Collections.synchronizedList(new ArrayList<InstallListener>());
    /**
     * Keyed by moduleId.hashCode(), so lookups must use the same id string that was registered.
     */
    private SparseArrayCompat<AbsModule> moduleById = new SparseArrayCompat<>();
    /**
     * Handler(Callback) binds to the looper of the thread that creates this manager, and listeners
     * are called on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj != null && obj instanceof InstallInfo) {
                dispatchInstallInfo((InstallInfo) obj);
                return true;
            }
            // Messages without an InstallInfo return false and fall through to default handling.
            return false;
        }
    });

    @Override
    public void init(Context context) {
        long startTime = System.currentTimeMillis();
        moduleStore = new ModuleStore();
        moduleStore.load();
        try {
            List<ModuleInfo> infoList = moduleStore.getAllInfos();
            if (infoList != null) {
                for (ModuleInfo info : infoList) {
                    AbsModule module = moduleById.get(info.pluginId.hashCode());
                    module.mId = info.pluginId;
                    // Loads the higher of the two codes, so an upgrade recorded by
                    // updateActiveVersion takes effect here. For example, versionCode 3 and
                    // newVersionCode 5 gives vCode 5, and recordInstall(id, 5) then raises the
                    // stored versionCode to 5.
                    if (info.newVersionCode > info.versionCode) {
                        module.vCode = info.newVersionCode;
                    } else {
                        module.vCode = info.versionCode;
                    }
                    module.installPathDir = ModuleStore.getModuleDir(module.mId);
                    if (module.init()) {
                        moduleStore.recordInstall(module.mId, module.vCode);
                        modules.put(module.mId, module);
                    } else {
                        // A module that fails init stays out of modules, but its record stays in
                        // the store.
                        Logger.info(TAG, "init err:" + module.mId);
                    }
                }
            }
        } catch (Throwable t) {
            // The try wraps the whole loop, so one exception skips every remaining record.
            Logger.info(TAG, "init installed err:" + t);
        }
        long endTime = System.currentTimeMillis();
        Logger.debug(TAG, "init total time:" + (endTime - startTime) + "ms");
    }

    @Override
    public AbsModule getModule(String moduleId) {
        return modules.get(moduleId);
    }

    @Override
    public List<AbsModule> getAllModules() {
        // Returns a copy, so callers cannot change the map.
        return modules != null ? new ArrayList<AbsModule>(modules.values()) : null;
    }

    @Override
    public synchronized boolean installModule(String moduleId, int version, File sourceFile) {
        //检查文件
        if (sourceFile == null || !sourceFile.exists() || !sourceFile.isFile() || !sourceFile.canRead()) {
            // A bad file returns false without notifying listeners.
            return false;
        }
        try {
            Logger.debug(TAG, "install:" + moduleId + ";vcode:" + version);
            //新需安装
            AbsModule absModule = modules.get(moduleId);
            if (absModule == null) {
                // First install. On success the record is saved, the module is added and listeners
                // get status 1. On failure they get status -1 with error code 0.
                absModule = moduleById.get(moduleId.hashCode());
                absModule.mId = moduleId;
                absModule.vCode = version;
                absModule.sourceZipPath = sourceFile.getAbsolutePath();
                absModule.installPathDir = ModuleStore.getModuleDir(absModule.mId);
                if (absModule.install()) {
                    moduleStore.recordInstall(moduleId, version);
                    modules.put(absModule.mId, absModule);
                    postInstallInfo(moduleId, 1, 0);
                    return true;
                } else {
                    postInstallInfo(moduleId, -1, 0);
                }
            } else {
                //新版本安装
                if (absModule.vCode < version) {
                    // Upgrades only to a higher version. The running module keeps its vCode while
                    // the store records the new code, and no listener is notified. For example,
                    // vCode 3 with version 5 upgrades; version 3 is rejected.
                    absModule.vNewCode = version;
                    absModule.sourceNewZipPath = sourceFile.getAbsolutePath();
                    if (absModule.upgrade()) {
                        Logger.debug(TAG, "install new  module succ!!!:" + moduleId + ":v=" + version);
                        moduleStore.updateActiveVersion(moduleId, version);
                        return true;
                    } else {
                        Logger.debug(TAG, "install new  so err!!!:" + moduleId + ":v=" + version);
                    }
                } else {
                    Logger.debug(TAG, "install new  so err:upgrade not support!");
                }
            }
        } catch (Throwable t) {
            Logger.debug(TAG, "install err:" + t);
            // Error code -1 marks an exception, as distinct from 0 for an ordinary install
            // failure.
            postInstallInfo(moduleId, -1, -1);
        }
        return false;
    }

    @Override
    public void uninstallModule(String moduleId) {
        if (moduleId == null)
            return;
        AbsModule absModule = modules.get(moduleId);
        if (absModule != null) {
            // The module and its record are removed only if the files were deleted.
            if (absModule.uninstall()){
                modules.remove(moduleId);
                moduleStore.removeInfo(moduleId);
            }
        }
    }

    @Override
    public void monitorInstall(@NonNull InstallListener listener) {
        // The same listener is added only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unmonitorInstall(@NonNull InstallListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void addModule(String moduleId, AbsModule module) {
        if (moduleId == null || module == null)
            return;
        moduleById.put(moduleId.hashCode(), module);
    }

    private void dispatchInstallInfo(InstallInfo info) {
        if (!CollectionUtils.isEmpty(listeners)) {
            Logger.info(TAG, "onInstallInfoCallInner:moduleId:" + info.moduleId);
            Logger.info(TAG, "onInstallInfoCallInner:status:" + info.status);
            Logger.info(TAG, "onInstallInfoCallInner:errorCode:" + info.errorCode);
            for (InstallListener l : listeners) {
                if (l != null) {
                    // A listener whose getModuleId() is null gets events for every module; any
                    // other listener gets only its own module's events. Status values other than 1
                    // and -1 are ignored.
                    if (info.status == -1) {
                        if (l.getModuleId() == null) {
                            l.onInstallError(info.moduleId, info.errorCode);
                        } else {
                            if (TextUtils.equals(info.moduleId, l.getModuleId())) {
                                l.onInstallError(info.moduleId, info.errorCode);
                            }
                        }
                    }
                    if (info.status == 1) {
                        if (l.getModuleId() == null) {
                            l.onInstallSuccess(info.moduleId);
                        } else {
                            if (TextUtils.equals(info.moduleId, l.getModuleId())) {
                                l.onInstallSuccess(info.moduleId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 抛出安装通知
     * status=1(安装成功)，-1安装失败
     */
    public synchronized void postInstallInfo(String moduleId, int status, int errorCode) {
        // Always delivered later through the handler's queue, even when called on the handler's
        // thread.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = new InstallInfo(moduleId, status, errorCode);
        handler.sendMessage(msg);
    }

    /**
     * Install outcome: status 1 means success and -1 means failure. errorCode is 0 for a failed
     * install and -1 after an exception.
     */
    public static class InstallInfo {
        public String moduleId;
        public int status;
        public int errorCode;

        public InstallInfo(String moduleId, int status, int errorCode) {
            this.moduleId = moduleId;
            this.status = status;
            this.errorCode = errorCode;
        }
    }
}
