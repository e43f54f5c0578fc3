/*
 * Handles three download broadcasts for update packages: a download-notification click, a finished
 * download, and deletion of the notification this receiver posts. Each path reads the download id
 * from the intent and acts only when it equals one of two ids stored in the UpdateChecker config,
 * a manual key or an auto key. It then queries DownloadManager for that row's status and local
 * URI. A finished manual download is installed at once, while a finished auto download only gets a
 * notification whose click and delete intents return here with the same id. The click path then
 * installs the file, and the delete path removes it.
 */
package video.perfection.com.commonbusiness.update;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import java.io.File;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.io.IoUtils;
import video.yixia.tv.playcorelib.util.Logger;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Custom action set as the delete intent of the notification from showDownloadNotification,
     * and matched by the third branch of onReceive.
     */
    public static final String ACTION_NOTIFICATION_DELETED = "android.intent.action.DOWNLOAD_NOTIFICATION_DELETED";
    /**
     * Fixed id, so each new auto-download notification replaces the previous one, and the click
     * path can cancel it without knowing the download id.
     */
    public static final int NOTIFICATION_ID = 12235;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("DownloadBroadcastReceiver","action = "+action);

        // This action comes both from the system download notification and from the content intent
        // built in showDownloadNotification.
        if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            // A missing extra gives 0, which matches only if the config literally stores "0".
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Downloads started for other purposes are ignored here.
            if(isManualDownload(downLoadId) || isAutoDownload(downLoadId)) {
                // 点击下载完的apk时，安装apk
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downLoadId);

                Cursor cursor = dm.query(query);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        String localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        if (!TextUtils.isEmpty(localPath)) {
                            localPath = new File(Uri.parse(localPath).getPath()).getAbsolutePath();
                            Logger.debug("DownloadBroadcastReceiver", "ACTION_NOTIFICATION_CLICKED" + " status = " + status
                                    + "; localPath = " + localPath);

                            // Only a successful download triggers anything; the other statuses are
                            // no-ops on a click.
                            switch (status) {
                                case DownloadManager.STATUS_PENDING:
                                    break;
                                case DownloadManager.STATUS_PAUSED:
                                    break;
                                case DownloadManager.STATUS_RUNNING:
                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL: {

                                    // Manual is tested first, so if both config keys held the same
                                    // id the manual branch would win.
                                    if(isManualDownload(downLoadId)) {
                                        DownloadUtils.installApk(context, localPath);
                                    } else if(isAutoDownload(downLoadId)) {
                                        // Removes the notification posted on completion before
                                        // opening the installer, then sets the auto version flag.
                                        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
                                        DownloadUtils.installApk(context, localPath);
                                        UpdateChecker.getInstance().getConfig().putBoolean("auto_new_app_version_show", true);
                                    }
                                    break;
                                }
                                case DownloadManager.STATUS_FAILED:
                                    break;
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Closes the cursor and rethrows; on the normal path the close below runs
                    // instead, so the cursor is closed once either way.
                    IoUtils.closeQuietly(cursor);
                    throw throwable;
                }
                IoUtils.closeQuietly(cursor);
            }

        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

            // Same id lookup as the click path, but the cursor is closed in a finally block.
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Logger.info("DownloadBroadcastReceiver","downLoadId = "+downLoadId);
            if(isManualDownload(downLoadId) || isAutoDownload(downLoadId)) {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downLoadId);
                Cursor cursor = dm.query(query);
                // No row source at all: leave without touching status or config.
                if(cursor == null) {
                    IoUtils.closeQuietly(cursor);
                    return;
                }
                try {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // The reason code is read only for the log line.
                        int info = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                        // The download's title is reused as the notification title and ticker.
                        String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        String localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        if (!TextUtils.isEmpty(localPath)) {
                            localPath = new File(Uri.parse(localPath).getPath()).getAbsolutePath();
                            Logger.debug("DownloadBroadcastReceiver", "ACTION_DOWNLOAD_COMPLETE" + " status = " +
                                    status + "; localPath = " + localPath + ";info=" + info + ";title=" + title);

                            switch (status) {
                                case DownloadManager.STATUS_PAUSED:
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_RUNNING:
                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL: {
                                    // A manual download installs as soon as it finishes and posts
                                    // no notification of its own.
                                    if(isManualDownload(downLoadId)) {
                                        UpdateChecker.getInstance().getConfig().putBoolean("manual_new_app_version_show", true);
                                        DownloadUtils.installApk(context, localPath);
                                    } else if(isAutoDownload(downLoadId)) {
                                        // Auto downloads are enqueued with a hidden system
                                        // notification, so this is what the user sees; the id is
                                        // cast to int for the request code and then widened back
                                        // to long for the intents' extras.
                                        showDownloadNotification(context, title, (int) downLoadId);
                                    }
                                    break;
                                }
                                case DownloadManager.STATUS_FAILED:
                                    break;
                            }
                        }
                    }
                } catch(Exception e) {
                    // Any failure while reading the row is only logged; the finally block still
                    // closes the cursor.
                    Logger.info("DownloadBroadcastReceiver", "ACTION_DOWNLOAD_COMPLETE error = " + e);
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
            }
        }
        // A separate if rather than else-if; since the action strings differ, at most one branch
        // runs per broadcast.
        if(ACTION_NOTIFICATION_DELETED.equals(action)) {
            //clear file
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Only auto downloads have the notification that sends this action.
            if(isAutoDownload(downLoadId)) {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downLoadId);
                Cursor cursor = dm.query(query);
                try {
                    // Called before the cursor check, so the tip is marked shown even when the
                    // query returns null.
                    UpdateChecker.getInstance().markTipShown();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            if (!TextUtils.isEmpty(localPath)) {
                                // Deletes the downloaded file from disk through deleteRecursively;
                                // dm.remove is not called here.
                                DownloadUtils.deleteRecursively(new File(Uri.parse(localPath).getPath()));
                                Logger.debug("DownloadBroadcastReceiver", "NOTIFICATION_DELETED_ACTION delete File");
                            }
                        }
                    } else {
                        // Returning inside try still runs the finally block.
                        return;
                    }
                } catch (Exception e) {
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
            }

        }

    }

    /**
     * Compares the stored string id with the decimal form of the given id, e.g. stored "42" and id
     * 42 give true; a missing or empty stored value never matches.
     */
    private boolean isManualDownload(long downloadTaskId) {
        String downloadId = UpdateChecker.getInstance().getConfig().getString(UpdateConfig.ployUpdateIdKey, null);
        if (!TextUtils.isEmpty(downloadId) && TextUtils.equals(downloadId, Long.toString(downloadTaskId))) {
            return true;
        }
        return false;
    }

    /**
     * Same check against the auto-update key.
     */
    private boolean isAutoDownload(long downloadTaskId) {
        String downloadId = UpdateChecker.getInstance().getConfig().getString(UpdateConfig.autoUpdateTaskIdKey, null);
        if(!TextUtils.isEmpty(downloadId) && TextUtils.equals(downloadId, Long.toString(downloadTaskId))) {
            return true;
        }
        return false;
    }

    /**
     * Builds and posts the notification for a finished auto download; request is both the
     * PendingIntent request code and the id put back into each intent.
     */
    private void showDownloadNotification(Context context, String title, int request) {

        // Uses the device's default notification sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notification_d)
                .setLargeIcon(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_notification_d))
                .setContentTitle(title)
                .setTicker(title)
                .setSound(alarmSound)
                .setWhen(System.currentTimeMillis());

        // Both PendingIntents share the request code, but their actions differ, so they are
        // separate PendingIntents and each routes back to onReceive.
        Notification notification = builder.setContentIntent(PendingIntent.
                getBroadcast(context, request,
                        new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) request)
                        , 0))
                .setDeleteIntent(PendingIntent.getBroadcast(context, request,
                        new Intent(ACTION_NOTIFICATION_DELETED)
                                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) request), 0)).build();


        // Posted under the shared fixed id, which the click path later cancels.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }
}
