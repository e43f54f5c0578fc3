/*
 * Builds file-system paths for video and avatar files and creates the directories they need.
 * Public video paths sit under the DCIM directory in /KuaiKan/<type>. The avatar goes in pv/temp
 * on external storage when that exists, or otherwise in the app's cache directory.
 */
package com.kg.v1.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.lab.storage.StorageCheckers;

public class StoragePaths extends DirectoryUtils {

    public static final String APP_DIR_NAME = "pv";

    public static String AVATAR_FILE_NAME = "pv_avatar.jpg";

    public static final String TEMP_DIR_PATH = File.separator + APP_DIR_NAME + File.separator + "temp" + File.separator;
    private static String TAG = DirectoryUtils.class.getSimpleName();

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getUgcVideoPath(String id) {
        return buildPublicPath(id, "ugc", true);
    }

    public static String getCachePath(String id, boolean appendExt) {
        return buildPublicPath(id, "cache", appendExt);
    }

    /**
     * Returns <download directory>/xiaokaxiu from StorageCheckers, or an empty string when that
     * directory is unknown; no directory is created here.
     */
    public static String getXiaokaxiuDir(Context context, String id){
        String appData = StorageCheckers.getDownloadDirectory(context);
        if (!TextUtils.isEmpty(appData)) {
            return appData.concat(File.separator).concat("xiaokaxiu");
        }
        return "";
    }

    /**
     * Creates DCIM/KuaiKan/<type> if it is missing and returns it, or, with ext, the file path
     * <dir>/<id>.mp4. For example, getUgcVideoPath("42") gives <DCIM>/KuaiKan/ugc/42.mp4.
     */
    private static String buildPublicPath(String id, String type, boolean ext) {
        String resultDir = "/KuaiKan/" + type;

        String sdcardDir = "";

        sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

        if (!TextUtils.isEmpty(sdcardDir)) {
            sdcardDir = sdcardDir + resultDir;
            File dir = new File(sdcardDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return ext ? sdcardDir + "/" + id + ".mp4" : sdcardDir;
    }


    /**
     * 头像所在路径
     */
    public static Uri getAvatarUri(Context context) {
        if (context == null) {
            return null;
        }
        // With external storage the avatar path is <external>/pv/temp/pv_avatar.jpg. Otherwise
        // pv/temp is made under the cache directory, but the file itself sits directly in the
        // cache directory.
        Uri source = null;
        if (DirectoryUtils.hasExternalStorage()) {
            DirectoryUtils.makeDirs(Environment.getExternalStorageDirectory() + TEMP_DIR_PATH);
            source = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + TEMP_DIR_PATH, AVATAR_FILE_NAME));
        } else {
            DirectoryUtils.makeDirs(context.getCacheDir() + TEMP_DIR_PATH);
            source = Uri.fromFile(new File(context.getCacheDir(), AVATAR_FILE_NAME));
        }
        if (source == null) {
            Toast.makeText(context, R.string.sdcard_not_exist, Toast.LENGTH_SHORT).show();
        }
        return source;
    }

}
