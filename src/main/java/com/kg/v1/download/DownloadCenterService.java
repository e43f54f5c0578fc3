/*
 * Runs the download machinery as a bound Android service. onCreate sets up the database manager
 * and one DownloadCallback queue. It then builds the video, short-video and sticker downloaders on
 * that queue with one shared observer, registers each with the dispatcher under its bean class,
 * and starts the dispatcher; binding hands out that dispatcher. The observer holds a Wi-Fi lock
 * while downloads run: it takes the lock when a task starts and releases it, also leaving
 * foreground, after pause-all, idle or all-completed events, but only if neither the video nor the
 * short-video handler still has a running task. onDestroy stops the dispatcher and releases the
 * lock.
 */
package com.kg.v1.download;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.bean.StickerObject;
import com.kg.v1.download.bean.VideoDownObject;
import com.kg.v1.download.core.DownloadTask;
import com.kg.v1.download.database.DatabaseManager;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.task.StickerDownloader;
import com.kg.v1.download.task.VideoDownloader;
import com.kg.v1.download.task.VideoDownloader2;

import video.yixia.tv.playcorelib.util.Logger;

import java.util.List;

public class DownloadCenterService extends Service {

    private static final String TAG = "DownloadCenterService";
    /**
     * Id used by ProguardService when it briefly enters the foreground.
     */
    private static final int NOTIFICATION_ID = 0x3E9;
    /**
     * Created in onCreate, handed to every bound client through DownloadBinder, and stopped in
     * onDestroy.
     */
    private DownloadCenter2 dispatcher;
    /**
     * One queue instance, passed to all three downloaders so they share it.
     */
    private DownloadCallback taskQueue;
    private DownloadTaskManager<VideoDownObject> videoHandler;
    private DownloadTaskManager<ShortVideoObject> shortVideoHandler;
    private StickerDownloader stickerHandler;
    /**
     * Stays null if WifiManager is unavailable or creating the lock throws; acquire and release
     * then do nothing. It is not reference-counted, so any number of acquires are undone by a
     * single release.
     */
    private WifiManager.WifiLock wifiLock;
    private DownloadObserverImpl observer;

