/*
 * Plugin module that unpacks a zip carrying a classes.dex, adds that dex to the app's class
 * loader, creates a push presenter class by name and registers it with PushClient under key 7.
 * install unzips sourceZipPath into the current install directory and then calls init. upgrade
 * only unzips sourceNewZipPath into the new-version directory and leaves loading to a later init.
 * Every failed path through init ends in clearUnusedData. The inherited paths and vCode must be
 * set before these calls.
 */
package tv.yixia.base.plugin.impl;

import android.text.TextUtils;

import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.PushClient;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import tv.yixia.base.plugin.AbsModule;
import tv.yixia.base.plugin.TaskExecutor;
import tv.yixia.base.plugin.dex.DexPatcher;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.playcorelib.util.Logger;
import tv.yixia.base.util.ZipUtils;

public class MPushModule extends AbsModule {
    private static final String TAG = "MPushModule";
    /**
     * Class name loaded from the plugin dex, and also the name registered with PushClient.
     */
    private static final String CLASSENAME = "com.lanveto.push.mzpush.MZMessagePresenter";
    private static final String CLASSS_DEX = "classes.dex";
    private static final String CLASSS_OPT_DIR = "opt";
    private IMsgPresenter msgPresenter;

    @Override
    public boolean parseModuleInfo() {
        // Always accepts, so install goes straight to unzipping.
        return true;
    }

    @Override
    public boolean install() {
        try {
            if (parseModuleInfo()) {
                Logger.debug(TAG, "install src path:" + sourceNewZipPath);
                Logger.debug(TAG, "install target path:" + getCurrentInstalledDir());
                // Success needs both the unzip and init to succeed. Any exception is logged and
                // turned into false.
                boolean res = ZipUtils.unzip(sourceZipPath, getCurrentInstalledDir());
                if (res) {
                    res = init();
                }
                if (res) {
                    return true;
                }
            }
        } catch (Throwable t) {
            Logger.debug(TAG, "install err:" + t);
        }
        return false;
    }

    @Override
    public boolean uninstall() {
        // Returns false when no install directory was set. Otherwise returns the result of
        // deleting the whole directory with every version inside it.
        return installPathDir != null && DirectoryUtils.deleteDirectory(new File(installPathDir), true);
    }

    @Override
    public boolean init() {
        String dexPath = getCurrentInstalledDir();
        try {
            if (!TextUtils.isEmpty(dexPath)) {
                File dirFile = new File(dexPath);
                if (dirFile.isDirectory() && dirFile.canRead()) {
                    // The dex and opt paths are built by appending straight onto
                    // getCurrentInstalledDir(), so that string is expected to end with a
                    // separator.
                    File dexFile = new File(getCurrentInstalledDir() + CLASSS_DEX);
                    List<File> dexList = new ArrayList<>();
                    dexList.add(dexFile);
                    File dexOptDir = new File(getCurrentInstalledDir() + CLASSS_OPT_DIR);
                    if (!dexOptDir.exists()){
                        dexOptDir.mkdirs();
                    }
                    // The dex must be installed into this module's own class loader before
                    // Class.forName runs, because forName(String) resolves through the caller's
                    // class loader.
                    DexPatcher.install(getClass().getClassLoader(), dexOptDir, dexList, true);
                    Class<?> presenterClass = Class.forName(CLASSENAME);
                    Object obj = presenterClass.newInstance();
                    if (obj instanceof IMsgPresenter) {
                        msgPresenter = (IMsgPresenter) obj;
                        // Key 7 is cleared in both the presenter registry and the config map
                        // before re-adding, so a presenter from an earlier init is replaced rather
                        // than kept alongside.
                        PushClient.shared().removeMessagePresenterIml(7);
                        PushClient.shared().getPushConfig().mPushImpls.remove(7);
                        PushClient.shared().addMessagePresenterIml(7, CLASSENAME);
                        PushClient.shared().getPushConfig().mPushImpls.put(7, msgPresenter);
                        msgPresenter.init(TaskExecutor.getContext());
                        Logger.info(TAG, " init success mzpush  dexPath :" + dexOptDir.getAbsolutePath());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "init err:" + e);
        }
        // Reached when the directory is missing or unreadable, when the created object is not an
        // IMsgPresenter, or after an exception.
        clearUnusedData();
        return false;
    }

    @Override
    public boolean upgrade() {
        try {
            Logger.debug(TAG, "install src path:" + sourceNewZipPath);
            Logger.debug(TAG, "install target path:" + getCurrentNewInstalledDir());
            // Only unpacks. The module keeps running its current version until a later init loads
            // the new directory.
            boolean res = ZipUtils.unzip(sourceNewZipPath, getCurrentNewInstalledDir());
            if (res) {
                return true;
            }
        } catch (Throwable t) {
            Logger.debug(TAG, "upgrade err:" + t);
        }
        return false;
    }

    @Override
    public boolean clearUnusedData() {
        Logger.debug(TAG, "clearUnusedData START");
        // Runs in the background and returns true at once, whatever the deletion outcome. An
        // exception, such as a null installPathDir, is only logged.
        TaskExecutor.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug(TAG, "clearUnusedData===>");
                    File installDir = new File(installPathDir);
                    if (installDir.isDirectory()) {
                        // Keeps only the entry named after the current vCode. For example, with
                        // subdirectories "3" and "5" and vCode 5, "3" is deleted; plain files are
                        // left alone.
                        String[] dirExclude = installDir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return !TextUtils.equals(filename, String.valueOf(vCode));
                            }
                        });
                        if (dirExclude != null && dirExclude.length > 0) {
                            for (String file : dirExclude) {
                                File oldDir = new File(installDir, file);
                                Logger.debug(TAG, "clear old dir:" + oldDir.getAbsolutePath());
                                if (oldDir.isDirectory()) {//目录
                                    DirectoryUtils.deleteDirectory(oldDir, true);
                                }
                            }
                        }
                        Logger.debug(TAG, "clearUnusedData===>end");
                    }
                } catch (Throwable t) {
                    Logger.info(TAG, "clear old dir err:" + t.toString());
                }
            }
        });
        Logger.debug(TAG, "clearUnusedData END");
        return true;
    }
}
