/*
 * Finds the device's storage volumes, records them in a shared static list, and saves an internal
 * volume's path as the download directory in settings. Each volume is marked internal when its
 * path with a trailing slash contains the caller's internalPath, and as an SD card otherwise.
 * findDeviceIndex and hasFreeSpace match file paths against that list, so they depend on
 * scanSDCards having run first. getDownloadDirectory reads the saved setting back and falls back
 * to the external storage root.
 */
package video.yixia.tv.lab.storage;

import com.kg.v1.util.SettingsPrefs;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;

public class StorageCheckers {

    /**
     * Filled only by scanSDCards, which clears it on each call; it stays empty until a scan has
     * run.
     */
    public static List<StorageDevice> storageDevices = new ArrayList<>();

    private static final int RESERVED_BYTES = 1024 * 1024 * 2;


    /**
     * Rebuilds storageDevices from getExternalFilesDirs on KitKat and later, or from
     * StoragePathFinder when that yields nothing. Any exception during scanning is logged, and the
     * internal-path save below still runs on whatever was collected.
     */
    public synchronized static void scanSDCards(Context context, String internalPath) {
        storageDevices.clear();
        try {
            StoragePathFinder pathFinder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Holds one app-specific directory per mounted volume; entries can be null for
                // volumes that are currently unavailable, hence the checks below.
                File[] storgaePath = context.getExternalFilesDirs(null);
                if (storgaePath != null) {
                    for (int i = 0; i < storgaePath.length; i++) {
                        if (storgaePath[i] == null) {
                            continue;
                        }
                        if (!storgaePath[i].exists()) {
                            continue;
                        }
                        // The slash makes a directory equal to internalPath without its trailing
                        // slash still match. For example, "/storage/emulated/0/x" plus "/"
                        // contains "/storage/emulated/0/", so it is internal.
                        boolean isInAndroidObbSDCard = (storgaePath[i].getAbsolutePath() + "/").contains(internalPath);
                        StorageDevice.StorageType storageType;
                        if (isInAndroidObbSDCard) {
                            storageType = StorageDevice.StorageType.TYPE_INTERNAL;
                        } else {
                            storageType = StorageDevice.StorageType.TYPE_SDCARD;
                        }
                        StorageDevice storageDevice = new StorageDevice(storgaePath[i].getAbsolutePath(), storageType);

                        storageDevices.add(storageDevice);
                    }
                }
            }

            // 系统版本低于4.4或者扫描失败  则使用备用方案
            if (storageDevices.size() <= 0) {
                pathFinder = new StoragePathFinder(context);
                String paths[] = pathFinder.findPaths();
                if (paths != null) {
                    for (int i = 0; i < paths.length; i++) {
                        // Normalising to a trailing slash keeps the containment checks below
                        // consistent between paths that do and do not end in a separator.
                        if (!paths[i].endsWith("/")) {
                            paths[i] = paths[i] + "/";
                        }
                        boolean isSameDeviceAlreadyScanned = false;
                        //该设备路径是否一致
                        StorageDevice tempStorageDevice = storageDevices.size() >= 1 ?
                              storageDevices.get(0) : null;
                        // Compares only against the first collected device. A path that contains
                        // it, or that it contains, is treated as the same volume and skipped.
                        boolean isExistedStorageDevice =
                              tempStorageDevice != null && (tempStorageDevice.path.contains(paths[i])
                                    || paths[i].contains(tempStorageDevice.path));
                        if (isExistedStorageDevice) {
                            isSameDeviceAlreadyScanned = true;
                        }

                        if (isSameDeviceAlreadyScanned) {
                            continue;
                        }

                        File folder = new File(paths[i]);
                        if (!folder.exists()) {
                            continue;
                        }

                        // A path is kept only if it exists and is both traversable and writable.
                        if (!folder.canExecute()) {
                            continue;
                        }

                        if (!folder.canWrite()) {
                            continue;
                        }

                        boolean isInAndroidObbSDCard = (folder.getAbsolutePath() + "/").contains(internalPath);
                        StorageDevice.StorageType storageType;
                        if (isInAndroidObbSDCard) {
                            // internal sd card
                            storageType = StorageDevice.StorageType.TYPE_INTERNAL;
                        } else {
                            // external sd card
                            storageType = StorageDevice.StorageType.TYPE_SDCARD;
                        }
                        StorageDevice storageDevice = new StorageDevice(paths[i], storageType);
                        storageDevices.add(storageDevice);
                    }
                }
            }

            if (Logger.isEnabled()) {
                for (int i = 0; i < storageDevices.size(); i++) {
                    Logger.debug("StorageCheckors",
                          internalPath + " scanSDCards sdCardItems : " + storageDevices.get(i).toString());
                }
            }
        } catch (Exception e) {
            Logger.error("StorageCheckors", e.toString());
        }

        // Every internal device overwrites the saved setting, so when several exist the last one
        // in the list is what remains.
        for (StorageDevice storageDevice : storageDevices) {
            if (storageDevice.type == StorageDevice.StorageType.TYPE_INTERNAL) {
                setDownloadDirectory(context, storageDevice.path);
            }
        }

    }


    /**
     * Returns 0 both when filePath contains the first device's path and when it contains no device's path.
     */
    public static int findDeviceIndex(String filePath) {
        for (int i = 0; i < storageDevices.size(); i++) {
            if (filePath.contains(storageDevices.get(i).path)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 返回已保存且存在的下载目录，否则返回外部存储根目录
     *
     * @param context
     * @return
     */
    public static String getDownloadDirectory(Context context) {

        String directory = SettingsPrefs.getInstance(context)
              .getString("setting_download_directory", null);
        // Uses the same preference key that setDownloadDirectory writes. A saved directory that no
        // longer exists on disk is ignored.
        if (!TextUtils.isEmpty(directory)) {
            File dir = new File(directory);
            if (dir.exists()) {
                return directory;
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }


    /**
     * Set the default download directory.
     */
    public static void setDownloadDirectory(Context context, String path) {

        // Null or empty paths leave the current setting unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        SettingsPrefs.getInstance(context).putString("setting_download_directory", path);
    }


    /**
     * Uses the first listed device whose path is contained in filePath and reports true when
     * StatUtils gives more than zero free bytes for that device.
     */
    public static boolean hasFreeSpace(String filePath) {
        String tempPath = null;
        for (int i = 0; i < storageDevices.size(); i++) {
            if (!filePath.contains(storageDevices.get(i).path)) {
                continue;
            }
            tempPath = storageDevices.get(i).path;
            break;
        }
        return StatUtils.freeBytes(tempPath) > 0;
    }


    /**
     * True only when external storage is reported mounted and the app's Downloads files directory
     * can be obtained. A null context or any exception gives false.
     */
    public static boolean isExternalStorageMounted(Context context) {
        boolean mounted = false;
        try {
            mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (mounted) {
                File file = context != null ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : null;
                if (file == null) {
                    mounted = false;
                }
                return mounted;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


}
