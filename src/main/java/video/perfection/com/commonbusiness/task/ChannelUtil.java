/*
 * Resolves the app's distribution channel string and caches it in a static field. Preferences are
 * read first. Next comes a META-INF entry name inside the installed APK, which is replaced by a
 * copy on external storage when both are present. When everything fails, the caller's default is
 * used. A channel that is found is saved to preferences together with the current version code and
 * copied to an external file, which is written only if it is absent.
 */
package video.perfection.com.commonbusiness.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 描述：渠道工具类
 */

public class ChannelUtil {
    /**
     * 渠道未设置情况
     */
    public static final String RELEASE_FLAG = "norelease";

    /**
     * 渠道key
     */
    private static final String CHANNEL_KEY = "acosch";

    /**
     * 渠道版本key
     */
    private static final String CHANNEL_VERSION_KEY = "acoschv";
    /**
     * 存储渠道等统计的文件名
     */
    private static final String CHANNEL_FILE = "channel.data";
    /**
     * Once this is non-empty, every later call returns it without reading any source again.
     */
    private static String cachedChannel = null;

    public static String getChannel(Context context) {
        return resolveChannel(context, RELEASE_FLAG);
    }

    /**
     * 是否是支持开发渠道
     */
    public static boolean isNoRelease() {
        // True only when no source gave a channel, since getChannel then falls back to
        // RELEASE_FLAG.
        String channel = ChannelUtil.getChannel(AppContext.getContext());
        return channel.equals(ChannelUtil.RELEASE_FLAG);
    }

    public static String resolveChannel(Context ctx, String defVal) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        // The prefs reader returns "" or null when nothing usable is stored; TextUtils.isEmpty
        // treats both as missing.
        cachedChannel = readChannelFromPrefs(ctx);
        if (!TextUtils.isEmpty(cachedChannel)) {
            //记得把渠道号设置到外部文件，避免因为正常升级导致渠道数据被清空
            writeChannelToSdcard(ctx, cachedChannel);
            return cachedChannel;
        } else {
            // The external file is consulted only when the APK also yielded a channel; when the
            // APK has none, the file is not read at all.
            cachedChannel = readChannelFromApk(ctx, CHANNEL_KEY);
            if (!TextUtils.isEmpty(cachedChannel)) {
                String channelSdCard = readChannelFromSdcard(ctx);
                if (!TextUtils.isEmpty(channelSdCard)) {
                    // The stored copy wins over the APK value, keeping the channel recorded
                    // earlier.
                    cachedChannel = channelSdCard;
                }
            }
        }

        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(ctx, cachedChannel);
            //记得把渠道号设置到外部文件，避免因为正常升级导致渠道数据被清空
            writeChannelToSdcard(ctx, cachedChannel);
            return cachedChannel;
        } else {
            // A non-empty default is cached, so later calls skip the lookups. An empty default
            // leaves the cache empty, so the next call tries again.
            cachedChannel = defVal;
        }
        return defVal;
    }

    /**
     * Opens the installed APK as a zip and takes the first entry whose name starts with
     * "META-INF/" plus the key. It returns the text after the first underscore, so
     * "META-INF/acosch_abc_1" gives "abc_1".
     */
    private static String readChannelFromApk(Context context, String encryptKey) {


        String sourceDir = context.getApplicationInfo().sourceDir;
        String key = "META-INF/" + encryptKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // On I/O failure ret stays "", so the method returns "".
            Logger.d("ChannelUtil", e.getMessage());
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    Logger.d("ChannelUtil", e.getMessage());
                }
            }
        }
        // With no match, "".split gives [""] of length 1, so the result is "". "META-INF/acosch_"
        // also gives length 1, because trailing empty strings are dropped.
        String[] split = ret.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }


    /**
     * 保存channel
     */
    private static void saveChannel(final Context context, String channel) {
        // The channel is stored together with the current version code. apply() writes to disk
        // asynchronously.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHANNEL_KEY, channel);
        editor.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));
        editor.apply();
    }

    /**
     * 读取渠道
     */
    private static String readChannelFromPrefs(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // -1 means the package info lookup failed; the stored value is then ignored.
        if (getVersionCode(context) == -1) {
            return "";
        }
        // The stored version is checked only for presence, not compared with the running version.
        if (preferences.getInt(CHANNEL_VERSION_KEY, -1) == -1) {
            return "";
        }
        String data = preferences.getString(CHANNEL_KEY, "");
        // An invalid value is removed so later runs fall through to the APK and file sources; this
        // path returns null.
        if (FileUtil.isValid(data)) {
            return data;
        } else {
            preferences.edit().remove(CHANNEL_KEY).apply();
            Log.e("data", "data is invalid from sp for channel !!!");
        }
        return null;
    }

    /**
     * 把渠道数据，写到外部卡的文件里面，避免因为正常升级导致渠道数据被清空
     */
    private static void writeChannelToSdcard(Context context, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Nothing is written when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        String rootPath = FileUtil.getRootPath(context);
        String fullFilePath = rootPath + getChannelFileName();
        File fileToCheck = new File(fullFilePath);
        // An existing file is left as is, so the first channel written there stays.
        if (!fileToCheck.exists()) { //文件不存在，则写入
            FileUtil.write(channel, rootPath, getChannelFileName());
        }
    }

    /**
     * 读取渠道内容
     *
     * @return 返回渠道内容
     */
    private static String readChannelFromSdcard(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }

        String rootPath = FileUtil.getRootPath(context);
        String fullFilePath = rootPath + getChannelFileName();
        File fileToRead = new File(fullFilePath);
        // Invalid content causes the file to be deleted and null to be returned.
        if (fileToRead.exists()) { //文件存在
            String fileString = FileUtil.read(fileToRead);
            if (FileUtil.isValid(fileString)) {
                return fileString;
            } else {
                DirectoryUtils.delete(fileToRead);
                Log.e("data", "data is invalid from sdcard for channel !!!");
            }
        }
        return null;
    }

    /**
     * Returns this package's versionCode, or -1 when the package cannot be found.
     */
    private static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();

        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static String getChannelFileName() {
        return CHANNEL_FILE;
    }
}
