/*
 * Provides file helpers: reading a whole file as UTF-8 text with any failure mapped to an empty
 * string, and deletion that treats an absent file as done.
 */
package com.danikula.videocache.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the cache.
 */
public class Files {

    /**
     * The file's text, or "" when it cannot be read.
     */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the length at open; the loop stops early at end of stream,
            // and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            video.yixia.tv.lab.io.IoUtils.closeQuietly(in);
        }
    }

    public static boolean delete(File file) {
        // True when the file is already absent or was deleted; false for null or a failed delete.
        return file != null && (!file.exists() || file.delete());
    }
}
