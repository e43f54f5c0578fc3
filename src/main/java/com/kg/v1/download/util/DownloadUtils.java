/*
 * Builds per-item directories under the device download root, deletes downloaded files, spaces out
 * retries with randomised delays, and answers storage and percentage questions. Directory and
 * storage helpers both get the root from StorageCheckers through the AppContext context, and the
 * MAX_CACHE_SIZE threshold links isCacheable and isStorageWithinLimit.
 */
package com.kg.v1.download.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.core.DownloadTask;
import com.kg.v1.util.AppContext;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.storage.StatUtils;
import video.yixia.tv.lab.storage.StorageCheckers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class DownloadUtils {

    private static final String TAG = "DownloadUtil";
    public static final int MAX_RETRY_TIMES = 6;

    public static final String DOWNLOAD_DIR_NAME = "download";
    public static final String FRIEND_CACHE_DIR_NAME = "FriendCache";
    public static final String APP_NAME = "sampleapp";
    public static final String SEPARATOR = "/";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; the field is not final, so it is a shared, changeable
     * threshold.
     */
    protected static long MAX_CACHE_SIZE = 5 * 1024 * 1024;


    public static String getDownloadDir(Context context) {
        return getDownloadDir(context, null);
    }

    public static String getDownloadDir(Context context, String id) {
        return getDir(context, id, DOWNLOAD_DIR_NAME);
    }

    public static String getFriendCacheDir(Context context) {
        return getFriendCacheDir(context, null);
    }

    public static String getFriendCacheDir(Context context, String id) {
        return getDir(context, id, FRIEND_CACHE_DIR_NAME);
    }

    public static String getDir(Context context, String id, String dirName) {
        // The root comes from AppContext and must be non-null, because endsWith is called on it
        // directly.
        String sdCardPath = StorageCheckers.getDownloadDirectory(AppContext.getContext());
        if (!sdCardPath.endsWith(SEPARATOR)) {
            sdCardPath += SEPARATOR;
        }

        //Download/
        String downloadDir = sdCardPath + dirName + SEPARATOR;

        //Download/10086/
        downloadDir += (id == null) ? "" : id;

        FileUtils.createDirectory(downloadDir);
        return downloadDir;
    }

    /**
     * 删除本地文件
     */
    public static List<DownloadObject> deleteLocalFiles(List<DownloadObject> infos) {
        Logger.d(TAG, "+++++++++++start delete local file+++++++++++");
        List<DownloadObject> deletedFileList = new ArrayList<DownloadObject>();
        // An object is added whenever saveDir and fileName are both non-empty, even if delete()
        // fails; the delete result only reaches the log.
        for (DownloadObject downloadInfo : infos) {
            if (!TextUtils.isEmpty(downloadInfo.saveDir) && !TextUtils.isEmpty(downloadInfo.fileName)) {
                File downloadTask = new File(downloadInfo.saveDir + File.separator + downloadInfo.fileName);
                Logger.d(TAG, downloadTask.delete() + "  need to delete：" + downloadTask.getAbsolutePath());
                deletedFileList.add(downloadInfo);
            }
        }
        return deletedFileList;
    }

    // 重试延时（毫秒）：随重试次数递增，另加5~10秒的随机值
    public static int getRetryDelay(Random random, int retryTimes) {
        // The modulo keeps the index between 0 and 5, so delays cycle from 10–15 s up to 35–40 s.
        // Example: retryTimes 7 gives index 1, so (2*5 + 5..10) * 1000 = 15000..20000 ms.
        final int retryIndex = retryTimes % MAX_RETRY_TIMES;
        Logger.d(TAG, "retryTimes = " + retryIndex);
        return ((retryIndex + 1) * 5 + (random.nextInt(6) + 5)) * 1000;
    }

    public static int getRetryDelayLimited(Random random, int retryTimes, int maxRetryTime) {
        // Returns -1 once retryTimes reaches maxRetryTime; below that the delay is computed as in
        // getRetryDelay.
        if (retryTimes >= maxRetryTime) {
            return -1;
        }
        final int retryIndex = retryTimes % MAX_RETRY_TIMES;
        Logger.d(TAG, "retryTimes = " + retryIndex);
        return ((retryIndex + 1) * 5 + (random.nextInt(6) + 5)) * 1000;
    }

    public static int getCpuCoreCount() {
        try {
            File cpuPath = new File("/sys/devices/system/cpu/");
            File[] cpuFiles = cpuPath.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Matches cpu followed by exactly one digit, so only cpu0 to cpu9 are counted;
                    // if listFiles returns null, the resulting exception is caught and 1 is
                    // returned.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            return cpuFiles.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static long getAvailableStorage() {
        String downloadDir = StorageCheckers.getDownloadDirectory(AppContext.getContext());
        if (TextUtils.isEmpty(downloadDir)) {
            // An empty root yields 0, which makes both isCacheable and isStorageWithinLimit false.
            return 0l;
        }
        return StatUtils.getAvailableSpace(downloadDir);
    }

    public static long getTotalStorage() {
        String downloadDir = StorageCheckers.getDownloadDirectory(AppContext.getContext());
        if (TextUtils.isEmpty(downloadDir)) {
            return 0l;
        }
        return StatUtils.getTotalSpace(downloadDir);
    }

    public static <B extends DownloadTask> boolean isCacheable(B task) {
        return (task != null && !TextUtils.isEmpty(task.getUrl())) && getAvailableStorage() > MAX_CACHE_SIZE;
    }

    // 可用空间大于0且不超过阈值
    public static <B extends DownloadTask> boolean isStorageWithinLimit() {
        long downloadStorage = DownloadUtils.getAvailableStorage();
        // True only for low but non-zero free space, 1 to 5,242,880 bytes by default.
        return (downloadStorage > 0 && downloadStorage <= MAX_CACHE_SIZE);
    }

    public static int getPercent(long part, long total) {
        if (total <= 0) {
            return 0;
        }
        // The ratio is truncated, not rounded: 1 of 3 gives 33, and part above total gives more
        // than 100.
        double percent = (double) part / (double) total;
        return (int) (percent * 100);
    }
}
