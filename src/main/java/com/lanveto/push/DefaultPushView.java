/*
 * Posts a system notification for simple video push messages, leaving subclasses to supply the tap
 * intent and the small icon.
 */
package com.lanveto.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

abstract public class DefaultPushView implements IPushView {
    public DefaultPushView() {
    }

    @Override
    public void showMsg(Context context, IMessage message) {
        if (message == null)
            return;

        // Other show types are ignored, so nothing is shown for them.
        if (message.getShowType() == IMessage.SHOW_TYPE_SIMPLE_VIDEO_MSG) {
            Intent intent = getIntent(context, message);
            // The id's hash serves as both the PendingIntent request code and the notification id.
            // A message with the same id therefore replaces the earlier notification, and
            // FLAG_UPDATE_CURRENT refreshes the existing intent's extras instead of keeping the
            // old ones.
            int notify_id = message.getId().hashCode();
            PendingIntent penddingintent = PendingIntent.getActivity(context,
                    notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Maximum priority, public visibility and the default notification sound. The ticker
            // and body both use the message content, and the notification clears when tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context).setSmallIcon(getLoggoResId())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle(message.getTitle())
                    .setTicker(message.getConetnt())
                    .setContentText(message.getConetnt())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true).setSound(alarmSound)
                    .setContentIntent(penddingintent);
            Notification n = builder.build();

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notify_id, n);
        }
    }

    protected abstract Intent getIntent(Context context, IMessage message);

    protected abstract int getLoggoResId();

}
