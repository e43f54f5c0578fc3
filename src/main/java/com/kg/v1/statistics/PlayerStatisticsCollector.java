/*
 * Gathers timing, network, error and interaction data for one video play at a time and turns it
 * into a play report. onStartPlay resets state and starts the first-buffer clock, and
 * onStartGetUri/onGetUriFinish time the address request. onSetUriToView starts the prepare clock
 * and onPlayPrepare fills in the prepare durations. onPlay, onPlayPause and onBufferingChanged
 * build up play and buffer time, and reportStatistics sends the report and resets via
 * resetStatistics(false). As an activity lifecycle callback it also tracks the current activity
 * and the time of the last pause, and it sends drag, pause and follow events as they occur.
 */
package com.kg.v1.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONObject;

import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.precache.PreCacheManager;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.monitor.PlayerStateFlags;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.util.AppContext;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.RecommendVideoReasonBean;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticParams;
import video.perfection.com.commonbusiness.statistics.StatisticParamsPool;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.model.VideoDetail;
import video.perfection.com.playermodule.player.MusicListPanelActivity;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.playcorelib.PlayerCoreLib;
import video.yixia.tv.playcorelib.config.NetworkConfig;

/**
 * 播放器统计数据收集
 */
public class PlayerStatisticsCollector implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_ENDED = 3;

    public static final int MODE_AUTO = 1;
    public static final int MODE_MANUAL = 2;

    /**
     * If setErrorCode stores a value other than ERROR_NONE, that value replaces the error argument
     * of reportStatistics in the report.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NETWORK = -456;
    public static final int ERROR_RETRY = -457;
    public static final int ERROR_TIMEOUT = -458;
    public static final int ERROR_CANCELLED = -459;

    /**
     * Bounds for measured spans. A span above its bound, or a negative one caused by the clock
     * moving back, is dropped instead of reported.
     */
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000L;
    private static final long TEN_MINUTES_MILLIS = 10 * 60 * 1000L;
    private static final long TEN_HOURS_MILLIS = 10 * ONE_HOUR_MILLIS;

    private static final String TAG = "StatisticsCollectorForPlayer";
    /**
     * getDecoder reports 1 only when this is 1; every other value, including the default 2, is
     * reported as 2.
     */
    private int decoderType = 2;

    /**
     * Set before MusicListPanelActivity opens. The next onActivityResumed on that activity uses it
     * once to send the follow event.
     */
    private boolean followPending = false;
    private boolean sourceStatePending = false;
    private String pendingSource;

    private int dragWay;

    private VideoInfo currentVideo;// 记录当前视频

    private int preCache;
    private boolean fullscreen = false;
    private boolean retrying = false;

    /**
     * Either 0 or 1: markTryPreCache sets it to 1, and every resetStatistics call clears it.
     */
    private int hasTryPreCache = 0;
    /**
     * Cleared only by resetStatistics(true), that is by onStartPlay, so it survives the reset that
     * follows a report.
     */
    private int preCacheStatus = 0;
    private int errorCode = ERROR_NONE;

    private boolean paused = false;
    /**
     * Id of the video last reported in the overseas/news branch. A following report for the same
     * id sends consume as "0" unless playType is 1.
     */
    private String lastConsumedVideoId = "";

    @PlayTypeFlag
    private int playType;

    private int pauseTimes;

    private long firstBufferDuration;
    /**
     * Time of the most recent onActivityPaused. The follow event measures its buf_duration from
     * this time.
     */
    private long lastPausedTime = 0l;

    // get and start play uri duration
    private long requestUriDuration; // 获取地址耗时
    private long uriStartTime; // 获取地址开始时间

    /**
     * Start of the current prepare attempt. onSetUriToView and onAutoRetry set it; onPlayPrepare
     * and onAutoRetry measure from it.
     */
    private long setUriTime;

    // prepare duration, maybe pretend
    private long prepareDuration;
    /**
     * Prepare time of the retry attempt, measured only while retrying is true.
     */
    private long retryPrepareDuration;
    private long prepareStartTime;

    /**
     * Non-zero only while a play segment is running. onPlayPause adds the segment to playDuration
     * and sets this back to 0.
     */
    private long playStartTime; // 开始播放时间
    private long playDuration; // 播放耗时

    private long bufferStartTime; // buffer start time
    private long bufferAllDuration; // buffer all duration
    private int bufferTimes;

    private Activity currentActivity;

    private VideoDetail playerController;

    // for http conn
    private String serverIp;
    private String redirectUrl;
    private int httpCode;
    private long dnsResolveTime;
    private long socketConnectTime;
    private long socketPacketTime;
    private long streamPacketTime;
    private long decodeFrameTime;

    /**
     * Null until the first appendErrorExtra and reset to null by onAutoRetry and resetStatistics.
     */
    private StringBuilder errorExtra;

    private String lastVideoId;

    private PlayerStatisticsCollector() {
        // Play type is 3 in the news region and 0 otherwise; resetStatistics applies the same rule
        // for each new play.
        playType = RegionConfig.getInstance().isNews() ? 3 : 0;
    }

    public int getDragWay() {
        return dragWay;
    }

    public void setDragWay(int dragWay) {
        this.dragWay = dragWay;

        // A drag event goes out only if onPlay or onPlayPause has set currentVideo since the last
        // reset or follow event. drag_way carries the value just stored.
        if (currentVideo != null) {
            // event drag
            new StatisticBuilder().
                    addParam("video_id", currentVideo.getVideoId()).
                    addParam("video_duration", currentVideo.getDuration()).
                    addParam("drag_way", getDragWay()).
                    addParam("source", currentVideo.getStatisticFromSource()).
                    setEventName("drag").sendCache();
        }
    }

    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    public void setDecoderType(int type) {
        decoderType = type;
    }

    public int getDecoder() {
        if (decoderType == 1) return 1;
        else return 2;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.info(TAG, "\n======================");
        Logger.info(TAG, activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info(TAG, "\n======================");
        Logger.info(TAG, activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The follow event is sent once: the flag is cleared first, and currentVideo is dropped
        // after sending. buf_duration is the time since the last activity pause, so a pause at
        // 50000 ms and a resume at 53000 ms give 3000.
        if (followPending && activity instanceof MusicListPanelActivity) {
            followPending = false;

            if (currentVideo != null) {
                new StatisticBuilder().
                        setEventName("follow").
                        addParam("bgm_id", currentVideo.getMusicId()).
                        addParam("video_id", currentVideo.getVideoId()).
                        addParam("video_duration", String.valueOf(currentVideo.getDuration())).
                        addParam("source", String.valueOf(35)).
                        addParam("buf_duration", String.valueOf(System.currentTimeMillis() - lastPausedTime)).
                        addParam("video_url", currentVideo.getVideoPath()).
                        addParam("play_duration", String.valueOf(getCurrentPlayDuration())).
                        addTime().sendCache();

                currentVideo = null;
            }
        } else if (sourceStatePending) {
            sourceStatePending = false;
            pendingSource = "";
        }
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastPausedTime = System.currentTimeMillis();
        Logger.info(TAG, "\n======================");
        Logger.info(TAG, activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info(TAG, "\n======================");
        Logger.info(TAG, activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.info(TAG, "\n======================");
        Logger.info(TAG, activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info(TAG, "\n======================");
        Logger.info(TAG, activity.getClass().getSimpleName());
        // Cleared on the destruction of any activity, not only the one last resumed.
        currentActivity = null;
    }

    public void setFollowPending(boolean followPending) {
        this.followPending = followPending;
    }

    public void setPendingSource(boolean pendingSourcePlay, String source) {
        this.sourceStatePending = pendingSourcePlay;
        this.pendingSource = source;
    }

    public void setPlayerController(VideoDetail playerController) {
        this.playerController = playerController;
    }

    public VideoDetail getPlayerController() {
        return playerController;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(@PlayTypeFlag int type) {
        playType = type;
    }

    /**
     * Returns the instance created when PlayerStatisticsHolder is first loaded.
     */
    public static PlayerStatisticsCollector getInstance() {
        if (PlayerStatisticsHolder.instance == null) {
            synchronized (PlayerStatisticsCollector.class) {
                if (null == PlayerStatisticsHolder.instance) {
                    PlayerStatisticsHolder.instance = new PlayerStatisticsCollector();
                }
            }
        }
        return PlayerStatisticsHolder.instance;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setDnsResolveTime(long dnsResolveTime) {
        this.dnsResolveTime = dnsResolveTime;
    }

    public void setSocketConnectTime(long socketConnectTime) {
        this.socketConnectTime = socketConnectTime;
    }

    public void setSocketPacketTime(long socketPacketTime) {
        this.socketPacketTime = socketPacketTime;
    }

    public void setStreamPacketTime(long streamPacketTime) {
        this.streamPacketTime = streamPacketTime;
    }

    public void setDecodeFrameTime(long decodeFrameTime) {
        this.decodeFrameTime = decodeFrameTime;
    }

    public int getPreCache() {
        return preCache;
    }

    public void setPreCache(int preCache) {
        this.preCache = preCache;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void markTryPreCache() {
        hasTryPreCache = 1;
    }

    public boolean isTryPreCache() {
        return hasTryPreCache == 1;
    }

    public void setPreCacheStatus(int status) {
        this.preCacheStatus = status;
    }

    public String getLastVideoId() {
        return lastVideoId;
    }

    /**
     * Starts a retry attempt by clearing the error code and the connection details of the failed
     * attempt. If onPlayPrepare never recorded the first attempt's prepare time, it is recorded
     * here: a URI set at 1000 ms and a retry at 4000 ms give 3000. retrying is then set and the
     * prepare clock restarts, so onPlayPrepare measures retryPrepareDuration from this point.
     */
    public void onAutoRetry() {
        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step auto retry start play");
        }

        errorCode = ERROR_NONE;

        serverIp = null;
        redirectUrl = null;
        errorExtra = null;

        if (prepareDuration == 0 && setUriTime > 0) {
            prepareDuration = System.currentTimeMillis() - setUriTime;
            if (prepareDuration > TEN_MINUTES_MILLIS || prepareDuration < 0) {
                prepareDuration = 0;
            }
        }

        retrying = true;
        setUriTime = System.currentTimeMillis();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;

        // A retry error ends the prepare stage at once through onPlayPrepare, which fills any
        // durations still at 0.
        if (this.errorCode == ERROR_RETRY) {
            onPlayPrepare();
        }
    }

    public void appendErrorExtra(String extra) {
        // The first entry gets no separator and later ones are prefixed with ';', so appending "a"
        // then "b" gives "a;b".
        if (errorExtra == null) {
            errorExtra = new StringBuilder();
            errorExtra.append(extra);
        } else {
            errorExtra.append(";").append(extra);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void onStartPlay() {
        // Full reset, which also clears preCacheStatus, done before the first-buffer clock starts.
        resetStatistics(true);

        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step start play");
        }
        prepareStartTime = System.currentTimeMillis();
    }

    public void onStartGetUri() {
        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step start get uri");
        }
        uriStartTime = System.currentTimeMillis();
    }

    public void onGetUriFinish() {
        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step start get uri finish");
        }

        // A span that is negative, zero or over ten minutes becomes 1, not 0. The value therefore
        // stays non-zero, and onPlayPrepare, which fills only a zero requestUriDuration, leaves it
        // alone. Example: a start at 2000 ms and a finish at 2350 ms give 350.
        if (uriStartTime > 0) {
            requestUriDuration = System.currentTimeMillis() - uriStartTime;
            if (requestUriDuration <= 0) {
                requestUriDuration = 1;
            }

            if (requestUriDuration > TEN_MINUTES_MILLIS) {
                requestUriDuration = 1;
            }
        }
    }

    public void onSetUriToView() {
        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step set uri to video view");
        }

        setUriTime = System.currentTimeMillis();
    }

    public void onPlayPrepare() {
        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step play on prepare, maybe pretend");
        }

        // Each duration is filled only while it is still 0 and its start time is set. Repeated
        // calls, such as those from setErrorCode and reportStatistics, therefore keep the first
        // measurement. Out-of-range spans are set back to 0 here rather than to 1.
        if (requestUriDuration == 0 && uriStartTime > 0) {
            requestUriDuration = System.currentTimeMillis() - uriStartTime;
            if (requestUriDuration > TEN_MINUTES_MILLIS || requestUriDuration < 0) {
                requestUriDuration = 0;
            }
        }

        // During a retry the span from setUriTime belongs to the retry attempt, so prepareDuration
        // keeps the value onAutoRetry gave it.
        if (retrying) {
            if (retryPrepareDuration == 0 && setUriTime > 0) {
                retryPrepareDuration = System.currentTimeMillis() - setUriTime;
                if (retryPrepareDuration > TEN_MINUTES_MILLIS || retryPrepareDuration < 0) {
                    retryPrepareDuration = 0;
                }
            }
        } else {
            if (prepareDuration == 0 && setUriTime > 0) {
                prepareDuration = System.currentTimeMillis() - setUriTime;
                if (prepareDuration > TEN_MINUTES_MILLIS || prepareDuration < 0) {
                    prepareDuration = 0;
                }
            }
        }

        // Measured from onStartPlay's prepareStartTime, so this span covers both the address
        // request and the prepare.
        if (firstBufferDuration == 0 && prepareStartTime > 0) {
            firstBufferDuration = System.currentTimeMillis() - prepareStartTime;

            if (firstBufferDuration > TEN_MINUTES_MILLIS || firstBufferDuration < 0) {
                firstBufferDuration = 0;
            }
        }
    }

    /**
     * Adds the running segment to the closed ones without closing it. With playDuration 3000 and a
     * segment started 2000 ms ago, it returns 5000. A running segment over ten hours, or one where
     * the clock moved back, adds nothing.
     */
    public long getCurrentPlayDuration() {
        long tempPlayDuration = playDuration;
        if (playStartTime > 0) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - playStartTime > TEN_HOURS_MILLIS || timeNow < playStartTime) {
                // 单次播放时间超过10小时或系统时间回退,不计入播放时长
            } else {
                tempPlayDuration += timeNow - playStartTime;
            }
        }

        if (tempPlayDuration < 0) {
            tempPlayDuration = 0;
        }

        return tempPlayDuration;
    }

    public void onBufferingChanged(boolean isBuffering) {
        // Every start of buffering is counted. The matching end adds the span from the last start
        // unless that span exceeds two hours or the clock moved back; a start at 7000 and an end
        // at 7800 add 800.
        if (isBuffering) {
            bufferTimes++;
            bufferStartTime = System.currentTimeMillis();
        } else {
            if (bufferStartTime > 0) {
                long timeNow = System.currentTimeMillis();
                if (timeNow - bufferStartTime > 2 * ONE_HOUR_MILLIS || timeNow < bufferStartTime) {
                    // 单次缓冲时间超过2小时或系统时间回退,缓冲时长不计算
                } else {
                    bufferAllDuration += timeNow - bufferStartTime;
                }
            }
        }
    }

    /**
     * Adds the running play segment to playDuration and clears playStartTime, so a pause with no
     * prior onPlay adds no time. Every call counts a pause and sets paused, but the pause event is
     * sent only when flags is non-null.
     */
    public void onPlayPause(VideoInfo videoInfo, PlayerStateFlags flags, int currentIndex, int playSectionIndex) {
        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step play on pause startPlayTime = " + playStartTime);
        }

        currentVideo = videoInfo;
        if (playStartTime > 0) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - playStartTime > TEN_HOURS_MILLIS || timeNow < playStartTime) {
                // 单次播放时间超过10小时或系统时间回退,不计入播放时长
            } else {
                playDuration += timeNow - playStartTime;
            }
            playStartTime = 0L;
        }

        paused = true;
        pauseTimes++;

        if (null == flags) {
            return;
        }
        new StatisticBuilder().
                addParam("time", String.valueOf(com.android.common.util.Clock.now())).
                addParam("page", String.valueOf(currentIndex)).
                addParam("video_id", videoInfo.getVideoId()).
                addParam("video_url", videoInfo.getVideoPath()).
                addParam("source", String.valueOf(videoInfo.getStatisticFromSource())).
                addParam("video_duration", videoInfo.getDuration()).
                addParam("decoder", getInstance().getDecoder()).
                setEventName("pause").
                sendCache();
    }

    public void onPlay(VideoInfo videoInfo) {
        if (Logger.isDebug()) {
            Logger.info(TAG, "----play-----", "step play on play startPlayTime = " + playStartTime);
        }

        currentVideo = videoInfo;
        // Sets the start of a new play segment, replacing any start still held.
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the play report for videoInfo, then resets state for the next play. A null videoInfo
     * sends nothing and leaves every field as it was.
     */
    public void reportStatistics(VideoInfo videoInfo,
                                 boolean preIsHttps,
                                 int currentIndex,
                                 int duration, int error, int retry, String videoUrl,
                                 int playSectionIndex, int decoder, int repeat,
                                 int replayType, int preCacheResult) {
        if (null == videoInfo) {
            return;
        }
        StatisticParams params = StatisticParamsPool.obtain();

        // Ends any prepare-stage measurement still open, so the duration fields below are filled.
        onPlayPrepare();

        params.putParam("video_id", TextUtils.isEmpty(videoInfo.getVideoId()) ? ""
                : videoInfo.getVideoId());
        params.putParam("content_id", TextUtils.isEmpty(videoInfo.getContentId()) ? ""
                : videoInfo.getContentId());
        params.putParam("video_url", TextUtils.isEmpty(videoUrl) ? "" : videoUrl);
        params.putParam("source", videoInfo.getStatisticFromSource());

        if (null != videoInfo.getPushMsgTaskId()) {
            params.putParam("msg_taskId", videoInfo.getPushMsgTaskId());
        }
        if (null != videoInfo.getPusgMsgId()) {
            params.putParam("msg_id", videoInfo.getPusgMsgId());
        }

        params.putParam("page", PopularConfig.getInstance().index);
        params.putParam("video_duration", duration);
        // Counts only the segments already closed by onPlayPause; unlike getCurrentPlayDuration,
        // it adds nothing for a segment still running.
        params.putParam("play_duration", playDuration > 0 ? playDuration : 0L);
        params.putParam("decoder", decoder);
        params.putParam("error", errorCode != ERROR_NONE ? errorCode : error);
        // errorExtra holds ';'-joined entries from appendErrorExtra, or "" when none were added.
        params.putParam("errorExtra", TextUtils.isEmpty(errorExtra) ? "" : errorExtra);
        params.putParam("buf_first_duration", firstBufferDuration);
        params.putParam("requestUriduration", requestUriDuration);

        // for http conn
        params.putParam("redirectUrl", TextUtils.isEmpty(redirectUrl) ? "" : redirectUrl);
        params.putParam("soVersion", NetworkConfig.getInstance().getRetryCount());

        params.putParam("buf_times", bufferTimes);
        params.putParam("buf_all_duration", bufferAllDuration);
        params.putParam("server_ip", TextUtils.isEmpty(serverIp) ?
                "" : serverIp);
        params.putParam("retry_times", retry);
        params.putParam("endDuration", currentIndex);
        params.putParam("replay_times", repeat);

        params.putParam("impressionId", TextUtils.isEmpty(videoInfo.getImpressionId()) ?
                "" : videoInfo.getImpressionId()
        );

        // A non-zero preCache set on the collector takes priority; 0 falls back to the
        // preCacheResult argument.
        if (preCache == 0) {
            params.putParam("preCache", preCacheResult);
        } else {
            params.putParam("preCache", preCache);
        }

        // bgm
        params.putParam("bgm", !TextUtils.isEmpty(videoInfo.getMusicId()) ? 1 : 0);
        params.putParam("bgm_id", videoInfo.getMusicId());

        // Here consume is "0" only when playType is not 1 and the same video id was the last one
        // reported in this branch. lastConsumedVideoId is updated only in this branch.
        if (RegionConfig.getInstance().isOverSeaOrNews()) {
            params.putParam("paused", paused ? 1 : 0);
            params.putParam("play_type", playType);
            params.putParam("detailed", playType == 0 ? "0" : "1");
            params.putParam("drag_way", getDragWay());
            params.putParam("pause_times", pauseTimes);
            String consume = "1";
            if (playType != 1 && lastConsumedVideoId != null &&
                    lastConsumedVideoId.equals(videoInfo.getVideoId())) consume = "0";
            params.putParam("consume", consume);
            lastConsumedVideoId = videoInfo.getVideoId();
            params.putParam("video_uid", videoInfo.getVideoUserId());
            params.putParam("fullscreen", fullscreen ? 1 : 0);
        }

        // hasTryPreCache and preCacheStatus are included only when the MP4 switch of PlayerCoreLib
        // is off.
        if (!PlayerCoreLib.isMp4SwitchEnabled()) {
            params.putParam("hasTryPreCache", hasTryPreCache);
            params.putParam("preCacheStatus", preCacheStatus);
        }
        params.putParam("preCacheType", PlaybackHelper.getPreCacheMode());

        params.putParam("rom", Build.DISPLAY);

        RecommendVideoReasonBean recommendVideoReasonBean = videoInfo.getRecommendVideoReasonBean();
        if (null != recommendVideoReasonBean) {
            recommendVideoReasonBean.copyForStatistic(params);
        }

        // for interactions
        InteractionStatistics interactionStatistics = InteractionStatistics.getInstance();
        // The interaction values are merged in here and then cleared by the resetStatistics call
        // at the end.
        params.putAll(interactionStatistics.toMap());

        // for http conn
        params.putParam("httpCode", httpCode);
        params.putParam("dnsResolve", dnsResolveTime);
        params.putParam("decodeFrame", decodeFrameTime);
        params.putParam("socketConnect", socketConnectTime);
        params.putParam("socketPacket", socketPacketTime);
        params.putParam("streamPacket", streamPacketTime);
        StatisticsManager.reportPlay(params);

        // 预缓存统计
        if (3 != PlaybackHelper.getPreCacheMode()) {
            if (!TextUtils.isEmpty(videoInfo.getVideoId()) && !TextUtils.isEmpty(videoUrl) &&
                    (preCacheResult == 2 || hasTryPreCache == 1)) {
                PreCacheManager preCacheManager =
                        (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
                if (preCacheManager != null) {
                    Map<String, String> preCacheHeader =
                            preCacheManager.fetchHeaders(AppContext.getContext(),
                                    videoUrl, videoInfo.getVideoId());
                    if (null != preCacheHeader && !preCacheHeader.isEmpty()) {
                        preCacheHeader.put("success", preCacheResult == 2 ? "1" : "0");
                        preCacheHeader.put("preCacheStatus", String.valueOf(preCacheStatus));
                        if (Logger.isDebug()) {
                            // The JSON conversion serves only the debug log, so a failure there is
                            // ignored.
                            try {
                                Logger.info(TAG, "preCacheStatistic", new JSONObject(preCacheHeader).toString());
                            } catch (Exception e) {
                            }
                        }
                        StatisticParams preCacheParams = StatisticParamsPool.obtain();
                        preCacheParams.putAll(preCacheHeader);
                        StatisticsManager.reportMp4PreCache(preCacheParams);
                    }
                }
            }
        }

        // resetStatistics does not clear these two fields, so they are cleared here after the
        // report.
        serverIp = null;
        redirectUrl = null;

        // Kept for getLastVideoId after the reset below. The reset passes false, so preCacheStatus
        // is kept too.
        lastVideoId = videoInfo.getVideoId();

        // reset for next play
        resetStatistics(false);
    }

    public long getPlayDuration() {
        return playDuration >= 0 ? playDuration : 0;
    }

    public long getFirstBufferDuration() {
        return firstBufferDuration >= 0 ? firstBufferDuration : 0;
    }

    /**
     * Returns the per-play fields to their start values and clears InteractionStatistics; passing
     * true also clears preCacheStatus. serverIp, redirectUrl, lastVideoId, lastConsumedVideoId,
     * decoderType, the follow and source flags, and the activity and controller references are
     * kept.
     */
    private void resetStatistics(boolean stop) {
        if (Logger.isDebug()) {
            Logger.info(TAG, "reset statistics");
        }

        // dragWay starts each play as MODE_MANUAL, not 0.
        dragWay = MODE_MANUAL;
        currentVideo = null;
        prepareStartTime = 0l;
        firstBufferDuration = 0l;
        pauseTimes = 0;

        requestUriDuration = 0l;
        setUriTime = 0l;
        uriStartTime = 0l;
        prepareDuration = 0l;
        retryPrepareDuration = 0l;

        playStartTime = 0l;
        playDuration = 0l;

        bufferAllDuration = 0l;
        bufferStartTime = 0l;
        bufferTimes = 0;
        errorCode = 0;
        errorExtra = null;

        fullscreen = false;
        retrying = false;

        hasTryPreCache = 0;
        preCache = 0;

        paused = false;
        playType = RegionConfig.getInstance().isNews() ? 3 : 0;

        if (stop) {
            preCacheStatus = 0;
        }

        // reset for http conn
        httpCode = 0;
        dnsResolveTime = 0L;
        socketConnectTime = 0L;
        socketPacketTime = 0L;
        streamPacketTime = 0L;
        decodeFrameTime = 0L;

        InteractionStatistics.getInstance().reset();
    }

    @interface StatusFlag {
    }

    /**
     * Source-only marker on playType and setPlayType; it has no list of allowed values, so it
     * places no limit on what setPlayType accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayTypeFlag {
    }

    /**
     * Holds the single collector, created when this class is first loaded.
     */
    private static class PlayerStatisticsHolder {
        static PlayerStatisticsCollector instance = new PlayerStatisticsCollector();
    }
}
