/*
 * Tracks one cached file through its two names. Data goes to name.download beside the final file,
 * and complete renames it to the final name, then lets the disk-usage policy touch it. The
 * constructor picks whichever name applies, so an existing final file is reused as already
 * complete. saveHeaderContent writes a side text file into a journal folder next to the cache
 * file.
 */
package com.danikula.videocache.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One cached file: written as "name.download" and renamed to its final name when complete; the
 * response's eTag and expiry go to journal/name.journal.
 */
public class FileCache {
    static final String TEMP_POSTFIX = ".download";

    private final File completeFile;
    private final DiskUsage diskUsage;
    private File file;

    public FileCache(File completeFile, DiskUsage diskUsage) throws IOException {
        this.completeFile = completeFile;
        this.diskUsage = diskUsage;
        File dir = completeFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        // An existing final file counts as complete from the start; otherwise writes go to the
        // temporary name, e.g. abc.mp4 becomes abc.mp4.download.
        this.file = completeFile.exists() ? completeFile
                : new File(dir, completeFile.getName() + TEMP_POSTFIX);
    }

    public File getFile() {
        return file;
    }

    public boolean isCompleted() {
        return file.equals(completeFile);
    }

    /**
     * Synchronized so two callers cannot both attempt the rename; the second returns at the
     * completed check.
     */
    public synchronized void complete() throws IOException {
        if (isCompleted()) {
            return;
        }
        if (!file.renameTo(completeFile)) {
            throw new IOException("Error renaming " + file + " to " + completeFile);
        }
        file = completeFile;
        if (diskUsage != null) {
            diskUsage.touch(completeFile);
        }
    }

    public void saveHeaderContent(String content) {
        File journalDir = new File(completeFile.getParentFile(), "journal");
        if (!journalDir.exists() && !journalDir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(journalDir, completeFile.getName() + ".journal"));
            // Null content writes an empty journal; the stream is not in append mode, so any
            // earlier journal is replaced.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
        } catch (IOException ignored) {
        } finally {
            video.yixia.tv.lab.io.IoUtils.closeQuietly(out);
        }
    }
}
