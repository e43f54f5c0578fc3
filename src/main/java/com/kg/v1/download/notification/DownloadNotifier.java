/*
 * Builds and posts the download module's status-bar notifications through one shared instance.
 * Three reused NotificationCompat builders feed three fixed notification ids: ID_DOWNLOADING for
 * ongoing progress or task state, ID_COMPLETE for finished, deleted or message results, and
 * ID_NETWORK for network and storage warnings, so each new post under an id replaces the previous
 * one. Every show method returns null without posting when enabled is false, and also returns null
 * if building or posting throws. The cancel methods remove notifications by the same ids.
 */
package com.kg.v1.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.example.kgdownload.R;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.util.StringUtils;

/**
 * 下载状态栏通知逻辑实现类
 */
public class DownloadNotifier {
    private static final String TAG = "DownloadNotificationExt";

    //正在下载的进度
    public static final int ID_DOWNLOADING = 20;
    //下载的最终状态
    public static final int ID_COMPLETE = 21;
    //网络异常之类的信息提示
    public static final int ID_NETWORK = 22;
    private static final String PLAYER_PACKAGE = "com.lanveto.player";

    private Context context;
    private NotificationManager notificationManager;
    /**
     * One builder per notification id; builders are reused across calls, so any field a later call
     * does not set keeps the value from the previous call on that builder.
     */
    private NotificationCompat.Builder downloadingBuilder;
    private NotificationCompat.Builder completeBuilder;
    private NotificationCompat.Builder networkBuilder;
    /**
     * Checked at the start of every show method; the cancel methods ignore it.
     */
    private boolean enabled = true;
    /**
     * Tap action for showDeleted only: an activity PendingIntent around an empty Intent, created
     * once with request code 0 and marked immutable.
     */
    private PendingIntent contentIntent;

    private DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        downloadingBuilder = new NotificationCompat.Builder(context);
        completeBuilder = new NotificationCompat.Builder(context);
        networkBuilder = new NotificationCompat.Builder(context);
        enabled = true;
        contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    private static DownloadNotifier sInstance;

