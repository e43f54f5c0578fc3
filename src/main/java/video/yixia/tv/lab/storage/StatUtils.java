package video.yixia.tv.lab.storage;

import android.os.StatFs;

/**
 * Free and total bytes of the file system holding a path (0 when it can't be read).
 */
public class StatUtils {

    public static long freeBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long totalBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    // other names callers use
    public static long getAvailableSize(String path) {
        return freeBytes(path);
    }

    public static long getAvailableSpace(String path) {
        return freeBytes(path);
    }

    public static long getTotalSpace(String path) {
        return totalBytes(path);
    }
}
