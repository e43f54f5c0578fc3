/*
 * Static helpers for the file system. Recursive delete walks the tree depth-first and reports
 * whether every delete succeeded. Copy, read and write stream the data and close it in finally.
 * Unzip is handed to ZipUtils.
 */
package video.yixia.tv.lab.file;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import tv.yixia.base.util.ZipUtils;
import video.yixia.tv.lab.io.IoUtils;

/**
 * File and directory helpers (delete, copy, read, unzip); path classes extend it.
 */
public class DirectoryUtils {

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Returns true if the directory already exists or was created. It returns false if a plain
        // file has that path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDirectory(String path) {
        return makeDirs(path);
    }

    /** deletes a file, or a directory with everything in it */
    public static boolean delete(File file) {
        return deleteDirectory(file, true);
    }

    /** deletes everything under {@code dir}; the directory itself too when {@code deleteSelf} */
    public static boolean deleteDirectory(File dir, boolean deleteSelf) {
        // A missing path counts as a failure, so delete() on a file that is already gone returns
        // false.
        if (dir == null || !dir.exists()) {
            return false;
        }
        boolean ok = true;
        // listFiles gives null for a plain file, so the recursion stops at files.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Uses &= so that one failed child does not stop the rest from being deleted. The
                // result is false if any failed.
                ok &= deleteDirectory(child, true);
            }
        }
        // A plain file is deleted even when deleteSelf is false, so clean(file, false) still
        // removes the file.
        if (deleteSelf || dir.isFile()) {
            ok &= dir.delete();
        }
        return ok;
    }

    public static boolean clean(File dir, boolean deleteSelf) {
        return deleteDirectory(dir, deleteSelf);
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(to);
            // Creates any missing parent directories of the target before opening it.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // True only after the whole source has been written. Any IOException during the copy
            // gives false.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in, out);
        }
    }

    /** the file's text (UTF-8), or null when it can't be read */
    public static String readFileText(File file) {
        // Returns null for a missing path or a directory, and also for any read error caught
        // below.
        if (file == null || !file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static boolean writeFileText(File file, String text) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates, so any existing content is replaced. A null text throws,
            // because only IOException is caught.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean unzip(String zip, String toDir) {
        return ZipUtils.unzip(zip, toDir);
    }
}
