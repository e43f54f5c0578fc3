package com.danikula.videocache.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Touching a file makes it the newest; the oldest files of the folder are then deleted while the
 * folder is over its limit.
 */
public abstract class LruDiskUsage implements DiskUsage {

    protected abstract boolean accept(File file, long totalSize, int totalCount);

    @Override
    public void touch(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        if (!file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Error touching " + file);
        }
        List<File> files = CacheFileSorter.getSortedFiles(file.getParentFile());
        long totalSize = 0;
        for (File f : files) {
            totalSize += f.length();
        }
        int totalCount = files.size();
        for (File f : files) {
            if (accept(f, totalSize, totalCount) || f.equals(file)) {
                continue;
            }
            long length = f.length();
            if (f.delete()) {
                totalSize -= length;
                totalCount--;
            }
        }
    }
}
