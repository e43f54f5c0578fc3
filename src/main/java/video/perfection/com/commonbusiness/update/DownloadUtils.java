/*
 * Starts, checks and installs APK downloads through the system DownloadManager, placing files
 * under the app's external Downloads directory at "apks/<apkName>/<fileName>" as built by
 * DownloadTask. startDownload either clears the task directory and enqueues a new download, or,
 * when the target file already exists, checks the stored manual download id and then opens the
 * existing file in the installer. queryDownloadStatus reduces a DownloadManager row to -5 while in
 * progress, -2 on success and -1 otherwise. Path helpers create missing directories as a side
 * effect.
 */
package video.perfection.com.commonbusiness.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.yixia.tv.playcorelib.util.Logger;

public class DownloadUtils {
    private static final String TAG = "download";

    /**
     * Returns the DownloadManager id on enqueue, -1 for bad input or failure, -3 below API 9, -5
     * or -1 from the status check, and -2 once an existing file was handled; silentUpdate skips
     * the existing-file check and always downloads again.
     */
    public static long startDownload(Context context, DownloadTask task, boolean silentUpdate, boolean isAutoDownload) {
        if(context == null || task == null || !task.isValid()) {
            Logger.info(TAG, "checkIsHaveDownloadApk = cancel request : ");
            return -1;
        }
        if(!silentUpdate && hasDownloadedFile(context, task)) {
            if(DownloadType.Apk == task.getDownloadType()) {
                try {
                    // Reads the same manual key the broadcast receiver matches against.
                    String updateTaskId = UpdateConfig.getInstance().getString(UpdateConfig.ployUpdateIdKey, null);
                    if (!TextUtils.isEmpty(updateTaskId)) {
                        // A non-numeric stored id throws here, is swallowed by the catch, and the
                        // flow continues to install the existing file.
                        long taskId = Long.parseLong(updateTaskId);
                        if (taskId >= 0) {
                            int ret = queryDownloadStatus(context, taskId, false);
                            if (ret == -5) {
                                DialogFactory.getInstance().showMessage(context, "下载中，请稍候重试");
                                return -5;
                            } else if (ret == -1) {
                                DialogFactory.getInstance().showMessage(context, "下载失败, 请重试");
                                return -1;
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Reached when the stored download is complete or no id is stored; this helper
                // opens the existing file in the installer, then -2 is returned.
                deleteDownloadedFile(context, task);
            }
        } else {
            // Non-Apk tasks get -1 here, while on the existing-file path above they fall through
            // to -2 with no action.
            if(DownloadType.Apk == task.getDownloadType()) {
                // Empties the task directory so the new download starts from an empty folder.
                deleteTaskDir(context, task);
                return enqueueDownload(context, task, silentUpdate, isAutoDownload);
            } else {
                Logger.info(TAG,"download type unknown");
                return -1;
            }
        }
        return -2;
    }


    private static long enqueueDownload(Context context, DownloadTask task, boolean silentUpdate, boolean isAutoDownload) {
        Logger.info(TAG, "execute download task");
        if (Build.VERSION.SDK_INT < 9) {
            return -3;
        }
        long downloadId = 0;
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.getUrl()));
        if (Build.VERSION.SDK_INT >= 11) {
            // Hidden for silent and auto downloads; for auto downloads the receiver posts its own
            // notification on completion.
            request.setNotificationVisibility(silentUpdate || isAutoDownload ?
                    DownloadManager.Request.VISIBILITY_HIDDEN :
                    DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        if (!TextUtils.isEmpty(task.getTitle()))
            request.setTitle(task.getTitle());
        if (!TextUtils.isEmpty(task.getMimeType()))
            request.setMimeType(task.getMimeType());

        // Without usable external storage no destination is set and DownloadManager picks its own
        // location.
        if (isExternalStorageReady(context)) {
            String downloadDir = getDownloadDir(context);
            String path = getTargetFilePath(context, task);
            Logger.info(TAG, downloadDir + "  save path = " + path);
            // Strips the download root to get the subpath, e.g. "<root>/apks/demo/3&Demo.apk"
            // becomes "/apks/demo/3&Demo.apk", which under DIRECTORY_DOWNLOADS resolves to the
            // same file hasDownloadedFile checks.
            String savePath = path.replace(downloadDir, "");
            try {
                request.setDestinationInExternalFilesDir(context, Environment
                        .DIRECTORY_DOWNLOADS, savePath);
            } catch (IllegalStateException e) {
                // Thrown when the external files directory cannot be used; nothing is enqueued.
                downloadId = -1;
                return downloadId;
            }
        }
        try {
            // This id is what callers store in the config for the receiver to match.
            downloadId = dm.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            downloadId = -1;
        }
        return downloadId;
    }

    /**
     *
     * @param downloadId : 下载任务的ID
     * @param isCallAutoUpdate   为 true 时，下载成功则安装 apk（文件不存在则移除任务），下载失败则移除任务
     * @return -5 下载中, -2 已下载完成, 其余情况为 -1
     *
     */
    public static int queryDownloadStatus(Context context, long downloadId, boolean isCallAutoUpdate) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = dm.query(query);
        int error = -1;
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String localPath = null;
            // From API 24 the path comes from COLUMN_LOCAL_URI, since COLUMN_LOCAL_FILENAME is
            // deprecated there; older versions read the file name column directly.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (!TextUtils.isEmpty(localPath)) {
                    localPath = Uri.parse(localPath).getPath();
                }
            } else {
                localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
            // A row with no local path counts as -1 whatever its status.
            if (TextUtils.isEmpty(localPath)) {
                cursor.close();
                return error;
            }
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // Paused and pending count as still downloading.
                    error = -5;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // open file
                    if(isCallAutoUpdate) {
                        // With isCallAutoUpdate, a finished file is installed if present, and a
                        // finished row whose file is gone is removed from DownloadManager.
                        File file = new File(localPath);
                        if (file.exists()) {
                            // 如果文件存在，安装apk
                            DownloadUtils.installApk(context, localPath);
                        } else {
                            // remove success task
                            dm.remove(downloadId);
                        }
                    }
                    // Success is reported even when the file was missing and the row removed.
                    error = -2; // download success
                    break;
                case DownloadManager.STATUS_FAILED: {
                    // A failed download is removed only when isCallAutoUpdate is set.
                    if (isCallAutoUpdate) {
                        // remove download task
                        dm.remove(downloadId);
                    }
                    error = -1;
                }
                break;
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return error;
    }

    /**
     * Checks only that the file exists, not its size or completeness; getTargetFilePath also
     * creates the task directory.
     */
    private static boolean hasDownloadedFile(Context context, DownloadTask task) {
        String path = getTargetFilePath(context, task);
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }


    // 每次调用都会通过getExternalFilesDir重新获取下载路径
    public static String getDownloadDir(Context context) {
        final String DIR_NAME = Environment.DIRECTORY_DOWNLOADS;
        String cacheDir = null;
        // Re-read on every call, so a change in storage state is picked up.
        File file = context.getExternalFilesDir(DIR_NAME);
        if (file != null) {
            cacheDir = file.getAbsolutePath();
        }
        if (cacheDir == null) {
            // Fallback to the shared storage root plus "Download" when the app-specific directory
            // is unavailable.
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIR_NAME;
            Logger.error(TAG, "download maybe failure,please check sdcard status ");
        }
        file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static String getTaskDir(Context context, DownloadTask task) {
        // For Apk tasks this is "<download dir>/apks/<apkName>", created if absent.
        String dir = getDownloadDir(context) + "/" + task.getRelativeDir();
        File file = new File(dir);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static String getTargetFilePath(Context context, DownloadTask task) {
        // E.g. "<download dir>/apks/demo/3&Demo.apk".
        return getTaskDir(context, task) + "/" + task.getFileName();
    }

    // 已下载的文件存在时直接安装
    private static void deleteDownloadedFile(Context context, DownloadTask task) {
        // Opens the target file in the installer when it exists; nothing is deleted here.
        if(context == null || task == null)
            return;
        if(!hasDownloadedFile(context, task)) {
            return;
        }
        String path = getTargetFilePath(context, task);
        installApk(context, path);
    }

    public static boolean isExternalStorageReady(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.info(TAG, "isExternalEnable : " + context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            // True only when storage is mounted and the app's external Downloads directory
            // resolves.
            if (context == null || context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    private static void deleteTaskDir(Context context, DownloadTask task) {
        // getTaskDir creates the directory first, so the exists check is normally true and the
        // directory is removed together with its contents.
        String dir = getTaskDir(context, task);
        File file = new File(dir);
        if(file.exists()) {
            deleteRecursively(file);
        }
    }

    public static void deleteRecursively(File file) {
        //遍历并删除文件夹中的所有文件
        if(file == null)
            return;
        // Renames to the same path plus the current millis before deleting, which frees the
        // original name at once; if the rename fails the original path is deleted in place.
        File filename = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if(file.renameTo(filename)) {
            file = filename;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {

                        // Subdirectories recurse, so each is renamed and emptied in turn.
                        deleteRecursively(files[i]);
                    } else if (files[i].isFile()) {
                        files[i].delete();
                    }
                }
            }
            // The directory is deleted last because File.delete fails on a non-empty directory.
            file.delete();
        } else if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Returns true when the installer activity started without an exception, not when installation
     * finished.
     */
    public static boolean installApk(Context context, String path) {
        if(context == null || TextUtils.isEmpty(path))
            return false;
        boolean isInstallSuccess = true;
        try {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required when starting an activity from a non-Activity context such as a
            // broadcast receiver.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 a file URI in an intent throws FileUriExposedException, so a content
                // URI is built with the "<package>.fileProvider" authority, which the manifest
                // must declare, and read permission is granted.
                uri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileProvider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            context.startActivity(installIntent);
        } catch (Exception e) {
            isInstallSuccess = false;
            e.printStackTrace();
        }
        return isInstallSuccess;
    }
}
