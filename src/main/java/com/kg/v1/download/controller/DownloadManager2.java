/*
 * Process-wide singleton that owns three download controllers and connects them to the task
 * managers of a DownloadCenter obtained by binding to DownloadCenterService. bindDownloadService
 * starts and binds the service. Once it connects, the center is started and each controller gets
 * the manager registered for its object class. On disconnect or release the center reference is
 * dropped and the controllers' task lists are cleared; release can also stop the service.
 */
package com.kg.v1.download.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.kg.v1.download.DownloadCenter2;
import com.kg.v1.download.DownloadCenterService;
import com.kg.v1.download.DownloadTaskManager;
import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.bean.StickerObject;
import com.kg.v1.download.bean.VideoDownObject;

import video.yixia.tv.playcorelib.util.Logger;

public class DownloadManager2 {

    public static final String TAG = "AcosDownload:Mgr";

    /**
     * Created lazily in getInstance with double-checked locking.
     */
    private static DownloadManager2 instance;

    /**
     * Application context, so the singleton does not hold the caller's context; release also uses
     * it to build the stop intent.
     */
    private Context appContext;

    public VideoDownloadController videoController;


    public ShortVideoDownloadController shortVideoController;

    public ShortVideoDownloadController2 stickerController;

    /**
     * Set only in onServiceConnected and cleared on disconnect or release; a non-null value makes
     * bindDownloadService return early.
     */
    private DownloadCenter2 downloadCenter;

    private ServiceConnection serviceConnection;


    private DownloadManager2(Context context) {
        appContext = context.getApplicationContext();

        // The controllers exist before any service connection and receive task managers only in
        // onServiceConnected.
        videoController = new VideoDownloadController(null, appContext);
        shortVideoController = new ShortVideoDownloadController(null, appContext);
        stickerController = new ShortVideoDownloadController2(null, appContext);
    }

    /**
     * Any context passed after the first call is ignored.
     */
    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(context);
                }
            }
        }
        return instance;
    }


    public void bindDownloadService(Context context) {
        Logger.info(TAG, "#start bind remote service++++++++++++++");
        if (downloadCenter != null) {
            Logger.d(TAG, "bind service already execute!");
            return;
        }
        if (context == null) {
            Logger.e(TAG, "param error:context is null!");
            return;
        }
        context = context.getApplicationContext();
        // A binding that has not given a download center is released before the new one, so it
        // does not leak.
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger.e(TAG, "unbind old connection error:" + e);
            }
        }
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.info(TAG, "onServiceConnected:" + name);
                // Only this binder type yields a center; any other binder leaves downloadCenter
                // null, so a later bind call tries again.
                if (service instanceof DownloadCenterService.DownloadBinder) {
                    downloadCenter = ((DownloadCenterService.DownloadBinder) service).getDownloadCenter();
                    downloadCenter.start();

                    // Each controller is wired only if the center has a manager for its class;
                    // stickers use bindTaskManager, the other two use initListener.
                    DownloadTaskManager videoTaskManager = downloadCenter.getTaskManager(VideoDownObject.class);
                    if (videoTaskManager != null) {
                        videoController.initListener(videoTaskManager);
                    }

                    DownloadTaskManager shortTaskManager = downloadCenter.getTaskManager(ShortVideoObject.class);
                    if (shortTaskManager != null) {
                        shortVideoController.initListener(shortTaskManager);
                    }

                    DownloadTaskManager stickerTaskManager = downloadCenter.getTaskManager(StickerObject.class);
                    if (stickerTaskManager != null) {
                        stickerController.bindTaskManager(stickerTaskManager);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info(TAG, "download service disconnect");
                // Only downloadCenter is cleared; the binding stays registered, so release can still
                // unbind it and the system reconnects it when the service restarts.
                downloadCenter = null;
                if(videoController != null){
                    videoController.clearTasks();
                }
                if(shortVideoController != null){
                    shortVideoController.clearTasks();
                }
                if(stickerController != null){
                    stickerController.clearTasks();
                }
            }
        };
        try {
            Intent intent = new Intent();
            intent.setClass(context, DownloadCenterService.class);
            // Because the service is started as well as bound, it keeps running after unbinding
            // until stopService is called.
            context.startService(intent);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Throwable e){
            // Dropping the connection on failure stops the next bind call from trying to unbind
            // it.
            serviceConnection = null;
            e.printStackTrace();
        }
    }


    /**
     * Unbinding and stopping are separate steps: with isStopService false the started service
     * keeps running, and with a null context the unbind step is skipped.
     */
    public void release(Context context, boolean isStopService) {
        if (serviceConnection != null && context != null) {
            try {
                Logger.info(TAG, "#start unRegisterRemoteDownloadService");
                context.unbindService(serviceConnection);
                downloadCenter = null;
                serviceConnection = null;
                Logger.info(TAG, "#end unRegisterRemoteDownloadService ");
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "unRegisterRemoteDownloadService error:" + e);
            } catch (Exception e) {
                Logger.e(TAG, "unRegisterRemoteDownloadService error:" + e);
            }
        }
        if (isStopService) {
            Logger.info(TAG, "#start close download service");
            if (videoController != null) {
                // Task lists are cleared before the service is stopped, as in
                // onServiceDisconnected.
                videoController.clearTasks();
            }
            if (shortVideoController != null) {
                shortVideoController.clearTasks();
            }
            if(stickerController != null){
                stickerController.clearTasks();
            }

            try {
                Intent intent = new Intent();
                intent.setClass(appContext, DownloadCenterService.class);
                context.stopService(intent);
                Logger.info(TAG, "#end close download service");
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }
}
