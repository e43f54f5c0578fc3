/*
 * Connects the push SDK and the app in both directions. As a DefaultPushView subclass it filters
 * incoming messages with PushNotifier.isDisplayable, spaces them through PushSpacingTask, builds
 * and posts notifications through PushNotifier, and reports arrive, show and click events through
 * sendPushStat. On the way back, dispatch turns the PushMsg in a tapped notification's intent, or
 * a deep link, into a page jump and tells the caller what to do next. onResume, onPause and
 * onDestroy keep the static visibility flags and PushClient's visibility in step. PushMsg is the
 * Parcelable form of a message that travels in the click intent.
 */
package com.smart.video.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lanveto.push.DefaultPushView;
import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;
import com.smart.video.scheme.SchemeJumpHelper;
import com.smart.video.ui.PGCHomeActivityV1;
import com.smart.video.ui.UiNavDispatchImpl;
import com.smart.video.webview.PvWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.eventindex.PushMsgNotifyEvent;
import video.perfection.com.commonbusiness.model.KdVideoItemWrapper;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.minemodule.utils.PushUtils;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 推送与应用之间的桥: 作为PushClient的IPushView显示通知(经PushSpacingTask限速),
 * 并在MainActivity中分发点击通知带来的PushMsg
 */
public class PushClientProxy extends DefaultPushView {
    private static final String TAG = "Push";

    public static boolean mMainActivtyIsCreated = false;
    /**
     * True between a call to onResume and the next call to onPause or onDestroy.
     */
    public static boolean mMainActivityIsVisible = false;

