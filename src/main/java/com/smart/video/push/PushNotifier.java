/*
 * Builds Android notifications for push messages. buildNotification chooses a click target with
 * buildClickIntent, wraps it and a delete broadcast in PendingIntents keyed by the message id's
 * hash, registers a channel on Android O and later, and attaches a large image fetched with
 * retries. On Flyme the title and content are rewritten on the message before display.
 * showTestNotification drives the same path with a fixed sample message.
 */
package com.smart.video.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.lanveto.push.IMessage;
import com.lanveto.util.SystemUitl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kg.v1.util.AppContext;
import com.smart.video.MainActivity;
import com.smart.video.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class PushNotifier {

    /**
     * Action of the broadcast fired when a notification is dismissed; built from the app package
     * name and carried by the delete PendingIntent.
     */
    public static final String ACTION_NOTIFICATION_DELETED = AppContext.packageName + ".action.NOTIFICATION_DELETED";
    /**
     * Extra key under which the dismissed message travels in that broadcast.
     */
    public static final String EXTRA_PUSH_ID = "push_extra_id";

    /**
     * Shared counter that the sample message's getId and getMsgId increment, and that
     * showTestNotification's notify id uses.
     */
    static int notificationCounter = 1;
    /**
     * Compiled on first use by replaceSpecialChars and then reused.
     */
    static Pattern mentionPattern;

    /**
     * Every getId call increments the counter, so with the counter at 1 the first call returns
     * "123test1" and the next "123test2"; the content and delete PendingIntents and the group
     * therefore get different ids for one notification.
     */
    public static void showTestNotification() {
        IMessage msg = new IMessage() {
            @Override
            public String getId() {
                return "123test" + notificationCounter++;
            }

            @Override
            public int getType() {
                return 100;
            }

            @Override
            public String getVId() {
                return "0021900299";
            }

            @Override
            public String getMsgId() {
                return "test123" + notificationCounter++;
            }

            @Override
            public String getInformType() {
                return "3";
            }

            @Override
            public String getABId() {
                return "abId";
            }

            @Override
            public String getTaskId() {
                return "taskId";
            }

            @Override
            public String getCMId() {
                return "cid";
            }

            @Override
            public int getIsGoldTask() {
                return 0;
            }

            @Override
            public int getGoldNum() {
                return 0;
            }

            @Override
            public String getMsgBody() {
                return "{\"gameId\": \"0021900299\"}";
            }

            @Override
            public boolean nowJump() {
                return false;
            }

            @Override
            public int getMsgType() {
                return 1;
            }

            @Override
            public String getTitle() {
                return "Alex Sample jfjkfk djd dd diwen euAlex Sample jfjkfk djd dd diwen eu";
            }

            @Override
            public void setId(String id) {

            }

            @Override
            public void setVId(String vId) {

            }

            @Override
            public void setABId(String abId) {

            }

            @Override
            public void setTaskId(String taskId) {

            }

            @Override
            public void setCMId(String cmId) {

            }

            @Override
            public void setIsGoldTask(int isGoldTask) {

            }

            @Override
            public void setGoldNum(int goldNum) {

            }

            @Override
            public void setMessage(Object messageBody) {

            }

            @Override
            public void setTitle(String title) {

            }

            @Override
            public int getContentType() {
                return 1;
            }

            @Override
            public void setContentType(int contentType) {

            }

            @Override
            public int getSoundType() {
                return 0;
            }

            @Override
            public void setSoundType(int soundType) {

            }

            @Override
            public String getImage() {
                return "https://b-ssl.duitang.com/uploads/item/201805/13/20180513224039_tgfwu.png";
            }

            @Override
            public void setImage(String gameIcon) {

            }

            @Override
            public long getTime() {
                return 0;
            }

            @Override
            public void setTime(long time) {

            }

            @Override
            public Object getMessage() {
                return null;
            }

            @Override
            public String getConetnt() {
                return "Can’t wait to see you! Can’t wait to see you! Can’tCan’t wait to see you! Can’t wait to see you! Can’tCan’t wait to see you! Can’t wait to see you! Can’t";
            }

            @Override
            public void setInformType(String informType) {

            }

            @Override
            public void setContent(String content) {

            }

            @Override
            public void setContentId(String contentId) {

            }

            @Override
            public String getContentId() {
                return null;
            }

            @Override
            public int getShowType() {
                return 10;
            }

            @Override
            public void setShowType(int showType) {

            }

            @Override
            public void setNowJump(boolean nowJump) {

            }
        };
        Notification n = PushNotifier.buildNotification(AppContext.getContext(), msg);
        NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the hash of "1234" plus the counter, which is incremented afterwards, so each
        // test call posts a new notification instead of replacing the last one.
        nm.notify(("1234" + notificationCounter++).hashCode(), n);
    }

    public static int getNotificationIconRes() {
        return R.mipmap.ic_notification;
    }

    /**
     * Show types 1, 2, 3, 4, 9 and 10 count as displayable, as does any type KdVideoItem supports;
     * the sample message's type 10 passes.
     */
    public static boolean isDisplayable(IMessage msg) {
        return msg != null
                && (msg.getShowType() == 1
                || msg.getShowType() == 2
                || msg.getShowType() == 3
                || msg.getShowType() == 4
                || msg.getShowType() == 9
                || msg.getShowType() == 10
                || isVideoMessage(msg));
    }

    /**
     * Displayable messages open DispatchActivity with the message packed as a PushMsg under
     * "key1"; any other message just opens MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because
     * the intent is started outside an activity.
     */
    public static synchronized Intent buildClickIntent(Context context, IMessage msg) {
        if (isDisplayable(msg)) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Added only on API 12 and up, where this flag exists.
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            i.setClass(context, DispatchActivity.class);
            i.putExtra("key1", PushClientProxy.PushMsg.fromMessage(msg));
            return i;
        } else {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(context, MainActivity.class);
            return i;
        }
    }

    public static Notification buildNotification(Context context, IMessage msg) {
        Logger.info("Push","createNotification() called with: context = [" + context + "], msg = [" + msg + "]");

        Intent intent = buildClickIntent(context, msg);

        // If the icon resource cannot be decoded the method returns null, so callers must allow a
        // null notification.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getNotificationIconRes());
        if (bitmap == null) {
            return null;
        }

        // The cleaned text is written back through the setters, so every later getTitle and
        // getConetnt call, including the builder below, sees the rewritten text.
        if (SystemUitl.isMeizuFlymeOS()) {
            msg.setTitle(ClipboardUtils.sanitize(replaceSpecialChars(msg.getTitle())));
            msg.setContent(ClipboardUtils.sanitize(replaceSpecialChars(msg.getConetnt())));
        }

        // The request code is the id's hash and FLAG_UPDATE_CURRENT replaces extras of an existing
        // match, so distinct ids give distinct click intents while a repeated id refreshes the old
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                msg.getId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deleteIntent = new Intent(ACTION_NOTIFICATION_DELETED);
        deleteIntent.putExtra(EXTRA_PUSH_ID, PushClientProxy.PushMsg.fromMessage(msg));
        // Same request code as the click intent; the two do not collide because one targets an
        // activity and the other a broadcast.
        PendingIntent delPi = PendingIntent.getBroadcast(context, msg.getId().hashCode(), deleteIntent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder;

        // The channel id is the channel_id_rec_msg string and its visible name is app_name;
        // creating a channel whose id already exists reuses that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getString(R.string.channel_id_rec_msg);
            CharSequence desc = context.getString(R.string.app_name);
            String description = context.getString(R.string.notification_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(name.toString(), desc, importance);
            mChannel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context, name.toString());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // setGroup with the message id puts each message in its own group, so the system does not
        // bundle separate pushes together.
        builder.setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(msg.getTitle())
                .setTicker(msg.getConetnt())
                .setContentText(msg.getConetnt())
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroup(msg.getId())
                .setGroupSummary(false)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(delPi);

        // A separate 24-size icon is used on Lollipop and later; older releases reuse the large
        // notification icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_notification_24);
        } else {
            builder.setSmallIcon(getNotificationIconRes());
        }

        // Blocks the calling thread for up to about ten seconds of sleeps when the image keeps
        // failing to load.
        Bitmap imgBitmap = loadBitmap(msg.getImage());

        if (imgBitmap != null) {
            builder.setLargeIcon(imgBitmap);
            // The load-success stat is sent only when an image was obtained; a failed load is not
            // reported here.
            PushClientProxy.sendPushStat(PushClientProxy.PushMsg.fromMessage(msg), "push_load_img_succ");
        }
        return builder.build();
    }

    private static String replaceSpecialChars(String content) {
        try{
            if (mentionPattern == null) {
                mentionPattern = Pattern.compile("[@!！]");
            }
        } catch (PatternSyntaxException e) {}
        if (TextUtils.isEmpty(content) || mentionPattern == null) {
            return content;
        }
        Matcher matcher = mentionPattern.matcher(content);
        if (matcher != null) {
            return matcher.replaceAll(" ");
        }
        return content;
    }

    /**
     * Fills a custom layout with the current HH:mm time, the title with "Noona" used when it is
     * empty or equals "News Park", and the content.
     */
    private static void fillRemoteViews(RemoteViews remoteViews, IMessage msg) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(new Date());
        remoteViews.setTextViewText(R.id.push_notification_date, time);
        String title = !TextUtils.isEmpty(msg.getTitle()) && !msg.getTitle().equals("News Park") ? msg.getTitle() : "Noona";
        remoteViews.setTextViewText(R.id.push_content_txt, title);
        remoteViews.setTextViewText(R.id.push_notification_subcontent, msg.getConetnt());
        setSubContentVisibility(remoteViews, false);
    }

    /**
     * With visible false the sub-content is shown and the title limited to one line; with true the
     * sub-content is hidden and the title may use two lines.
     */
    private static void setSubContentVisibility(RemoteViews remoteViews, boolean visible) {
        remoteViews.setViewVisibility(R.id.push_notification_subcontent, visible ? View.GONE : View.VISIBLE);
        remoteViews.setInt(R.id.push_notification_subcontent, "setVisibility", visible ? View.GONE : View.VISIBLE);
        remoteViews.setInt(R.id.push_content_txt, "setMaxLines", visible ? 2 : 1);
    }

    /**
     * Makes up to 10 attempts: each starts a Glide request whose result is discarded, then loads
     * synchronously through ImageLoader and sleeps one second when that returns null. Any
     * throwable, including an interrupt during the sleep, yields null.
     */
    private static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        if(TextUtils.isEmpty(url)) return null;
        try {
            for (int i = 0; i < 10; i++) {

                Glide.with(AppContext.getContext())
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            }
                        });

                bitmap = ImageLoader.loadBitmap(AppContext.getContext(), url, ImageOptions.defaultOptions());
                if (bitmap == null) {
                    Thread.sleep(1000);
                } else
                    break;
            }
        } catch (Throwable e) {
            return null;
        }
        return bitmap;
    }


    public static boolean isVideoMessage(IMessage message) {
        return KdVideoItem.isSupportType(message);
    }


    /**
     * Whether the message has type 8 and a known media type.
     */
    public static boolean isMediaMessage(IMessage msg) {
        // msg must be non-null here, as this check has no null guard unlike isDisplayable.
        return msg.getMsgType() == 8
                && KdVideoItem.getMediaType(msg.getInformType()) != -1;
    }
}
