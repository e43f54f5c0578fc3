package com.kg.v1.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import video.yixia.tv.lab.file.DirectoryUtils;

/**
 * Small files the app keeps on shared storage so they outlive a data clear (e.g. the channel).
 */
public class FileUtil {

    /** "<external storage>/.<package>/" */
    public static String getRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "."
                + context.getPackageName() + File.separator;
    }

    /** a usable value: not empty and not just blanks */
    public static boolean isValid(String data) {
        return !TextUtils.isEmpty(data) && !TextUtils.isEmpty(data.trim());
    }

    public static boolean write(String data, String dir, String fileName) {
        if (!DirectoryUtils.makeDirs(dir)) {
            return false;
        }
        return DirectoryUtils.writeFileText(new File(dir, fileName), data);
    }

    public static String read(File file) {
        return DirectoryUtils.readFileText(file);
    }
}
