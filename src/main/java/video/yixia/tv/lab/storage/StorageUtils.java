/*
 * Helpers built around the download directory chosen by StorageCheckers: they build per-item paths
 * under it, report its free and total space through StatUtils, and flag low space. A separate
 * helper counts CPU cores from sysfs.
 */
package video.yixia.tv.lab.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import video.yixia.tv.lab.file.DirectoryUtils;

/**
 * 存储空间相关操作工具类
 */
public class StorageUtils {


    /**
     * 计算低存储警告阈值 低于该阈值时警告
     */
    private static long LOW_SPACE_THRESHOLD = 5 * 1024 * 1024;


    /**
     * Joins the directory, the key and downloadKey. For example, "/sdcard", "videos" and "abc"
     * give "/sdcard/videos/abc". A null downloadKey gives "/sdcard/videos/", which is passed to
     * ensureDirectory before being returned.
     */
    public static String buildDownloadPath(Context context, String downloadKey, String key) {
        String downloadDirectory = StorageCheckers.getDownloadDirectory(context);

        if (!downloadDirectory.endsWith(File.separator)) {
            downloadDirectory += File.separator;
        }

        String path = downloadDirectory + key + File.separator;
        String fname = downloadKey;
        if (fname == null) {
            fname = "";
        }
        path = path + fname;

        DirectoryUtils.ensureDirectory(path);
        return path;
    }


    /**
     * get cpu core count
     */
    public static int getCpuCoreCount() {
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Matches only "cpu" followed by exactly one digit, so entries such as cpufreq
                    // are excluded.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });

            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when listFiles returns null and reading its length throws.
            return 1;
        }
    }


    public static long getFreeSpace(Context context) {
        String downloadDirectory = StorageCheckers.getDownloadDirectory(context);
        // An empty directory yields 0 without querying StatUtils.
        if (TextUtils.isEmpty(downloadDirectory)) {
            return 0;
        }
        return StatUtils.freeBytes(downloadDirectory);
    }


    public static long getTotalSpace(Context context) {
        String downloadDirectory = StorageCheckers.getDownloadDirectory(context);
        if (TextUtils.isEmpty(downloadDirectory)) {
            return 0;
        }
        return StatUtils.totalBytes(downloadDirectory);
    }


    public static boolean isLowSpace(Context context) {
        long freeSpace = getFreeSpace(context);
        // Zero or negative free space counts as not low. For example, 3 MiB free gives true, and 0
        // gives false.
        if (freeSpace <= 0) {
            return false;
        }
        if (freeSpace <= LOW_SPACE_THRESHOLD) {
            return true;
        }
        return false;
    }

}
