/*
 * Keeps per-module download records for native-library packages in a key-value Source store, and
 * maps each module key and version to fixed paths under the app's files directory. saveConfig
 * takes a server JSON object, chooses the arm64 or arm32 entry for each known module through
 * saveModuleInner and getModuleJson, and stores it as a "version#url#crc" string with saveRecord;
 * parseModuleInfo reads that string back. Installed versions are kept as separate integer keys:
 * setNewVersion records a pending version, and getModule promotes it before building a SoModule
 * that points at the on-disk files. createModule builds the same kind of item for a version that
 * is not yet on disk.
 */
package com.melmemex.video.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.ForegroundUtils;

import video.perfection.com.commonbusiness.download.DownloadItem;
import video.perfection.com.commonbusiness.download.ModuleNames;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.storage.Source;

import java.io.File;

import org.json.JSONObject;

/**
 * 模块对应的配置文件数据库
 */
public class ModuleConfigDb extends Source implements ModuleNames {

    public static final String LOG_TAG = "ConfigDb";
    public static final String TABLE_NAME = "module_config";

    /**
     * Appended to a module key to form the int keys, so "player" gives "playerversion" and
     * "playernew_version".
     */
    public static final String VERSION_KEY = "version";
    public static final String NEW_VERSION_KEY = "new_version";
    public static final String CONFIG_KEY = "config";
    /**
     * File name of the per-version list of library names and MD5s that SoModule.readMetaData
     * parses.
     */
    public static final String META_FILE_NAME = "meta.data";
    private static final String MODULE_DIR = "module";

    public ModuleConfigDb(Context context, String dbName) {
        super(context, dbName);
    }

    /**
     * Only set by close() and read by isClosed(); nothing else in this class checks it.
     */
    private volatile boolean closed = false;

    /**
     * TABLE_NAME is used here as the store name passed to Source.
     */
    public static ModuleConfigDb createDefault() {
        return new ModuleConfigDb(AppContext.getContext(), TABLE_NAME);
    }

    /**
     * 标记为已关闭
     */
    public void close() {
        this.closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Joins the fields with '#', so version 3, url "u" and checksum "abc" are stored under key as
     * "3#u#abc". parseModuleInfo splits on the same character.
     */
    public void saveRecord(@NonNull String key, int version, @NonNull String url, @NonNull String checkSum) {
        StringBuilder sb = new StringBuilder();
        sb.append(version).append("#")
                .append(url).append("#")
                .append(checkSum);
        putString(key, sb.toString());
    }


    public String getValue(@NonNull String key) {
        return getString(key, null);
    }

    public void setVersion(@NonNull String key, int version) {
        putInt(key + VERSION_KEY, version);
    }

    public void setNewVersion(@NonNull String key, int version) {
        putInt(key + NEW_VERSION_KEY, version);
    }

    public int getVersion(@NonNull String key) {
        // -1 means no version has been recorded for this key.
        return getInt(key + VERSION_KEY, -1);
    }


    /**
     * Returns a ready item only for the key "player", and only when the module directory and the
     * meta file of the chosen version both exist; every other case returns null.
     */
    public DownloadItem getModule(@NonNull String key) {
        int version = getVersion(key);
        int newVersion = getInt(key + NEW_VERSION_KEY, -1);

        // A pending newer version replaces the current one and is persisted. For example, version
        // 2 with new_version 3 makes the current version 3 from then on.
        if (version < newVersion) {
            version = newVersion;
            setVersion(key, version);
        }

        if (version > 0) {
            File moduleDir = new File(getModuleDir(key));
            File metaFile = new File(getMetaDataPath(key, version));
            if (moduleDir.isDirectory() && metaFile.exists()) {
                if (TextUtils.equals(key, "videomaster") || TextUtils.equals(key, "ugc") || TextUtils.equals(key, "player") || TextUtils.equals(key, "xiaokaxiu")) {
                    SoModule module = new SoModule();
                    if (TextUtils.equals(key, "player")) {
                        module = new SoModule.PlayerSoModule();
                        // zipPath is set to the meta file, not the archive, because readMetaData
                        // reads the file named by zipPath.
                        module.zipPath = metaFile.getAbsolutePath();
                        module.fileIndex = version;
                        // baseDir ends with a separator so that SoModule can append fileIndex
                        // directly to form the version directory.
                        module.baseDir = moduleDir.getAbsolutePath() + File.separator;
                        module.subDir = getModuleZipPath(key, version);
                        // Fills soNames and soMd5s from the meta file so that load() can pass its
                        // non-empty check.
                        module.readMetaData();
                        return module;
                    }
                }
            }
        }
        return null;
    }

    /**
     * create module download item
     *
     * @param key     module key
     * @param version module file version
     * @return download item
     */
    public DownloadItem createModule(@NonNull String key, int version) {
        // Works like getModule but checks nothing on disk and skips readMetaData, because
        // install() unzips subDir and reads the meta data itself.
        if (version > 0) {
            if (TextUtils.equals(key, "videomaster") || TextUtils.equals(key, "ugc") || TextUtils.equals(key, "player") || TextUtils.equals(key, "xiaokaxiu")) {
                SoModule module = new SoModule();
                if (TextUtils.equals(key, "player")) {
                    module = new SoModule.PlayerSoModule();
                    module.zipPath = getMetaDataPath(key, version);
                    module.fileIndex = version;
                    module.baseDir = getModuleDir(key);
                    module.subDir = getModuleZipPath(key, version);
                    return module;
                }
            }
        }
        return null;
    }


    /**
     * A stored "3#u#abc" gives version 3, url "u" and crc "abc". "3#u" leaves crc unset. A missing
     * value, fewer than two parts or a non-numeric version all give null.
     */
    public ModuleInfo parseModuleInfo(@NonNull String key) {
        String value = getValue(key);
        if (value != null) {
            String[] arrays = value.split("#");
            if (arrays != null && arrays.length >= 2) {
                try {
                    int version = Integer.parseInt(arrays[0]);
                    ModuleInfo moduleInfo = new ModuleInfo();
                    moduleInfo.version = version;
                    moduleInfo.url = arrays[1];
                    if (arrays.length >= 3) {
                        moduleInfo.crc = arrays[2];
                    }
                    return moduleInfo;
                } catch (NumberFormatException e) {
                }
            }
        }
        return null;
    }

    /**
     * ret is overwritten by each module present, so it first holds the result of the last one
     * processed. It becomes true if any of the four keys has a record, which may come from an
     * earlier call, and the whole JSON is then stored under CONFIG_KEY. Any unexpected Throwable
     * is logged and leaves ret as it was.
     */
    public boolean saveConfig(JSONObject jsonObject) {
        boolean ret = false;
        if (jsonObject != null) {
            try {
                JSONObject object = jsonObject.optJSONObject("player");
                if (object != null) {
                    ret = saveModuleInner("player", object);
                }
                object = jsonObject.optJSONObject("ugc");
                if (object != null) {
                    ret = saveModuleInner("ugc", object);
                }
                object = jsonObject.optJSONObject("videomaster");
                if (object != null) {
                    ret = saveModuleInner("videomaster", object);
                }
                object = jsonObject.optJSONObject("xiaokaxiu");
                if (object != null) {
                    ret = saveModuleInner("xiaokaxiu", object);
                }
                if (getValue("player") != null || getValue("xiaokaxiu") != null || getValue("ugc") != null || getValue("videomaster") != null) {
                    try {
                        putString(CONFIG_KEY, jsonObject.toString());
                        ret = true;
                    } catch (Exception e) {
                        ret = false;
                        Logger.error(LOG_TAG, "save config err:" + e.toString());
                    }
                }
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "save config unknow err:" + t.toString());
            }
        }
        return ret;
    }


