/*
 * Copies native library files from a given folder into an app-private directory, then loads every
 * file found there with System.load. copyLibs has to run before loadLibs, because loadLibs reads
 * only that private directory. One shared instance holds the first context it was given through a
 * weak reference, so it does not keep that context alive. Each callback fires on the calling
 * thread after its loop ends, but the copy callback is skipped when the source folder is missing
 * or cannot be listed.
 */
package video.perfection.com.minemodule.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class NativeLibHelper {
    /**
     * Name passed to getDir by both the copy target and the load source, so the two always point
     * at the same directory.
     */
    private static final String LIB_DIR = "test_libs";
    private static final String TAG = "DealLocalSoHelper";
    private static volatile NativeLibHelper instance = null;
    private WeakReference<Context> contextRef;

    public interface OnLibCopiedListener {
        void onCopied();
    }

    public interface OnLibLoadedListener {
        void onLoaded();
    }

    private NativeLibHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance. Calls after the first ignore their context argument.
     */
    public static NativeLibHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (NativeLibHelper.class) {
            if (instance == null) {
                instance = new NativeLibHelper(context);
            }
            return instance;
        }
    }

    public void loadLibs(OnLibLoadedListener listener) {
        File libDir = contextRef.get().getDir(LIB_DIR, Context.MODE_PRIVATE);
        File[] crashLibFiles = libDir.listFiles();
        // Every file in the directory is loaded, whatever its name, in the order listFiles
        // returns.
        for (int index = 0; index < crashLibFiles.length; index++) {
            System.load(crashLibFiles[index].getAbsolutePath());
        }
        listener.onLoaded();
    }


    public void copyLibs(String filePath, boolean clear, OnLibCopiedListener listener) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }

        Context context = contextRef.get();
        File desDir = context.getDir(LIB_DIR, Context.MODE_PRIVATE);
        if (!desDir.exists()) {
            desDir.mkdirs();
        } else {
            // With clear set, old files are deleted first so stale libraries are not loaded with
            // new ones. Without it, same-named files are overwritten and other files are kept.
            if (clear) {
                File[] temp = desDir.listFiles();
                for (File crashFile : temp) {
                    crashFile.delete();
                }
            }
        }

        for (int i = 0; i < files.length; i++) {
            // This is a substring test, so a name such as libfoo.so.1 is copied too.
            if (files[i].getName().contains(".so")) {
                copyFile(files[i].getPath(), desDir.toString() + File.separator + files[i].getName());
            }
        }
        listener.onCopied();
    }

    /**
     * Reads the whole source into memory in 1024-byte chunks and then writes it in one call.
     * Opening the target creates it or truncates it.
     */
    private void copyFile(String oldPath, String newPath) {
        try (FileInputStream inStream = new FileInputStream(oldPath);
             FileOutputStream fs = new FileOutputStream(newPath);
             ByteArrayOutputStream outSteam = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, length);
            }
            fs.write(outSteam.toByteArray());
        } catch (Exception e) {
            // copy failures are ignored
        }
    }

}
