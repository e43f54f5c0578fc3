/*
 * Turns app actions such as session start and exit, comments, pushes, recommend-feed results, ads
 * and tab visits into named analytics events. Most methods build a String map and call
 * reportEventMap or trackEvent, which lead into sendEvent. sendEvent notifies StatsDispatcher and,
 * unless the call is internal, copies the map into a pooled StatisticParams for StatisticReporter
 * with cache or realtime delivery. Some methods fill StatisticParams directly and call
 * StatisticReporter, which skips StatsDispatcher, and JSON events go to StatisticAssistant. The
 * singleton holds one session: tryEnterApp opens it, reportAppExit reports its length and closes
 * it, and resetSession drops it without a report. A static stickTop flag, set by updateStickTop,
 * feeds the inverted show_on_top value of several comment and favorite events.
 */
package video.perfection.com.commonbusiness.statistics;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;

import com.android.common.util.Clock;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.perfection.com.commonbusiness.stats.StatsDispatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class StatisticsManager {
    public static final long MILLIS_PER_HOUR = 60 * 60 * 1000;
    public static final long MILLIS_PER_SECOND = 1000;
    public static final long TEN_MINUTES = 10 * 60 * 1000;
    public static final long TEN_HOURS = 10 * MILLIS_PER_HOUR;
    public static final String KEY_VIDEO_ID = "videoId";
    public static final String KEY_MEDIA_ID = "mediaId";
    public static final String KEY_MEDIA_TYPE = "mediaType";
    public static final String KEY_CARD_TYPE = "cardType";
    public static final String KEY_CLICK_TYPE = "clickType";
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_IMPRESSION_ID = "impressionId";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_WATCH_TYPE = "watchType";
    public static final String KEY_SOURCE = "source";

    /**
     * Values for the "type" field of app_start and app_exit; exitApp always sends TYPE_TWO, while
     * tryEnterApp and reportAppExit accept any int.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Shared by every caller and kept until the next updateStickTop call. Readers send its
     * inverse, so true becomes "0" and false becomes "1".
     */
    public static boolean stickTop;
    static final int MAX_ITEMS = 30;
    private static final long MAX_CACHE_BYTES = 30 * 1024 * 30;//900k
    /**
     * Byte cap for server content in reportApiError and reportDnsChange, measured on the
     * default-charset encoding: 30 * 1024 = 30,720 bytes.
     */
    private static final int MAX_CONTENT_BYTES = 30 * 1024;//30k
    private static final String TAG = "Statistics";
    /**
     * Zero means no open session. A non-zero value makes tryEnterApp refuse, and it is the start
     * time that reportAppExit subtracts from now.
     */
    private long sessionStartTime;
    private long appEnterTime;
    private int startType = 1;

    /**
     * Private so that getInstance is the only way to get an instance, which keeps the session
     * fields in one place.
     */
    private StatisticsManager() {
    }

    /**
     * Reading InstanceHolder.instance loads the holder class, whose initializer already builds the
     * instance. The locked double check creates a new one only when that field is null.
     */
    public static StatisticsManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (StatisticsManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new StatisticsManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Only tryEnterApp calls this, after checking that no session is open. appEnterTime and
     * sessionStartTime get the same timestamp, and the event goes out with cache delivery through
     * reportEventMap.
     */
    private void reportAppStart(@ReportType int type) {
        if (Logger.isDebug()) {
            Logger.verbose(TAG, "on enter app");
        }
        startType = type;
        appEnterTime = System.currentTimeMillis();
        sessionStartTime = appEnterTime;
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        StatisticsManager.reportEventMap("app_start", params);
    }

    /**
     * Ends the session that tryEnterApp opened. A second call after a successful exit finds
     * sessionStartTime at zero and returns without reporting.
     */
    public void reportAppExit(@ReportType int type) {
        if (sessionStartTime == 0) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "already exit app");
            }
            return;
        }
        // Wall-clock milliseconds since reportAppStart, or since whatever was last stored in
        // sessionStartTime.
        final long timeGap = System.currentTimeMillis() - sessionStartTime;
        // Gaps over 86,400,000 ms are dropped without clearing sessionStartTime. The session then
        // stays open, and tryEnterApp keeps returning false until resetSession clears it.
        if (timeGap > 24 * 60 * 60 * 1000) {
            //time error
            return;
        }
        if (Logger.isDebug()) {
            Logger.info(
                    "Statistics",
                    "timeGap = " + timeGap + "; type = " + type);
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // Milliseconds as a string: a start at 1,000,000 and an exit at 1,600,000 send "600000".
        params.put("use_time", String.valueOf(timeGap));
        StatisticsManager.reportEventMap("app_exit", params);
        // Cleared only after the report, so a session is counted once and a new tryEnterApp can
        // start.
        sessionStartTime = 0;
    }

    /**
     * The returned boolean tells the caller whether app_start was sent. False means a session was
     * already open and nothing changed.
     */
    public boolean tryEnterApp(@ReportType int type) {
        if (sessionStartTime != 0) {
            if (Logger.isDebug()) {
                Logger.debug("Statistics", "already enter app");
            }
            return false;
        }
        reportAppStart(type);
        return true;
    }

    /**
     * Same guards as reportAppExit, with the type fixed to TYPE_TWO.
     */
    public void exitApp() {
        reportAppExit(TYPE_TWO);
    }

    /**
     * Closes the session without sending app_exit, so the dropped session's length is never
     * reported. The next tryEnterApp starts fresh.
     */
    public void resetSession() {
        sessionStartTime = 0;
        appEnterTime = 0;
    }

    /**
     * This and the next two methods add the event name to params the caller built and send them in
     * realtime straight to StatisticReporter, so StatsDispatcher is not notified.
     */
    public static void reportPlay(@NonNull StatisticParams params) {
        params.putParam("event", "play");
        StatisticReporter.reportParams(params, StatisticReporter.TYPE_REALTIME);
    }

    public static void reportMp4PreCache(@NonNull StatisticParams params) {
        params.putParam("event", "mp4PreCache");
        StatisticReporter.reportParams(params, StatisticReporter.TYPE_REALTIME);
    }

    public static void reportPlayError(@NonNull StatisticParams params) {
        params.putParam("event", "play_error");
        StatisticReporter.reportParams(params, StatisticReporter.TYPE_REALTIME);
    }

    /**
     * An empty or null id is ignored. This goes through resendParams, whose argument order is
     * (deliverType, params), and it sets no "event" key.
     */
    public static void reportVideoView(@NonNull String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        StatisticParams params = StatisticParamsPool.obtain();
        params.putParam("videoId", videoId);
        StatisticReporter.resendParams(StatisticReporter.TYPE_REALTIME, params);
    }

    /**
     * HashMap accepts null values, so null ids are stored as null entries. op is sent as its
     * decimal string.
     */
    public static void reportCommentRaise(int op, String videoId, String contentId, String commentId) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("comment_id", commentId);
        obj.put("op", String.valueOf(op));
        reportEventMap("comment_raise", obj);
    }

    /**
     * impressionId becomes "" when null or empty. The other ids are stored as given.
     */
    public static void reportCommentView(String videoId, String contentId, String impressionId, long useTime) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("impressionId", TextUtils.isEmpty(impressionId) ? "" : impressionId);
        obj.put("use_time", String.valueOf(useTime));
        // Read from the static flag: after updateStickTop with a selected item this sends "0",
        // otherwise "1".
        obj.put("show_on_top", stickTop ? "0" : "1");
        reportEventMap("comment_view", obj);
    }

    /**
     * Same event name as reportCommentClick, but show_on_top comes from the item's own isStickTop
     * rather than the static flag. item must be non-null.
     */
    public static void reportCommentItemClick(KdVideoItem item, int page) {
        final HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", item.getVideoId());
        obj.put("content_id", item.getContentId());
        obj.put("page", String.valueOf(page));
        obj.put("show_on_top", item.isStickTop ? "0" : "1");
        reportEventMap("comment_click", obj);
    }

    /**
     * item must be non-null. The value set here is used by reportCommentView, reportCommentClick,
     * reportCommentInputClick, reportCommentSuccess and reportFavoriteClick until the next call.
     */
    public static void updateStickTop(CardDataItem item) {
        stickTop = item.isSelected();
    }

    public static void reportCommentClick(String videoId, String contentId, int page) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("page", String.valueOf(page));
        obj.put("show_on_top", stickTop ? "0" : "1");
        reportEventMap("comment_click", obj);
    }

    public static void reportCommentInputClick(String videoId, String contentId, int page) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("page", String.valueOf(page));
        obj.put("show_on_top", stickTop ? "0" : "1");
        reportEventMap("comment_input_click", obj);
    }

    /**
     * Unlike the click and success events, neither reply event carries show_on_top.
     */
    public static void reportCommentReply(String videoId, String contentId, int page) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("page", String.valueOf(page));
        reportEventMap("comment_reply", obj);
    }

    /**
     * Sent under the name "comment_cancel", not a reply-specific name.
     */
    public static void reportCommentReplyCancel(String videoId, String contentId, int page) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("page", String.valueOf(page));
        reportEventMap("comment_cancel", obj);
    }

    public static void reportCommentSuccess(String videoId, String contentId, String commentId, String commentHeaderId, int page) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("comment_id", commentId);
        // The key is left out entirely when the header id is null or empty, so receivers see no
        // key at all rather than an empty value.
        if (!TextUtils.isEmpty(commentHeaderId)) {
            obj.put("comment_header_id", commentHeaderId);
        }
        obj.put("page", String.valueOf(page));
        obj.put("show_on_top", stickTop ? "0" : "1");
        reportEventMap("comment_success", obj);
    }

    public static void reportCommentReplySuccess(String videoId, String contentId, int page) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("page", String.valueOf(page));
        reportEventMap("comment_reply_success", obj);
    }

    /**
     * This method and the next two send the same three ids and differ only in the event name.
     */
    public static void reportCommentDelete(String videoId, String contentId, String commentId) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("comment_id", commentId);
        reportEventMap("comment_delete", obj);
    }

    public static void reportCommentCopy(String videoId, String contentId, String commentId) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("comment_id", commentId);
        reportEventMap("comment_copy", obj);
    }

    public static void reportCommentComplaint(String videoId, String contentId, String commentId) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("video_id", videoId);
        obj.put("content_id", contentId);
        obj.put("comment_id", commentId);
        reportEventMap("comment_complaint", obj);
    }

    /**
     * trackEvent with internal=false behaves exactly like reportEventMap: StatsDispatcher plus
     * cache delivery.
     */
    public static void reportPressDislike(String videoId, String reasonId) {
        HashMap<String, String> obj = new HashMap<String, String>();
        obj.put("video_id", videoId);
        obj.put("reasonId", reasonId);
        StatisticsManager.trackEvent(false, "gesture_press_dislike", obj);
    }

    /**
     * Share way 13 (open the share page): reports the shared item's id as "share_page_open".
     */
    public static void reportShareId(String shareId) {
        HashMap<String, String> obj = new HashMap<String, String>();
        // A null id is sent as "" instead of a null entry.
        obj.put("share_id", shareId == null ? "" : shareId);
        StatisticsManager.trackEvent(false, "share_page_open", obj);
    }

    public static void reportPressReport(String videoId) {
        HashMap<String, String> obj = new HashMap<String, String>();
        obj.put("video_id", videoId);
        StatisticsManager.trackEvent(false, "gesture_press_report", obj);
    }

    public static void reportPress(String videoId) {
        HashMap<String, String> obj = new HashMap<String, String>();
        obj.put("video_id", videoId);
        StatisticsManager.trackEvent(false, "gesture_press", obj);
    }

    public static void reportDislikeMenuClick(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        reportEventMap("dislike_menu_click", params);
    }

    /**
     * The logout event is sent first, so it reaches StatsDispatcher before onSignOff is called.
     */
    public static void reportLogout() {
        reportEvent("logout");
        StatsDispatcher.getInstance().onSignOff();
    }

    /**
     * success is sent as its decimal string. platform fills the "type" key.
     */
    public static void reportLogin(String platform, String source, int success) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", platform);
        params.put("source", source);
        params.put("success", String.valueOf(success));
        reportEventMap("login", params);
    }


    /**
     * page is fixed at 29. itemBean must be non-null because its id and stick-top flag are read.
     */
    public static void reportShareClick(int source, KdVideoItem itemBean) {
        final HashMap<String, String> obj = new HashMap();
        obj.put("page", String.valueOf(29));
        obj.put("source", String.valueOf(source));
        obj.put("video_id", itemBean.getVideoId());
        obj.put("show_on_top", itemBean.isStickTop ? "0" : "1");
        reportEventMap("share_click_btn", obj);
    }

    /**
     * Writes show_on_top into the caller's map, so params must be mutable and the caller sees the
     * added key afterward.
     */
    public static void reportFavoriteClick(Map<String, String> params, boolean followingIt, boolean reportBFEvent) {
        params.put("show_on_top", stickTop ? "0" : "1");
        reportEventMap("favorite_click", params);
        // The extra bf_ event goes out only when reportBFEvent is false. followingIt then picks
        // bf_likeicon over bf_dislike.
        if (!reportBFEvent)
            reportEvent(followingIt ? "bf_likeicon" : "bf_dislike");
    }

    public static void reportDislikeClick(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        // A position of -1 leaves navId out. Any other value, including 0, is sent.
        if (PopularConfig.getInstance().position != -1) {
            params.put("navId", String.valueOf(PopularConfig.getInstance().position));
        }
        reportEventMap("dislike_click", params);
    }

    /**
     * Builds one push-related event whose name the caller supplies. Optional fields are added only
     * when non-empty, and img_url only for the two image-load events.
     */
    public static void reportPushEvent(@NonNull String eventName, @NonNull String msgId,
                                       int from, int notifyType, @NonNull String videoId,
                                       @NonNull String contentId, String abId, String taskId, String msgType, int showStyle,
                                       String setOpen, String sysOpen, String imgUrl) {
        Map<String, String> params = new ArrayMap<>();
        params.put("msg_id", msgId);
        params.put("type", String.valueOf(notifyType));
        params.put("video_id", videoId);
        params.put("content_id", contentId);
        params.put("from", String.valueOf(from));

        if (!TextUtils.isEmpty(setOpen))
            params.put("setOpen", setOpen);
        if (!TextUtils.isEmpty(sysOpen))
            params.put("sysOpen", sysOpen);

        if (!TextUtils.isEmpty(abId)) {
            params.put("msg_abId", abId);
            // Besides reporting it, a non-empty abId is saved to AppPreferences, overwriting the
            // last saved value.
            AppPreferences.getInstance().putString("KuaiGengAbTestkey", abId);
        }
        if (!TextUtils.isEmpty(taskId)) {
            params.put("msg_taskId", taskId);
        }
        // A null or empty message type is sent as "0".
        params.put("msg_type", TextUtils.isEmpty(msgType) ? "0" : msgType);
        params.put("showstyle", String.valueOf(showStyle));

        // Other event names never carry img_url, even when imgUrl is given. For the two image
        // events a missing URL becomes "".
        if (TextUtils.equals(eventName, "push_load_img_succ") || TextUtils.equals(eventName, "push_load_img_err")) {
            params.put("img_url", TextUtils.isEmpty(imgUrl) ? "" : imgUrl);
        }

        reportEventMap(eventName, params);
    }


    /**
     * A null map makes sendEvent use StatsDispatcher's no-map overload, and only "event" is put
     * into StatisticParams.
     */
    public static void reportTabRecommendClick() {
        reportEventMap("tab_recommend_click", null);
    }

    /**
     * String concatenation turns the long into decimal text, for example 4500 becomes "4500".
     */
    public static void reportTabRecommendExit(long time) {
        Map<String, String> params = new HashMap<>();
        params.put("use_time", "" + time);
        reportEventMap("tab_recommend_exit", params);
    }

    public static void reportRecommendPageView(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", TextUtils.isEmpty(uid) ? "" : uid);
        reportEventMap("recommend_page_view", params);
    }

    public static void reportRecommendLoadSuccess(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        reportEventMap("recommend_load_data_success", params);
    }

    public static void reportRecommendLoadFail(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        reportEventMap("recommend_load_data_fail", params);
    }

    /**
     * Same event name as reportRecommendLoadFail, with an extra trackId key so receivers can tell
     * the two apart.
     */
    public static void reportRecommendLoadFailTrack(String action, String trackId) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("trackId", trackId);
        reportEventMap("recommend_load_data_fail", params);
    }

    public static void reportRecommendLoadEmpty(String datatxt) {
        Map<String, String> params = new HashMap<>();
        params.put("data", TextUtils.isEmpty(datatxt) ? "" : datatxt);
        reportEventMap("recommend_load_data_empty", params);
    }

    /**
     * Sent with cache delivery directly through StatisticReporter, so StatsDispatcher never sees
     * recommend_feed. The argument action fills "error", error fills "error_msg" and page fills
     * "direction".
     */
    public static void reportRecommendFeedError(String action, long duration, String page, String impressionId, String error) {
        if (Logger.isDebug()) {
            Logger.verbose(TAG,
                    "sendRecommendFeedStatistic error = " + action
                            + " ,api_duration = " + duration + " ,direction = " + page + " ,impression_id = " + impressionId
            );
        }
        StatisticParams params = StatisticParamsPool.obtain();
        params.putParam("error", action);
        params.putParam("api_duration", duration);
        params.putParam("direction", page);
        params.putParam("impression_id", impressionId);
        params.putParam("error_msg", error);
        // Taken from PopularConfig as it stands, so -1 is sent as well, unlike reportDislikeClick,
        // which omits it.
        params.putParam("navId", PopularConfig.getInstance().position);
        params.putParam("event", "recommend_feed");
        StatisticReporter.reportParams(params, StatisticReporter.TYPE_CACHE);
    }

    /**
     * Builds one recommend_client_show record and sends it with cache delivery straight to
     * StatisticReporter. clickType fills "type" and clientIPRectScore fills "source".
     */
    public static void reportRecommendClientShow(String impressionId, String videoId, String contentId, String mediaType, int picNumber, int clickType, String clientIPRectScore, String recType, String rectScore, long duration, boolean showOnTop, int navId) {
        if (Logger.isDebug()) {
            Logger.info(TAG, "clientShow",
                    "sendRecommendClientShow videoId = " + videoId +
                            " ,contentId = " + contentId + " ,duration = " + duration +
                            " ,impression_id = " + impressionId + " ,recType = " + recType + " ,rectScore = " + rectScore +
                            " , navId = " + navId);
        }
        StatisticParams params = StatisticParamsPool.obtain();
        params.putParam("video_id", videoId);
        params.putParam("content_id", contentId);
        // String.valueOf on a null String gives "null", so a null media type is sent as that text
        // and not as "".
        params.putParam("mediaType", String.valueOf(mediaType));
        params.putParam("type", String.valueOf(clickType));
        // The match is exact and case-sensitive: only "imageText" adds picNumber.
        if (TextUtils.equals("imageText", mediaType)) {
            params.putParam("picNumber", String.valueOf(picNumber));
        }
        putShowOnTop(showOnTop, params);
        params.putParam("navId", navId);
        params.putParam("duration", duration);
        params.putParam("impression_id", TextUtils.isEmpty(impressionId) ? "" : impressionId);
        params.putParam("recType", TextUtils.isEmpty(recType) ? "" : recType);
        params.putParam("rectScore", TextUtils.isEmpty(rectScore) ? "" : rectScore);
        params.putParam("source", TextUtils.isEmpty(clientIPRectScore) ? "" : clientIPRectScore);
        params.putParam("event", "recommend_client_show");
        StatisticReporter.reportParams(params, StatisticReporter.TYPE_CACHE);
    }

    /**
     * Inverted like the static-flag methods, but sent as an int: true becomes 0 and false becomes
     * 1.
     */
    private static void putShowOnTop(boolean showOnTop, StatisticParams params) {
        params.putParam("show_on_top", !showOnTop ? 1 : 0);
    }

    public static void reportTabFollowClick() {
        reportEventMap("tab_follow_click", null);
    }

    public static void reportTabFollowExit(long dura) {
        Map<String, String> params = new HashMap<>();
        params.put("use_time", "" + dura);
        reportEventMap("tab_follow_exit", params);
    }

    /**
     * These exit events go through trackEvent(false, ...), which is the same path as
     * reportEventMap. use_time is whatever unit the caller passes.
     */
    public static void reportTabMessageExit(long dura) {
        Map<String, String> params = new HashMap<>();
        params.put("use_time", "" + dura);
        StatisticsManager.trackEvent(false, "tab_message_exit", params);
    }

    public static void reportTabMineExit(long dura) {
        Map<String, String> params = new HashMap<>();
        params.put("use_time", "" + dura);
        StatisticsManager.trackEvent(false, "tab_mine_exit", params);
    }

    public static void reportMessageExit(long dura) {
        Map<String, String> params = new HashMap<>();
        params.put("use_time", "" + dura);
        StatisticsManager.trackEvent(false, "message_exit", params);
    }

    public static void reportGossipExit(long dura) {
        Map<String, String> params = new HashMap<>();
        params.put("use_time", "" + dura);
        StatisticsManager.trackEvent(false, "gossip_exit", params);
    }

    /**
     * The int is sent under the key "voice".
     */
    public static void reportGestureClickVoice(int isClose) {
        final Map<String, String> obj = new HashMap<>();
        obj.put("voice", String.valueOf(isClose));
        StatisticsManager.trackEvent(false, "gesture_click_voice", obj);
    }

    public static void reportFollowPageView(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", TextUtils.isEmpty(userId) ? "" : userId);
        StatisticsManager.trackEvent(false, "follow_page_view", params);
    }

    /**
     * op is "1" for subscribed and "2" for unsubscribed. position fills "page".
     */
    public static void reportSubscribed(String uid, int position, boolean subscribed) {
        Map<String, String> params = new HashMap<>();
        params.put("op", subscribed ? "1" : "2");
        params.put("page", String.valueOf(position));
        params.put("user_id", uid);
        reportEventMap("subscribed", params);
    }

    public static void reportFollowLoadEmpty(String responseContent) {
        Map<String, String> params = new HashMap<>();
        params.put("data", TextUtils.isEmpty(responseContent) ? "" : responseContent);
        StatisticsManager.trackEvent(false , "follow_load_data_empty" , params);
    }

    public static void reportFollowLoadSuccess(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        StatisticsManager.trackEvent(false , "follow_load_data_success" , params);
    }

    public static void reportFollowLoadFail(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        StatisticsManager.trackEvent(false , "follow_load_data_fail" , params);
    }

    /**
     * The event name comes from the caller. A null or empty action is dropped by sendEvent, and
     * null state is stored as a null value.
     */
    public static void reportSelectedEvent(String action, String  state) {
        Map<String, String> params = new HashMap<>();
        params.put("selected", state);
        StatisticsManager.trackEvent(false , action , params);
    }

    public static void reportUgcPublishFail(String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("errorMsg", errorMsg);
        StatisticsManager.trackEvent(false , "ugc_fail_publish" , params);
    }

    /**
     * The int code goes under "from" and the message under "error".
     */
    public static void reportDataInvalidRequest(int what, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(what));
        params.put("error", msg);
        reportEventMap("data_invalid_data_request", params);
    }

    public static void reportSearchKeyword(String keyWord) {
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        reportEventMap("search_keyword", params);
    }

    /**
     * Produces the same event and payload as reportPushGuideOpenClickFrom.
     */
    public static void reportPushGuideOpenClick(int from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("fromsource", String.valueOf(from));
        reportEventMap("push_guide_open_click", params);
    }

    /**
     * Cache delivery straight to StatisticReporter, without a StatsDispatcher notification.
     */
    public static void reportAppCrash(String name) {
        StatisticParams params = StatisticParamsPool.obtain();
        params.putParam("event", "app_crash");
        params.putParam("crashMsg", name);
        StatisticReporter.reportParams(params, StatisticReporter.TYPE_CACHE);
    }

    public static void reportApiError(String url, long useTime, String id, int errorCode, String content, String error) {
        // Without a URL nothing is reported.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The preference defaults to 1, so reports go out unless it has been set to zero or below.
        if (AppPreferences.getInstance().getInt("kg_api_error_deliver", 1) <= 0) {
            return;
        }

        // A body with a 40,000-byte encoding is cut to its first 30,720 bytes, and those bytes are
        // decoded back into a String. Shorter bodies and null pass through unchanged.
        if (content != null) {
            byte[] tmp = content.getBytes();
            if (tmp.length > MAX_CONTENT_BYTES) {
                content = new String(tmp, 0, MAX_CONTENT_BYTES);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("useTime", String.valueOf(useTime));
        // The errorCode argument is stored under the key "retryCount".
        params.put("retryCount", String.valueOf(errorCode));
        params.put("serverContent", content == null ? "" : content);
        // The current network type is read when the report is built, not when the request ran.
        params.put("net", NetworkUtils.getNetworkType(AppContext.getContext()));
        params.put("error", error == null ? "" : error);
        // id is stored as given, so a null id becomes a null entry.
        params.put("requestID", id);
        reportEventMap("event_client_api_error", params);
    }

    /**
     * A null message is sent as "".
     */
    public static void reportPlayUrlError(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("errorInfo", content == null ? "" : content);
        reportEventMap("event_api_get_play_url", params);
    }

    //DNS 内容数据集合上报
    public static void reportDnsChange(String url, String domain, int errorCode, String content, String error) {
        // Same 30,720-byte cut as reportApiError, but there is no URL check here and url and
        // domain are stored as given.
        if (content != null) {
            byte[] tmp = content.getBytes();
            if (tmp.length > MAX_CONTENT_BYTES) {
                content = new String(tmp, 0, MAX_CONTENT_BYTES);
            }
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", url);
        params.put("domain", domain);
        params.put("errorCode", String.valueOf(errorCode));
        params.put("error", error == null ? "" : error);
        params.put("serverContent", content == null ? "" : content);
        reportEventMap("dns_change_event", params);
    }

    /**
     * An instance method, so callers go through getInstance. Empty ids and source become "",
     * impressionId is added only when non-empty, and loadType and url are stored as given.
     */
    public void reportSquareListImageShow(String videoId, String contentId, String source, String impressionId, String url, long loadTime, boolean success, String loadType) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);
        params.put("source", TextUtils.isEmpty(source) ? "" : source);
        params.put("loadFrom", loadType);
        params.put("loadTime", "" + loadTime);
        params.put("imageUrl", url);
        params.put("success", success ? "1" : "0");
        if (!TextUtils.isEmpty(impressionId)) {
            params.put("impressionId", impressionId);
        }
        reportEventMap("square_list_image_show", params);
    }

    /**
     * Same event name and key as reportPushGuideOpenClick.
     */
    public static void reportPushGuideOpenClickFrom(int from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("fromsource", String.valueOf(from));
        reportEventMap("push_guide_open_click", params);
    }

    public static void reportPushGuideOpenShow(int from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("fromsource", String.valueOf(from));
        reportEventMap("push_guide_open_show", params);
    }

    /**
     * Adds "event" and a Clock.now() "time" to the caller's own JSONObject, then hands it to
     * StatisticAssistant for an asynchronous save. StatsDispatcher and StatisticReporter are not
     * used.
     */
    public static void reportNetCheck(JSONObject obj) {
        if (obj == null)
            return;
        // A failing put or save is swallowed, so the caller gets no signal, and a partly updated
        // object may remain.
        try {
            obj.put("event", "net_check_event");
            obj.put("time", Clock.now());
            StatisticAssistant.getInstance().saveStatisticAsync(obj);
        } catch (Exception e) {
            // reporting is best-effort
        }
    }

    /**
     * Same path as reportNetCheck with a caller-chosen name. There is no empty check on event,
     * unlike sendEvent.
     */
    public static void reportJsonEvent(JSONObject obj, String event) {
        if (obj == null)
            return;
        try {
            obj.put("event", event);
            obj.put("time", Clock.now());
            StatisticAssistant.getInstance().saveStatisticAsync(obj);
        } catch (Exception e) {
            // reporting is best-effort
        }
    }

    /**
     * Cache delivery with no params. StatsDispatcher gets the no-map overload.
     */
    public static void reportEvent(String event) {
        trackEvent(false, event, null);
    }

    /**
     * Not internal and cached. A null map sends only the event name.
     */
    public static void reportEventMap(String event, Map<String, String> params) {
        trackEvent(false, event, params);
    }

    /**
     * Every non-empty event goes to StatsDispatcher first, using the no-map overload when params
     * is null. internal=true stops there. Otherwise the event and its params are copied into a
     * pooled StatisticParams and passed to StatisticReporter with the given deliverType. An empty or
     * null event name is dropped from both paths.
     */
    public static void sendEvent(boolean internal, String event, Map<String, String> params, int deliverType) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug("Statistics", "event = " + event + ", params = " + params);
        }
        // Both overloads get the application context from AppContext, so it must be available
        // before any event is sent.
        if (params == null) {
            StatsDispatcher.getInstance().onEvent(AppContext.getContext(), event);
        } else {
            StatsDispatcher.getInstance().onEvent(AppContext.getContext(), event, params);
        }
        if (internal) {
            return;
        }

        // "event" is put before the caller's entries are copied in. An empty map adds nothing
        // beyond it.
        StatisticParams statisticParams = StatisticParamsPool.obtain();
        statisticParams.putParam("event", event);
        if (params != null && params.size() > 0) {
            statisticParams.putAll(params);
        }
        StatisticReporter.reportParams(statisticParams, deliverType);
    }

    /**
     * Default TYPE_CACHE. trackEventImmediate sends the same event with TYPE_REALTIME.
     */
    public static void trackEvent(boolean internal, String event, Map<String, String> params) {
        sendEvent(internal, event, params, StatisticReporter.TYPE_CACHE);
    }

    public static void trackEventImmediate(boolean internal, String event, Map<String, String> params) {
        sendEvent(internal, event, params, StatisticReporter.TYPE_REALTIME);
    }

    /**
     * Logged at error level on every call. Sent with cache delivery.
     */
    public static void reportAdsShow(int adwords, int adtype, String source, String adId) {
        Logger.error(TAG,"sendAdsShowEvent: adWord="+adwords+" adtype="+adtype+" source="+source+" adId="+adId);
        Map<String, String> params = new ArrayMap<>();
        params.put("adwords", String.valueOf(adwords));
        params.put("adtype", String.valueOf(adtype));
        // Milliseconds, unlike reportAdsClick, which sends seconds.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("source", source);
        if (!TextUtils.isEmpty(adId)) {
            params.put("adid", adId);
        }
        reportEventMap("ads_show", params);
    }

    public static void reportAdsClick(int adwords, int adtype, String source, String adId) {
        Logger.error(TAG,"sendAdsClickEvent: adWord="+adwords+" adtype="+adtype+" source="+source+" adId="+adId);
        Map<String, String> params = new ArrayMap<>();
        params.put("adwords", String.valueOf(adwords));
        params.put("adtype", String.valueOf(adtype));
        // Seconds, not milliseconds: 1,700,000,000,123 ms becomes 1,700,000,000. Clicks are sent
        // with TYPE_REALTIME, unlike the show events.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("source", source);
        if (!TextUtils.isEmpty(adId)) {
            params.put("adid", adId);
        }
        // Calls sendEvent directly because reportEventMap always uses cache delivery.
        sendEvent(false, "ads_click", params, StatisticReporter.TYPE_REALTIME);
    }

    /**
     * Same fields and cache delivery as reportAdsShow, with the time also in milliseconds.
     */
    public static void reportAdsNativeShow(int adwords, int adtype, String source, String adId) {
        Logger.error(TAG,"sendAdsNativeShowEvent: adWord="+adwords+" adtype="+adtype+" source="+source+" adId="+adId);
        Map<String, String> params = new ArrayMap<>();
        params.put("adwords", String.valueOf(adwords));
        params.put("adtype", String.valueOf(adtype));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("source", source);
        if (!TextUtils.isEmpty(adId)) {
            params.put("adid", adId);
        }
        reportEventMap("ads_native_show", params);
    }

    /**
     * Ints are turned into text by concatenation. navigation and mediaId are stored as given.
     */
    public static void reportInfoClientClick(int cardUiType, int page, String navigation, String mediaId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + cardUiType);
        params.put("page", "" + page);
        params.put("navId", navigation);
        params.put("media_id", mediaId);
        StatisticsManager.trackEvent(false, "info_client_click", params);
    }

    public static void reportDeleteClick(int page, String navId, String mediaId) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("navId", navId);
        params.put("media_id", mediaId);
        StatisticsManager.trackEvent(false, "delete_click", params);
    }

    /**
     * This method and reportInviteClick differ only in the event name. source is sent as decimal
     * text.
     */
    public static void reportWalletClick(int source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", "" + source);
        StatisticsManager.trackEvent(false, "wallet_click_btn", params);
    }

    public static void reportInviteClick(int source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", "" + source);
        StatisticsManager.trackEvent(false, "invite_click_btn", params);
    }

    /**
     * Same payload shape as reportLogin under the name account_binding.
     */
    public static void reportAccountBinding(String platform, String source, int success) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", platform);
        params.put("source", source);
        params.put("success", String.valueOf(success));
        reportEventMap("account_binding", params);
    }

    /**
     * Parameters map to keys as follows: enter_flag to page, mode to source, videoId to media_id,
     * na_id to navld, isDouble to success, isOpen to reward.
     */
    public static void reportMiningClick(String enter_flag, String mode, int isDouble, String videoId, String media_type, String na_id, int isOpen) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", enter_flag);
        params.put("source", mode);
        params.put("media_id", videoId);
        params.put("media_type", media_type);
        params.put("navld", na_id);
        params.put("success", String.valueOf(isDouble));
        params.put("reward", String.valueOf(isOpen));
        reportEventMap("mining_click", params);
    }

    public static void reportPopupShow(int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(position));
        reportEventMap("popup_show", params);
    }

    /**
     * position fills "from" and from fills "btn_from".
     */
    public static void reportPopupClick(String url, int position, int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("from", String.valueOf(position));
        params.put("btn_from", String.valueOf(from));
        reportEventMap("popup_click", params);
    }

    /**
     * Shares the ads_click name with reportAdsClick but sends type "3", navId and "AdID" keys, and
     * uses cache delivery. A null source becomes "null" and navId may be -1.
     */
    public static void reportAdsClickAd(String source, String adId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(3));
        params.put("source", String.valueOf(source));
        params.put("navId", String.valueOf(PopularConfig.getInstance().position));
        params.put("AdID", adId);
        reportEventMap("ads_click", params);
    }

    /**
     * Shares the name ads_show with reportAdsShow, using the AdID and navId payload described for
     * reportAdsClickAd.
     */
    public static void reportAdsShowAd(String source, String adId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(3));
        params.put("source", String.valueOf(source));
        params.put("navId", String.valueOf(PopularConfig.getInstance().position));
        params.put("AdID", adId);
        reportEventMap("ads_show", params);
    }

    /**
     * Same payload as reportAdsClickAd under ads_download_click.
     */
    public static void reportAdsDownloadClick(String source, String adId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(3));
        params.put("source", String.valueOf(source));
        params.put("navId", String.valueOf(PopularConfig.getInstance().position));
        params.put("AdID", adId);
        reportEventMap("ads_download_click", params);
    }

    /**
     * The title is stored as given and sent with cache delivery.
     */
    public static void reportMineActivityClick(String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        reportEventMap("Mine_Activity_click", params);
    }

    //homepage_show
    public static void reportHomepageShow() {
        // This P1 event and the P1 methods that follow use realtime delivery through
        // trackEventImmediate. Most send no params, and reportHomepageGoodsClick sends a media_id.
        trackEventImmediate(false, "P1_homepage_show", null);
    }

    //homepage_goods_click
    public static void reportHomepageGoodsClick(String mediaId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("media_id", mediaId);
        trackEventImmediate(false, "P1_homepage_goods_click", params);
    }

    //tab_all_click
    public static void reportTabAllClick() {
        trackEventImmediate(false, "P1_tab_all_click", null);
    }

    //tab_upcoming_click
    public static void reportTabUpcomingClick() {
        trackEventImmediate(false, "P1_tab_upcoming_click", null);
    }

    //history_show
    public static void reportHistoryShow() {
        trackEventImmediate(false, "P1_history_show", null);
    }

    //checkWinners_show
    public static void reportCheckWinnersShow() {
        trackEventImmediate(false, "P1_checkWinners_show", null);
    }

    /**
     * Source-only marker on the type arguments. It carries no value list, so it restricts nothing
     * by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportSource {
    }

    /**
     * The nested class is loaded on the first read in getInstance, and its static initializer
     * creates the single instance at that point.
     */
    private static class InstanceHolder {
        static StatisticsManager instance = new StatisticsManager();
    }
}
