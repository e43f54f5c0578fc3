/*
 * Process-wide download facade, held in one eagerly created instance and reached mostly through
 * static helpers. initWithShortMode stores the context, initialises the database and caches the
 * video, short-video and sticker controllers taken from the controller package's DownloadManager2.
 * It also binds the download service. The static helpers turn a media id into a task id with
 * DownloadObject.buildId and look it up in one of those controllers. If init has not run yet, the
 * controller getters fetch the controllers lazily using AppContext.
 */
package com.kg.v1.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import okhttp3.OkHttpClient;

import com.kg.v1.download.bean.CacheInfo;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.controller.ShortVideoDownloadController;
import com.kg.v1.download.controller.ShortVideoDownloadController2;
import com.kg.v1.download.controller.VideoDownloadController;
import com.kg.v1.download.database.DatabaseManager;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.util.AppContext;
import video.yixia.tv.playcorelib.util.Logger;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class DownloadManager2 {
    /**
     * Connect and read timeouts for the shared OkHttp client, both 30 seconds.
     */
    public static final int READ_TIMEOUT_MS = 30000;
    public static final int CONNECT_TIMEOUT_MS = 30000;
    /**
     * When true, the local-path and play-duration helpers write their lookups to the error log.
     */
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean shortVideoMode = false;
    private static boolean supported = true;
    private static DownloadManager2 INSTANCE = new DownloadManager2();
    private OkHttpClient httpClient;
    private Context context;
    private VideoDownloadController taskDao;
    private ShortVideoDownloadController shortTaskDao;
    private ShortVideoDownloadController2 fileDao;
    /**
     * Clearing the activity releases the controller-side manager, as done in setActivity.
     */
    private Activity currentActivity = null;


    public static boolean isSupported() {
        return supported;
    }

    private DownloadManager2() {
    }


    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public void setActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;

        if (currentActivity == null) {
            // Setting the activity to null releases resources through the controller-side manager,
            // using the context stored by init.
            com.kg.v1.download.controller.DownloadManager2.getInstance(context).release(context, false);
        }
    }

    public void init(Context context) {
        initWithShortMode(context, false);
    }

    public void initWithShortMode(Context context, boolean shortVideoMode) {
        this.context = context;
        // Stored in a static field, so the mode applies to every caller in the process. Only this
        // method changes it.
        DownloadManager2.shortVideoMode = shortVideoMode;
        DatabaseManager.getInstance().init(context);
        taskDao = com.kg.v1.download.controller.DownloadManager2.getInstance(context).videoController;
        shortTaskDao = com.kg.v1.download.controller.DownloadManager2.getInstance(context).shortVideoController;
        fileDao = com.kg.v1.download.controller.DownloadManager2.getInstance(context).stickerController;
        com.kg.v1.download.controller.DownloadManager2.getInstance(context).bindDownloadService(context);

    }

    public Context getContext() {
        return context;
    }


    public OkHttpClient getHttpClient() {
        // Built on first use and reused afterwards: a 30-second connect timeout, a 30-second read
        // timeout and no proxy.
        if (httpClient != null) {
            return httpClient;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.proxy(Proxy.NO_PROXY);
        httpClient = builder.build();

        return httpClient;
    }

    public static boolean isDownloaded(String mediaId) {
        String id = DownloadObject.buildId(mediaId);

        // Counts a task in any state as downloaded, not just finished ones.
        return getInstance().getTaskDao().findTaskById(id) != null;
    }

    public VideoDownloadController getTaskDao() {
        // Falls back to AppContext's context when init has not cached the controller yet. The same
        // holds for the two getters below.
        if (taskDao == null) {
            taskDao = com.kg.v1.download.controller.DownloadManager2.getInstance(AppContext.getContext()).videoController;
        }
        return taskDao;
    }

    public ShortVideoDownloadController getShortTaskDao() {
        if (shortTaskDao == null) {
            shortTaskDao = com.kg.v1.download.controller.DownloadManager2.getInstance(AppContext.getContext()).shortVideoController;
        }
        return shortTaskDao;
    }

    @Nullable
    @android.support.annotation.CheckResult
    public ShortVideoDownloadController2 getFileDao() {
        if (fileDao == null) {
            fileDao = com.kg.v1.download.controller.DownloadManager2.getInstance(AppContext.getContext()).stickerController;
        }
        return fileDao;
    }

    /**
     * Returns {savePath, playDuration} for a finished long-video task, otherwise the short-video
     * result. For example, a finished task saved at p with duration 120 gives {p, "120"}.
     */
    public static String[] getLocalPath(String mediaId) {
        String id = DownloadObject.buildId(mediaId);
        DownloadObject taskInfo = getInstance().getTaskDao().findTaskById(id);
        String source_path = null;
        if (taskInfo != null && taskInfo.status == DownloadState.FINISHED) {
            source_path = taskInfo.getSavePath();
        }

        if (debug) {
            Logger.e("TAG", " getDownLoadPathById : " +
                    (taskInfo == null ? "null" : taskInfo.playDuration) + " path : " + source_path);
        }
        // taskInfo is non-null whenever source_path is set, because the path comes from a finished
        // task.
        return source_path == null ? DownloadManager2.getShortLocalPath(mediaId) :
                new String[]{source_path, taskInfo.playDuration + ""};
    }

    public static String[] getShortLocalPath(String mediaId) {

        String id = DownloadObject.buildId(mediaId);
        DownloadObject taskInfo = getInstance().getShortTaskDao().findTaskById(id);
        String source_path = null;
        if (taskInfo != null && taskInfo.status == DownloadState.FINISHED) {
            source_path = taskInfo.getSavePath();
        }

        if (debug) {
            Logger.e("TAG", " getDownLoadPathById ShortDown : " +
                    (taskInfo == null ? "null" : taskInfo.playDuration)
                    + " path : " + source_path);
        }
        // Returns null unless the short-video task exists and has finished.
        return source_path == null ? null : new String[]{source_path, taskInfo.playDuration + ""};
    }

    /**
     * Returns the row count reported by the database update, or 0 when there is no long-video task
     * for the id.
     */
    public static int updateLocalPlayDuration(String mediaId, int duration) {

        int count = 0;
        String id = DownloadObject.buildId(mediaId);
        DownloadObject taskInfo = getInstance().getTaskDao().findTaskById(id);
        if (taskInfo != null) {
            if (debug) {
                Logger.e("TAG", " updataLocalePlayDuration : " + taskInfo.getName() + " == " + duration);
            }
            // The in-memory task is changed before the database update, so the controller's cached
            // object shows the new duration.
            taskInfo.playDuration = duration;
            count = DatabaseManager.recordOperator.updateDownload(taskInfo);


            VideoDownloadController manager = DownloadManager2.getInstance().getTaskDao();
            if (manager != null) {
                Handler handler = manager.getUiHandler();
                if (handler != null) {
                    // Tells the long-video controller's UI handler to refresh after the duration
                    // change.
                    handler.sendEmptyMessage(6);
                }

            }


        }
        return count;
    }

    public static String[] getCacheInfo(String url) {
        CacheInfo cacheInfo = DatabaseManager.recordOperator.getCacheInfo(url);
        // Result order is video info, recommend info, then comment info. The result is null when
        // the URL has no cache row.
        return cacheInfo == null ? null : new String[]{cacheInfo.videoInfo, cacheInfo.recommendInfo, cacheInfo.commentInfo};
    }

    public static DownloadObject getDownloadObject(String cid) {
        String id = DownloadObject.buildId(cid);

        // Looks the id up in the short-video controller.
        return getInstance().getShortTaskDao().findTaskById(id);
    }

    public static DownloadObject getShortDownloadObject(String cid) {
        String id = DownloadObject.buildId(cid);

        // Looks the id up in the sticker controller. That controller's getter is annotated as
        // possibly returning null.
        return getInstance().getFileDao().findTaskById(id);
    }

    public static boolean isShortDownloaded(String mediaId) {
        String id = DownloadObject.buildId(mediaId);
        // Like isDownloaded, but checks the short-video controller, and any task state counts.
        DownloadObject taskInfo = getInstance().getShortTaskDao().findTaskById(id);
        return taskInfo != null;
    }

    public void reportEvent(String page, String id, String extend) {

    }

    public static void setDebugMode(boolean isDebugMode) {
    }

}