    /**
     * 获取DownloadNotifier单例，构造方法私有
     */
    public static synchronized DownloadNotifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadNotifier(context);
        }
        return sInstance;
    }

    /**
     * 将下载的进度显示在通知栏
     */
    public Notification showDownloading(DownloadObject task) {
        if (!enabled) {
            return null;
        }
        // Sizes are clamped so the finished size lies in 0..fileSize; e.g. totalSize -1 with 500
        // completed gives fileSize 0 and finishSize min(500, 0) = 0.
        long fileSize = Math.max(0, task.totalSize);
        long finishSize = Math.max(0, task.getCompleteSize());
        finishSize = Math.min(finishSize, fileSize);
        // The int cast drops any fractional part of progress before it is shown as a percentage.
        int progress = (int) task.progress;
        String totalText = StringUtils.formatSize(finishSize) + "/"
                + StringUtils.formatSize(fileSize) + " (" + progress + "%" + ")";
        // setWhen(0) gives the entry a fixed time of 0 instead of the post time, and
        // setOngoing(true) keeps it from being swiped away while downloading.
        downloadingBuilder.setWhen(0).setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification)).setTicker(
                task.getName() + context.getString(R.string.download_start_cache))
                .setContentTitle(task.getName())
                .setContentText(context.getString(R.string.kg_down_download) + totalText)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH);
        if (context != null) {
            downloadingBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        // Request code ID_DOWNLOADING keeps this tap intent separate from the ID_COMPLETE one, so
        // FLAG_UPDATE_CURRENT does not overwrite the other's extra.
        downloadingBuilder.setContentIntent(createContentIntent(ID_DOWNLOADING));

        // Any exception from build or notify is swallowed and null returned, so callers cannot
        // tell a failed post from a disabled notifier.
        try {
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(ID_DOWNLOADING, notification);
            return notification;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 通知栏显示任务当前的进度，包含下载状态
     */
    public Notification showStatus(DownloadObject task) {
        if (!enabled) {
            return null;
        }
        // Maps the task's status to the text line; a status with no case leaves the text empty.
        String msg = "";
        switch (task.status) {
            case FAILED:
                msg = context.getString(R.string.kg_down_state_failure);
                break;
            case FINISHED:
                msg = context.getString(R.string.kg_down_state_complete);
                break;
            case PAUSING:
            case WAITING:
                msg = context.getString(R.string.kg_down_state_stop);
                break;
            case PAUSING_NO_NETWORK:
                msg = context.getString(R.string.download_no_network_pause);
                break;
            case PAUSING_NO_WIFI:
                msg = context.getString(R.string.download_special_network_pause);
                break;
            case PAUSING_SDFULL:
                msg = context.getString(R.string.download_full_sdcard_pause);
                break;
            case PAUSING_SDREMOVE:
                msg = context.getString(R.string.download_remove_sdcard_pause);
                break;
            // Active states show the same finished/total (percent) text as showDownloading, with
            // the same clamping of sizes.
            case STARTING:
            case DEFAULT:
            case DOWNLOADING:
                long fileSize = Math.max(0, task.totalSize);
                long finishSize = Math.max(0, task.getCompleteSize());
                finishSize = Math.min(finishSize, fileSize);
                int progress = (int) task.progress;
                String finishText = StringUtils.formatSize(finishSize);
                String totalText = StringUtils.formatSize(fileSize);
                msg = context.getString(R.string.kg_down_download) + finishText + "/" + totalText + " (" + progress + "%" + ")";
                break;

            default:
                msg = "";
                break;
        }
        // Posts under ID_DOWNLOADING, replacing any progress entry; the ticker is cleared, and no
        // content intent is set here, so the builder keeps whichever one an earlier
        // showDownloading call attached.
        downloadingBuilder.setWhen(0).setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification)).setTicker(
                null)
                .setContentTitle(task.getName())
                .setContentText(msg)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH);
        if (context != null) {
            downloadingBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        try {
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(ID_DOWNLOADING, notification);
            return notification;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 当删除任务后需要更新当前通知栏显示的内容
     */
    public Notification showDeleted(String totalName, DownloadObject task) {
        if (!enabled) {
            return null;
        }
        // Title and ticker come from totalName; posted under ID_COMPLETE with the current time and
        // auto-cancel, replacing any finished or message notification.
        completeBuilder.setWhen(System.currentTimeMillis()).setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification))
                .setTicker(
                        totalName
                                + context.getString(R.string.download_deleted))
                .setContentTitle(totalName)
                .setContentText(
                        context.getString(R.string.download_cache_deleted))
                .setOngoing(false)
                .setAutoCancel(true);

        if (context != null) {
            completeBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        // Tapping uses the shared contentIntent built in the constructor, not the download page
        // intent the other ID_COMPLETE posts attach.
        completeBuilder.setContentIntent(contentIntent);

        try {
            Notification notification = completeBuilder.build();
            notificationManager.notify(ID_COMPLETE, notification);
            return notification;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 将完成信息提示显示在通知栏
     */
    public Notification showMessage(DownloadObject task, String msg) {
        if (!enabled) {
            return null;
        }
        // The ticker joins task name and msg with a space, and msg alone becomes the body text.
        completeBuilder.setWhen(System.currentTimeMillis()).setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification)).setTicker(
                task.getName() + " " + msg)
                .setContentTitle(task.getName())
                .setContentText(msg)
                .setOngoing(false)
                .setAutoCancel(true);
        if (context != null) {
            completeBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }
        completeBuilder.setContentIntent(createContentIntent(ID_COMPLETE));

        try {
            Notification notification = completeBuilder.build();
            notificationManager.notify(ID_COMPLETE, notification);
            return notification;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 当下载已经完成的情况下需要显示的通知栏内容
     */
    public Notification showCacheFinished(DownloadObject task) {
        if (!enabled) {
            return null;
        }
        completeBuilder.setWhen(System.currentTimeMillis()).setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification))
                .setTicker(
                        task.getName()
                                + context
                                .getString(R.string.download_cache_finished))
                .setContentTitle(task.getName())
                .setContentText(
                        context.getString(R.string.download_cache_finished))
                .setOngoing(false)
                .setAutoCancel(true);
        if (context != null) {
            completeBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }
        completeBuilder.setContentIntent(createContentIntent(ID_COMPLETE));
        try {
            Notification notification = completeBuilder.build();
            // showMessage, showDeleted and this method share ID_COMPLETE, so only the last of them
            // posted stays visible.
            notificationManager.notify(ID_COMPLETE, notification);
            return notification;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 清理下载任务结果对应的通知栏内容
     */
    public void cancelComplete() {
        notificationManager.cancel(ID_COMPLETE);
    }

    /**
     * 取消下载进度的通知栏显示
     */
    public void cancelDownloading() {
        notificationManager.cancel(ID_DOWNLOADING);
    }

    /**
     * 在通知栏显示网络中断的信息
     */
    public Notification showNetworkBroken() {
        if (!enabled) {
            return null;
        }
        String title = context.getString(R.string.download_network_tips);
        String content = context.getString(R.string.download_network_break);
        // The three warning methods share networkBuilder and ID_NETWORK, so a network, Wi-Fi or
        // SD-card warning replaces whichever was shown before.
        networkBuilder.setWhen(System.currentTimeMillis())
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_notification))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(false)
                .setAutoCancel(true);
        if (context != null) {
            networkBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        // Tapping opens the system Wi-Fi settings screen.
        networkBuilder.setContentIntent(createWifiSettingsIntent());
        try {
            Notification notification = networkBuilder.build();
            notificationManager.notify(ID_NETWORK, notification);
            return notification;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 通知栏显示WI-FI断开的提示内容
     */
    public Notification showWifiBroken() {
        if (!enabled) {
            return null;
        }
        String title = context.getString(R.string.download_network_tips);
        String content = context.getString(R.string.download_wifi_break);

        networkBuilder.setWhen(System.currentTimeMillis())
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_notification))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(false)
                .setAutoCancel(true);
        if (context != null) {
            networkBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        networkBuilder.setContentIntent(createWifiSettingsIntent());
        try {
            Notification notification = networkBuilder.build();
            notificationManager.notify(ID_NETWORK, notification);
            return notification;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * SD卡丢失的时候展示的通知栏内容
     */
    public Notification showSdCardRemoved() {
        if (!enabled) {
            return null;
        }
        String title = context.getString(R.string.download_save_tip);
        String content = context.getString(R.string.download_sdcard_removed);

        networkBuilder.setWhen(System.currentTimeMillis())
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_notification))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(false)
                .setAutoCancel(true);
        if (context != null) {
            networkBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        try {
            // 点击后直接跳转到WI-FI界面
            networkBuilder.setContentIntent(createWifiSettingsIntent());
            Notification notification = networkBuilder.build();
            notificationManager.notify(ID_NETWORK, notification);
            return notification;
        } catch (Exception e) {
        }
        return null;
    }

    public void cancelNetwork() {
        notificationManager.cancel(ID_NETWORK);
    }

    public void enable() {
        enabled = true;
    }

    /**
     * 清理所有通知栏内容
     */
    public void cancelAll() {
        // Cancels each of the three ids in turn; the enabled flag does not affect cancelling.
        notificationManager.cancel(ID_DOWNLOADING);
        notificationManager.cancel(ID_COMPLETE);
        notificationManager.cancel(ID_NETWORK);
    }

    private Notification refreshDownloading(DownloadObject task) {
        return showDownloading(task);
    }


    /**
     * 点击通知后打开下载页面的PendingIntent
     */
    private PendingIntent createContentIntent(int index) {
        // Implicit activity intent for the download page action; the extra "download" carries the
        // notification id, and NEW_TASK is needed because the launch does not come from an
        // activity.
        Intent intent = new Intent("android.exampleapp.download");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("download", index);
        // The id doubles as request code, so each id gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes that one.
        return PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createWifiSettingsIntent() {
        // Request code 0 matches contentIntent's, but the different action keeps the two
        // PendingIntents distinct.
        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        return PendingIntent.getActivity(context, 0, wifiIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
