/*
 * Keeps the version record of each plugin (ModuleInfo keyed by pluginId) in a concurrent map and
 * persists the records as one JSON array in module_cfg under the modules root. load merges the
 * saved records into the map. recordInstall, updateActiveVersion and removeInfo change the map and
 * then call save, which copies the values and writes them on the serial executor through a backup
 * file and a rename. The static helpers build the layout <filesDir>/module/<pluginId>/<vcode>/,
 * which holds <vcode>.zip and module.cfg.
 */
package tv.yixia.base.plugin.impl;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.base.plugin.TaskExecutor;
import tv.yixia.base.plugin.module.ModuleInfo;
import video.yixia.tv.lab.file.DirectoryUtils;

public class ModuleStore {
    private static final String CONFIG_FILE_NAME = "module_cfg";
    private static final String BACKUP_FILE_NAME = "module_cfg.back";
    private static final String MODULES_DIR_NAME = "module";
    private static final String INFO_FILE_NAME = "module.cfg";
    /**
     * Keyed by pluginId. In the config file, a later entry with the same id overwrites an earlier
     * one.
     */
    private Map<String, ModuleInfo> infos = new ConcurrentHashMap<String, ModuleInfo>();

    // ========constructor start======
    public ModuleStore() {
    }

    // ========constructor end========

