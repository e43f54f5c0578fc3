/*
 * Gathers file-system helpers for the download module: writing and reading whole files as strings,
 * removing files by first renaming them to a timestamped name, recursive and filtered deletion,
 * name and directory handling, and extracting zip archives from a path or a stream. Failures are
 * mostly swallowed, so callers learn of trouble through a boolean, a null, or not at all.
 */
package com.kg.v1.download.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import video.yixia.tv.lab.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static boolean writeStringToFile(String data, File file) {
        if (file == null || data == null) {
            return false;
        }
        BufferedWriter writer = null;
        boolean fileWritten = true;
        try {
            // FileWriter truncates any existing content and encodes with the platform default
            // charset.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(data);
            writer.flush();
        } catch (IOException e) {
            fileWritten = false;
            // On a write failure the partly written file is removed so no truncated copy remains,
            // and false is returned.
            deleteFile(file);
        } finally {
            // Errors while closing are ignored and do not change the returned result.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {

                }
            }
        }
        return fileWritten;
    }

    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            // The temporary name appends the current milliseconds straight onto the path, so
            // /dir/a.mp4 becomes /dir/a.mp4 followed by digits, in the same directory.
            File tmpfile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            boolean rename = file.renameTo(tmpfile);
            if (rename) {
                tmpfile.delete();
                // true means only that the rename succeeded; deleting the renamed file is not
                // checked.
                return true;
            } else {
                // When the rename fails the file is deleted in place, and false is returned even
                // if that delete succeeds.
                file.delete();
            }
        }
        return false;
    }

    public static boolean deleteFileSafely(File file) {
        if (file != null && file.exists()) {
            File tmpfile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            boolean rename = file.renameTo(tmpfile);
            if (rename) {
                tmpfile.delete();
                return true;
            } else {
                file.delete();
            }
        }
        return false;
    }

    public static boolean deleteRecursively(File fileOrDirectory) {
        // Removes the whole tree, the root included.
        return deleteRecursively(fileOrDirectory, true);
    }

    public static boolean deleteRecursively(File dir, boolean deleteOnCameraExit) {
        return deleteFiltered(dir, deleteOnCameraExit, null);
    }

    public static boolean deleteFiltered(File fileOrDirectory, boolean deleteOnCameraExit, FilenameFilter filter) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            // A null or missing path counts as already deleted.
            return true;
        }
        if (fileOrDirectory.isDirectory()) {
            // The filter selects only the top-level children; each selected child is then removed
            // with its whole subtree, unfiltered.
            File[] childList = filter == null ? fileOrDirectory
                    .listFiles() : fileOrDirectory.listFiles(filter);
            if (childList != null) {
                for (File child : childList) {
                    deleteRecursively(child, true);
                }
            }
        }
        // Only the root's own delete decides the result; failures inside the tree are ignored, and
        // a root left non-empty makes delete() return false. With the flag false the root is kept
        // and true is returned.
        return deleteOnCameraExit ? fileOrDirectory.delete() : true;
    }


    public static String readFileToString(File file) {
        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new ByteArrayOutputStream();
            ProxyConfig.copyStream(is, os);
            // Bytes are decoded with the platform default charset; any IOException, a missing file
            // included, returns null after both streams are closed.
            return os.toString();
        } catch (IOException e) {

        } finally {
            IoUtils.closeQuietly((Closeable) is);
            IoUtils.closeQuietly((Closeable) os);
        }
        return null;
    }

    public static String getFileNameWithoutExtension(String filePath) {
        int extensionPos;
        int lastSeparator;
        if (TextUtils.isEmpty(filePath)) return null;
        lastSeparator = filePath.lastIndexOf("/");
        if (lastSeparator <= -1) {
            lastSeparator = -1;
        }
        // Only '/' is a separator. Example: /a/b/movie.part.mp4 gives movie.part, and a name
        // starting with a dot, such as .nomedia, gives an empty string.
        String temp = filePath.substring(lastSeparator + 1, filePath.length());
        extensionPos = temp.lastIndexOf(".");
        if (extensionPos > -1) {
            return temp.substring(0, extensionPos);
        } else {
            return temp;
        }
    }

    public static void createDirectory(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // The mkdirs result is ignored, so an existing and an uncreatable directory look the
            // same to the caller.
            file.mkdirs();
        }
    }

    public static void createFileIfAbsent(@NonNull File file) {
        if (!file.exists()) {
            try {
                // Parents are created first so createNewFile can succeed; an IOException is
                // swallowed and the file stays absent.
                File f = new File(file.getParent());
                if(!f.exists()){
                    f.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public static void unzipFile(String zipFilePath, String folderPath) {
        // The trailing slash lets entry names be appended directly to the folder path.
        if (!folderPath.endsWith("/")) {
            folderPath = folderPath + "/";
        }
        ZipInputStream inZip = null;
        byte buffer[] = new byte[4096];
        int size = 0;
        try {
            inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(
                    zipFilePath)));
            // Appending the separator makes the prefix test exact: with folder /data/out, an entry
            // resolving to /data/out2/x fails it, as does ../x.
            String canonicalFolder = new File(folderPath).getCanonicalPath() + File.separator;
            ZipEntry zipEntry = null;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                File file = new File(folderPath + fileName);
                // 跳过解压到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(canonicalFolder)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // Directories are created on demand, since an archive need not list a
                    // directory before its files.
                    file.mkdirs();
                } else {
                    File f = file.getParentFile();
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry; getNextEntry then moves on.
                        while ((size = inZip.read(buffer)) > 0) {
                            out.write(buffer, 0, size);
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops extraction where it is, leaving files already written in place; the
            // exception is only printed.
            e.printStackTrace();
        } finally {
            if (inZip != null) {

                try {
                    inZip.closeEntry();
                } catch (IOException e1) {
                }
                try {
                    inZip.close();
                } catch (IOException e) {
                }
            }

        }
    }

    public static void unzipStream(InputStream in, String folderPath) {
        if (!folderPath.endsWith("/")) {
            folderPath = folderPath + "/";
        }
        ZipInputStream inZip = null;
        byte buffer[] = new byte[4096];
        int size = 0;

        try {
            // Closing this stream in the finally block also closes the caller's input stream.
            inZip = new ZipInputStream(new BufferedInputStream(in));
            String canonicalFolder = new File(folderPath).getCanonicalPath() + File.separator;

            ZipEntry zipEntry = null;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Each entry gets the same canonical-path check, directory handling and copy loop
                // as in unzipFile.
                File file = new File(folderPath + fileName);
                // 跳过解压到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(canonicalFolder)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File f = file.getParentFile();
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        while ((size = inZip.read(buffer)) > 0) {
                            out.write(buffer, 0, size);
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inZip != null) {

                try {
                    inZip.closeEntry();
                } catch (IOException e1) {
                }
                try {
                    inZip.close();
                } catch (IOException e) {
                }
            }
        }
    }


}