    /**
     * 创建服务时调用
     */
    @Override
    public void onCreate() {
        Logger.i(TAG, "onCreate()..");
        // Any Throwable while creating the lock is only printed, so the service still starts, just
        // without Wi-Fi locking.
        try {
            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (manager != null) {
                wifiLock = manager.createWifiLock("acos_download");
                wifiLock.setReferenceCounted(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        DatabaseManager.getInstance().init(this);
        // The queue is created and initialised before the downloaders, which each receive it in
        // their constructor.
        taskQueue = new DownloadCallback();
        taskQueue.init();
        dispatcher = new DownloadCenter(this);
        observer = new DownloadObserverImpl();

        videoHandler = new VideoDownloader2(this, taskQueue);
        // All three handlers get the same observer, so start and finish events from any of them
        // drive the one Wi-Fi lock.
        videoHandler.addListener(observer);

        shortVideoHandler = new VideoDownloader(this, taskQueue);
        shortVideoHandler.addListener(observer);

        stickerHandler = new StickerDownloader(this, taskQueue);
        stickerHandler.addListener(observer);


        // Each bean class maps to its handler; start runs only after all three registrations.
        dispatcher.register(VideoDownObject.class, videoHandler);
        dispatcher.register(ShortVideoObject.class, shortVideoHandler);
        dispatcher.register(StickerObject.class, stickerHandler);
        dispatcher.start();
    }

    /**
     * 销毁服务时调用
     */
    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy()..");
        // The dispatcher is stopped before the lock is released; releaseWifiLock also removes the
        // foreground state.
        dispatcher.stop();
        releaseWifiLock();
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        Logger.i(TAG, "DownloadCenterService-->onBind!");
        // A new binder is made for each bind, but each one returns the same dispatcher field.
        return new DownloadBinder();
    }

    /**
     * 获取wifi锁，保证在屏幕熄灭状态下也不会影响下载
     */
    private void acquireWifiLock(boolean isTryWifi) {
        // Does nothing when the lock could not be created; because the lock is not
        // reference-counted, one call per task start still leaves a single hold.
        if (wifiLock != null) {
            Logger.i(TAG, "获取wifi锁");
            wifiLock.acquire();
        }
    }

    /**
     * 释放wifi锁
     */
    private void releaseWifiLock() {
        // Foreground state is dropped even when there is no lock to release.
        stopForeground(true);
        if (wifiLock != null) {
            Logger.i(TAG, "释放wifi锁");
            wifiLock.release();
        }
    }

    /**
     * Non-static inner class, so getDownloadCenter reads the service's current dispatcher, which
     * is set only in onCreate.
     */
    public class DownloadBinder extends Binder {
        public DownloadCenter2 getDownloadCenter() {
            return dispatcher;
        }
    }

    /**
     * Each start command enters the foreground with an empty Notification, leaves it at once
     * (removing the notification), and stops itself; onBind returns null, so clients cannot bind
     * to it.
     */
    public static class ProguardService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(NOTIFICATION_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Only onStart, onPauseAll, onQueueIdle and onAllCompleted touch the Wi-Fi lock; every other
     * callback just logs or does nothing.
     */
    private class DownloadObserverImpl implements DownloadListener2 {
        @Override
        public void onStart(DownloadTask task) {
            Logger.i(TAG,"DownloadCenterService>>>onStart()");
            if(task!=null){
                // A null task is ignored; a non-null task start from any handler takes the lock.
                acquireWifiLock(task.isTryWifi());
            }
        }

        @Override
        public void onPauseAll() {
            Logger.i(TAG,"DownloadCenterService>>>onPauseAll");
            // The video and short-video handlers are checked; a running task there keeps the lock held.
            if(videoHandler.hasRunningTask() || shortVideoHandler.hasRunningTask()){
                Logger.i(TAG,"APK or Video has Task Running!");
            }else{
                releaseWifiLock();
            }
        }

        @Override
        public void onQueueIdle() {
            Logger.i(TAG,"DownloadCenterService>>>onNoDowningTask");
            // Same guard as onPauseAll: the lock is freed only when neither the video nor the
            // short-video handler reports a running task.
            if(videoHandler.hasRunningTask() || shortVideoHandler.hasRunningTask()){
                Logger.i(TAG,"APK or Video has Task Running!!");
            }else{
                releaseWifiLock();
            }
        }

        @Override
        public void onAllCompleted() {
            Logger.i(TAG,"DownloadCenterService>>>onFinishAll()");
            // Same release rule as the pause-all and idle cases.
            if(videoHandler.hasRunningTask() || shortVideoHandler.hasRunningTask()){
                Logger.i(TAG,"Video has Task Running!");
            }else{
                releaseWifiLock();
            }
        }

        @Override
        public void onNoNetwork() {
            // Network changes are only logged; the lock is kept when connectivity drops or leaves
            // Wi-Fi.
            Logger.i(TAG,"DownloadCenterService>>>onNoNetwork()");
        }

        @Override
        public void onNetworkNotWifi() {
            Logger.i(TAG,"DownloadCenterService>>>onNetworkNotWifi()");
        }

        @Override
        public void onNetworkWifi() {
            Logger.i(TAG,"DownloadCenterService>>>onNetworkWifi()");
        }

        @Override
        public void onStopAll() {
            Logger.i(TAG,"DownloadCenterService>>>onMountedSdCard()");
        }

        @Override
        public void onSdCardChanged(boolean removed) {
            Logger.i(TAG,"DownloadCenterService>>>onUnmountedSdCard()");
        }

        @Override
        public void onPrepare() {
            Logger.i(TAG,"DownloadCenterService>>>onPrepare()");
        }

        @Override
        public void onLoaded(List tasks) {
            Logger.i(TAG,"DownloadCenterService>>>onLoad()");
        }

        @Override
        public void onAdded(List tasks) {
            Logger.i(TAG,"DownloadCenterService>>>onAdd()");
        }

        @Override
        public void onDeleted(List tasks) {
            Logger.i(TAG,"DownloadCenterService>>>onDelete()");
        }

        @Override
        public void onUpdated(List tasks, int key) {
            Logger.i(TAG,"DownloadCenterService>>>onUpdate()");
        }

        @Override
        public void onPause(DownloadTask task) {
            Logger.i(TAG,"DownloadCenterService>>>onPause()");
        }
        @Override
        public void onDownloading(DownloadTask task) {
        }

        @Override
        public void onComplete(DownloadTask task) {
            Logger.i(TAG,"DownloadCenterService>>>onComplete()");
        }

        @Override
        public void onError(DownloadTask task) {
            Logger.i(TAG,"DownloadCenterService>>>onError()");
        }
        @Override
        public void onSDFull(DownloadTask task) {
        }
    }

}