    /**
     * Handles the PushMsg under "key1", or a deep link (VIEW data in a scheme RegionConfig accepts),
     * once and removes it from the intent. Returns -1 when the intent holds neither, 1 when the main
     * activity should go to the home tab, and 10 when another page was opened.
     */
    public static int dispatch(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return -1;
        }
        PushMsg msg = null;
        // getParcelableExtra can throw while unparcelling. The error is only logged and msg stays
        // null, so the intent falls through to the deep-link check.
        try {
            msg = intent.getParcelableExtra(DispatchActivity.EXTRA_KEY);
        } catch (Exception e) {
            Logger.e(TAG, "dispatch err:" + e);
        }
        if (msg == null) {
            Uri data = intent.getData();
            if (data != null && SchemeJumpHelper.isHttpUrl(data.getScheme())) {
                // The result of handleSchemeUri decides the return value: a true flag gives 10 and
                // a false flag gives -1. The link is removed from the intent in both cases.
                intent.setData(null);
                return SchemeJumpHelper.handleSchemeUri(activity, data.toString(), 0).flag ? 10 : -1;
            }
            return -1;
        }
        // The extra is removed before any branch runs, so even an unknown showType or an empty
        // videoId uses up the message.
        intent.removeExtra(DispatchActivity.EXTRA_KEY);
        // Every tapped message is counted as push_click before it is known whether the target page
        // opens.
        sendPushStat(msg, "push_click");
        // In every branch, videoId carries the key of the target. For 2 it is a user id opened
        // with source 6, for 3 a web page, for 6 and 7 a scheme URI, and for 10 a match id. Types
        // 4 and 5 only post an EventBus event.
        switch (msg.showType) {
            case 2:
                PGCHomeActivityV1.launch(activity, msg.videoId, null, null, 6);
                return 10;
            case 3:
                PvWebViewActivity.start(activity, msg.videoId);
                return 10;
            case 4:
            case 5:
                EventBus.getDefault().post(PushMsgNotifyEvent.show_msg);
                return 10;
            case 6:
            case 7:
                SchemeJumpHelper.handleSchemeUri(activity, msg.videoId, 0);
                return 10;
            case 8:
                // For showType 8, informType "5" opens a news detail. Any other value plays the
                // video and returns 1, the same as the default branch.
                if (TextUtils.equals(msg.informType, "5")) {
                    UiNavDispatchImpl.openNewsDetail(activity, msg.videoId);
                    return 10;
                }
                // openVideo only starts an asynchronous request, so 1 is returned before the video
                // page opens or the request fails.
                openVideo(activity, msg.videoId);
                return 1;
            case 10:
                // The match id comes in videoId. Bet status 1 and the launch flag true are fixed
                // values for every match opened from a push.
                NBAScoresBean bean = new NBAScoresBean();
                bean.setGameId(msg.videoId);
                bean.setBetStatus(1);
                MatchDetailActivity.launch(activity, bean, true);
                return 10;
            default:
                openVideo(activity, msg.videoId);
                return 1;
        }
    }

    /**
     * Loads the video (v1/video/info) and opens it through the page router. Nothing opens for an
     * empty id or a failed request.
     */
    private static void openVideo(final Activity activity, String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        ApiServiceManager.getInstance().getApiService().getVideoInfo(params)
                .compose(RxTransformers.<KdVideoItemWrapper>forFlowableResult())
                .compose(RxTransformers.<KdVideoItemWrapper>flowableSchedulers())
                .subscribe(new Consumer<KdVideoItemWrapper>() {
                    @Override
                    public void accept(KdVideoItemWrapper wrapper) throws Exception {
                        // The request is asynchronous, so the activity may be finishing by the
                        // time the reply arrives. This check keeps a page from being opened on top
                        // of a closing activity.
                        if (wrapper != null && wrapper.getMedia() != null && !activity.isFinishing()) {
                            CommonRouter.getInstance().openVideo(activity, wrapper.getMedia(), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only logged, and nothing is shown to the user.
                        Logger.e(TAG, "open push video err:" + throwable);
                    }
                });
    }

    public static void onResume(Activity activity) {
        mMainActivityIsVisible = true;
        PushClient.shared().setVisible(true);
    }

    public static void onPause() {
        mMainActivityIsVisible = false;
        PushClient.shared().setVisible(false);
        PushClient.shared().onActivityPauseThenRetryInitPush();
    }

    /**
     * Clears both static flags but leaves PushClient's visibility as it is.
     */
    public static void onDestroy() {
        mMainActivtyIsCreated = false;
        mMainActivityIsVisible = false;
    }

    public static void sendPushStat(PushMsg msg, String event) {
        if (msg == null) {
            return;
        }
        // sysOpen records whether notifications are enabled for the app at report time and is sent
        // as "1" or "0". Null msgId, videoId and contentId are sent as empty strings, while the
        // other strings are passed on as they are.
        boolean sysOpen = NotificationManagerCompat.from(com.kg.v1.util.AppContext.getContext()).areNotificationsEnabled();
        StatisticsManager.reportPushEvent(event, msg.msgId == null ? "" : msg.msgId, msg.type, msg.showType,
                msg.videoId == null ? "" : msg.videoId, msg.contentId == null ? "" : msg.contentId,
                msg.abId, msg.taskId, msg.informType, msg.contentType, null, sysOpen ? "1" : "0", msg.image);
    }

    /**
     * Builds and posts the notification now, on the calling thread (the image load may block).
     */
    public static void showMsgNotification(Context context, IMessage msg) {
        // A message without an id is dropped because the id's hashCode becomes the notification
        // id.
        if (context == null || msg == null || TextUtils.isEmpty(msg.getId())) {
            return;
        }
        Notification n = PushNotifier.buildNotification(context, msg);
        if (n == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Equal ids give equal hash codes, so a repeated message replaces its earlier notification
        // instead of adding a second one.
        nm.notify(msg.getId().hashCode(), n);
        // push_show is reported only when a notification was built. A null build returns before
        // this line.
        sendPushStat(PushMsg.fromMessage(msg), "push_show");
    }

    /**
     * Messages the app can open are shown at most one per interval (PushSpacingTask); the rest are
     * dropped.
     */
    @Override
    public void showMsg(Context context, IMessage message) {
        // This check runs first, so messages the app cannot open never reach PushSpacingTask.
        if (!PushNotifier.isDisplayable(message)) {
            Logger.d(TAG, "not displayable:" + (message == null ? null : message.getShowType()));
            return;
        }
        if (PushSpacingTask.getInstance().tryShowNow(message)) {
            showMsgNotification(context, message);
        }
    }

    @Override
    protected Intent getIntent(Context context, IMessage message) {
        // The tap intent comes from PushNotifier, the same helper that builds the notification it
        // belongs to.
        return PushNotifier.buildClickIntent(context, message);
    }

    @Override
    protected int getLoggoResId() {
        return PushNotifier.getNotificationIconRes();
    }

    @Override
    public void onReceiverErrMsg(int type, String msg) {
        Logger.e(TAG, "receive err:" + type + ":" + msg);
    }

    @Override
    public void onReceiverMsgBefore(int type, String msgId) {
    }

    @Override
    public void onReceiverMsg(IMessage msg, boolean parsed) {
        // Only messages the SDK could parse are reported as push_arrive. Unparsed ones are ignored
        // here.
        if (parsed) {
            sendPushStat(PushMsg.fromMessage(msg), "push_arrive");
        }
    }

    /**
     * Binds a new or refreshed token on the server, as LoginPresenter does after a login.
     */
    @Override
    public void onRegisterSuccess(int type, String token) {
        Logger.d(TAG, "register succ:" + type);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PushUtils.bindToken(type, token);
    }

    @Override
    public boolean enablePush(int type) {
        // Every push channel type is allowed.
        return true;
    }

    @Override
    public Notification getCustomNotification(Context context, IMessage msg) {
        // Returns the same notification that showMsgNotification would post, built by
        // PushNotifier.
        return PushNotifier.buildNotification(context, msg);
    }

    /**
     * 通知点击时携带的推送消息
     */
    public static class PushMsg implements Parcelable {
        public String msgId;
        public String title;
        public String content;
        /**
         * Holds more than video ids: depending on showType it is a user id, a web address, a
         * scheme URI or a match id (see dispatch).
         */
        public String videoId;
        public String contentId;
        public String id;
        public int showType;
        public int type;
        public String image;
        public String informType;
        public int contentType;
        public String cmId;
        public String abId;
        public String taskId;

        public PushMsg() {
        }

        /**
         * The read order must match writeToParcel field by field. A new field has to be added at
         * the same position in both methods, or every later field is read wrongly.
         */
        protected PushMsg(Parcel in) {
            msgId = in.readString();
            title = in.readString();
            content = in.readString();
            videoId = in.readString();
            contentId = in.readString();
            id = in.readString();
            showType = in.readInt();
            type = in.readInt();
            image = in.readString();
            informType = in.readString();
            contentType = in.readInt();
            cmId = in.readString();
            abId = in.readString();
            taskId = in.readString();
        }

        /**
         * Delegates to SchemeJumpHelper.toPushMsg. sendPushStat returns early if the result is
         * null.
         */
        public static PushMsg fromMessage(IMessage message) {
            return SchemeJumpHelper.toPushMsg(message);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msgId);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(videoId);
            dest.writeString(contentId);
            dest.writeString(id);
            dest.writeInt(showType);
            dest.writeInt(type);
            dest.writeString(image);
            dest.writeString(informType);
            dest.writeInt(contentType);
            dest.writeString(cmId);
            dest.writeString(abId);
            dest.writeString(taskId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PushMsg> CREATOR = new Creator<PushMsg>() {
            @Override
            public PushMsg createFromParcel(Parcel in) {
                return new PushMsg(in);
            }

            @Override
            public PushMsg[] newArray(int size) {
                return new PushMsg[size];
            }
        };
    }
}