    // ========public method start========
    /**
     * 读取配置信息
     */
    public void load() {
        // Merges into the map rather than clearing it. Any read or parse error is swallowed,
        // keeping the entries added before the failure.
        try {
            File file = new File(getConfigPath());
            if (file.exists()) {
                String json = DirectoryUtils.readFileText(file);
                JSONArray arry = new JSONArray(json);
                int len = arry.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = arry.optJSONObject(i);
                    if (obj != null) {
                        ModuleInfo moduleInfo = ModuleInfo.fromJson(obj);
                        if (moduleInfo != null) {
                            infos.put(moduleInfo.pluginId, moduleInfo);
                        }
                    }
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * 存储根目录;结尾带有"/"
     */
    public static String getModulesRoot() {
        TaskExecutor.getInstance();
        String modulesRoot = TaskExecutor.getContext().getFilesDir() + File.separator + MODULES_DIR_NAME + File.separator;
        // Returns null when the directory cannot be ensured, and every path helper below passes
        // that null on.
        if (DirectoryUtils.ensureDirectory(modulesRoot)) {
            return modulesRoot;
        } else {
            return null;
        }
    }

    /**
     * 存储根目录：modules根目录/pluginId/；结尾带有"/"
     *
     * @param pluginId 模块Id
     */
    public static String getModuleDir(@NonNull String pluginId) {
        String root = getModulesRoot();
        if (root != null) {
            // For example, pluginId "p" gives <filesDir>/module/p/.
            return root + pluginId + File.separator;
        } else {
            return null;
        }
    }

    /**
     * 获取下载后存储路径的文件名
     */
    public static String getModuleZipPath(String pluginId, int vcode) {
        String root = getModuleDir(pluginId);
        if (root != null) {
            // For example, getModuleZipPath("p", 12) gives <filesDir>/module/p/12/12.zip.
            return root + vcode + File.separator + vcode + ".zip";
        } else {
            return null;
        }
    }

    /**
     * 获取模块的信息文件名
     */
    public static String getModuleInfoPath(@NonNull String pluginId, int vcode) {
        String pluginDir = getModuleDir(pluginId);
        if (pluginDir != null) {
            // For example, "p" with vcode 12 gives <filesDir>/module/p/12/module.cfg.
            pluginDir += vcode + File.separator + INFO_FILE_NAME;
        }
        return pluginDir;
    }

    /**
     * 配置文件
     */
    String getConfigPath() {
        return getModulesRoot() + CONFIG_FILE_NAME;
    }

    /**
     * 配置文件备份
     */
    String getBackupPath() {
        return getModulesRoot() + BACKUP_FILE_NAME;
    }

    /**
     * 获取所有模块信息
     */
    public List<ModuleInfo> getAllInfos() {
        int size = infos.size();
        if (size > 0) {
            // Returns a copy of the values, or null rather than an empty list when there are no
            // records, so callers must check for null.
            return new ArrayList<ModuleInfo>(infos.values());
        } else {
            return null;
        }
    }

    /**
     * 获取某个pluginId的模块信息
     */
    public ModuleInfo getInfo(@NonNull String pluginId) {
        // Checks for null despite the annotation, so a null id gives null.
        return pluginId == null ? null : infos.get(pluginId);
    }

    /**
     * 更新指定插件Id的模块的版本信息的新版本号
     */
    public void updateActiveVersion(@NonNull String pluginId, int newVersionCode) {
        // Only existing records change; an unknown id is ignored and nothing is saved. versionCode
        // is left alone, so newVersionCode above it marks a pending upgrade.
        ModuleInfo moduleInfo = getInfo(pluginId);
        if (moduleInfo != null) {
            moduleInfo.newVersionCode = newVersionCode;
            infos.put(pluginId, moduleInfo);
            save();
        }
    }

    /**
     * 保存某个插件的版本信息
     * 如果当前插件信息为空；或者当前记录的版本小于传入的版本，则更新当前版本信息
     */
    public void recordInstall(@NonNull String pluginId, int versionCode) {
        // A stored record is replaced only when its versionCode is lower. For example, stored 5
        // with 3 passed stays 5; with 7 passed, both codes become 7. save runs in every case.
        ModuleInfo moduleInfo = getInfo(pluginId);
        if (moduleInfo == null) {
            moduleInfo = new ModuleInfo();
            moduleInfo.pluginId = pluginId;
            moduleInfo.versionCode = versionCode;
            moduleInfo.newVersionCode = versionCode;
            infos.put(moduleInfo.pluginId, moduleInfo);
        } else {
            if (moduleInfo.versionCode < versionCode) {
                moduleInfo.pluginId = pluginId;
                moduleInfo.versionCode = versionCode;
                moduleInfo.newVersionCode = versionCode;
                infos.put(moduleInfo.pluginId, moduleInfo);
            }
        }
        save();
    }

    /**
     * 删除指定Id的信息；并保存
     */
    public void removeInfo(@NonNull String pluginId) {
        ModuleInfo  modyleInfo = getInfo(pluginId);
        if(modyleInfo != null){
            infos.remove(pluginId);
            save();
        }
    }

    /**
     * 创建插件版本信息
     *
     * @param pluginId   插件Id
     * @param versionCode 插件版本号
     * @param file 插件文件
     * @return 插件版本信息
     */
    public ModuleInfo createInfo(String pluginId, int versionCode, File file) {
        // Builds a record only: it neither adds it to the map nor saves it. file must not be null.
        final ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.pluginId = pluginId;
        moduleInfo.versionCode = versionCode;
        moduleInfo.newVersionCode = versionCode;
        moduleInfo.sourceFile = file.getAbsolutePath();
        return moduleInfo;
    }
    // ========public method end========

    private synchronized void save() {
        final Collection<ModuleInfo> valueCollections = infos.values();
        if (valueCollections == null) {
            return;
        }
        // The values are copied now, so changes made to the map after this call do not affect this
        // write.
        final List<ModuleInfo> infoList = new ArrayList<ModuleInfo>();
        infoList.addAll(valueCollections);
        TaskExecutor.getInstance().executeSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray();
                    for (ModuleInfo moduleInfo : infoList) {
                        JSONObject object = moduleInfo.toJson();
                        // Records whose toJson returns null are left out of the file.
                        if (object != null) {
                            array.put(object);
                        }
                    }
                    String json = array.toString();
                    String modulesCfgPath = getConfigPath();
                    File cfg = new File(modulesCfgPath);
                    File cfgBak = new File(getBackupPath());
                    if (!cfgBak.exists()) {
                        cfgBak.createNewFile();
                    }
                    // The full JSON goes to the backup file first. Only if that write succeeds is
                    // the old config deleted and the backup renamed into its place, so a failed
                    // write keeps the previous config. Every error is swallowed.
                    if (DirectoryUtils.writeFileText(cfgBak, json)) {
                        if (cfg.exists()) {
                            cfg.delete();
                        }
                        cfgBak.renameTo(cfg);
                    }
                } catch (Throwable t) {
                }
            }
        });
    }
}