    public String getConfig() {
        return getString(CONFIG_KEY, null);
    }


    protected String getModuleRootDir() {
        // For example <filesDir>/module/, with a trailing separator.
        return AppContext.getContext().getFilesDir() + File.separator + MODULE_DIR + File.separator;
    }

    public String getModuleDir(@NonNull String moduleKey) {
        return getModuleRootDir() + moduleKey + File.separator;
    }

    public String getModuleZipPath(String moduleKey, int version) {
        // For key "player" and version 3 this is <filesDir>/module/player/3/3.zip.
        return getModuleDir(moduleKey) + version + File.separator + version + ".zip";
    }

    public String getMetaDataPath(@NonNull String moduleKey, int version) {
        // For key "player" and version 3 this is <filesDir>/module/player/3/meta.data, in the same
        // directory the zip is extracted into.
        return getModuleDir(moduleKey) + version + File.separator + META_FILE_NAME;
    }

    private boolean saveModuleInner(@NonNull String moduleKey, @NonNull JSONObject object) {
        try {
            //update video master
            if (TextUtils.equals(moduleKey, "videomaster")) {
                // A missing "open" field counts as 1, so the flag is stored as true unless the
                // server sends another value.
                int master = object.optInt("open", 1);
                AppConfig.getInstance().putBoolean("ugc_video_master_open", master == 1);
            }

            if (TextUtils.equals(moduleKey, "xiaokaxiu")) {
                int xiaokaxiu = object.optInt("open", 1);
                AppConfig.getInstance().putBoolean("ugc_xiaokaxiu_open", xiaokaxiu == 1);
            }
            JSONObject so = null;

            // 64-bit devices prefer the arm64 entry and fall back to arm32 when it is absent or
            // invalid; other devices use only arm32.
            if (ForegroundUtils.is64BitDevice()) {
                so = getModuleJson("arm64", object);
            }
            if (so == null) {
                so = getModuleJson("arm32", object);
            }
            if (so != null) {
                int version = so.optInt(VERSION_KEY, -1);
                String zipUrl = so.optString("url", null);
                String crc = so.optString("crc", "");

                // Stricter than getModuleJson: version 0 passes there but is rejected here, so
                // only versions of 1 and above are saved.
                if (version > 0 && !TextUtils.isEmpty(zipUrl)) {
                    saveRecord(moduleKey, version, zipUrl, crc);
                    return true;
                }
            }

        } catch (Throwable t) {
            Logger.error(LOG_TAG, "saveConfigInner err:" + t.toString());
        }
        return false;
    }


    /**
     * Returns the named sub-object, or null when it is absent, its version is negative or its url
     * is empty.
     */
    private JSONObject getModuleJson(String key, JSONObject object) {
        JSONObject ret = object.optJSONObject(key);
        if (ret != null) {
            int version = ret.optInt(VERSION_KEY, -1);
            String zipUrl = ret.optString("url", null);

            if (version < 0 || TextUtils.isEmpty(zipUrl)) {
                ret = null;
            }
        }
        return ret;
    }
}
