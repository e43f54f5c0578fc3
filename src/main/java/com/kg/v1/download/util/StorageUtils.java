package com.kg.v1.download.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Free-space and availability checks on a download folder.
 */
public class StorageUtils {

    /**
     * True when the volume holding dir has fewer than the given bytes free, or dir is unusable.
     */
    public static boolean isSpaceInsufficient(String dir, long bytes) {
        File existing = existingAncestor(dir);
        return existing == null || existing.getUsableSpace() < bytes;
    }

    /**
     * True when dir exists (or can be made) and can be written.
     */
    public static boolean isAvailable(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return (file.isDirectory() || file.mkdirs()) && file.canWrite();
    }

    private static File existingAncestor(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }
}
