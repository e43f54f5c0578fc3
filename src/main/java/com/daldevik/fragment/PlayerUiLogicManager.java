/*
 * Drives the playback UI around one VideoPlayerView: it builds a mode-specific PlayerUi, attaches
 * its own MediaPlayer listeners to whichever player is bound, and turns lifecycle, focus,
 * background and network changes into pause or resume calls. A PlayerStateFlags object that the UI
 * also holds carries the shared state. A UiHandler's delayed messages drive the progress tick,
 * controller auto-hide, error retry, play timeout and loading tip. The expected order is
 * construction, initPlayEvent, attachToContainer (it needs the mediator), startPlayback,
 * bindPlayer, then the prepared callback starting playback. finishPlayback, reached through
 * onStopPlay or completion, reports statistics and stops the player. Outward notifications go to
 * the FragmentListener, and metrics go to PlayerStatisticsCollector and StatisticsManager.
 */
package com.daldevik.fragment;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.lanveto.push.PushClient;
import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.precache.PreCacheManager;
import com.daldevik.player2.CommentCache;
import com.daldevik.module.primaryplayer.FragmentListener;
import com.daldevik.module.primaryplayer.PlayerCallback;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PlayerModuleNativeImpl;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.daldevik.player.PlayResult;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.VideoPlayerView;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.monitor.DeliverPointList;
import com.kg.v1.monitor.DeliverPositionConfig;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.monitor.PlayerStateFlags;
import com.kg.v1.monitor.ProgressStallDetector;
import com.kg.v1.player.mediator.CustomDataKey;
import com.kg.v1.player.mediator.DataStore;
import com.kg.v1.player.mediator.PlayerComponent;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.player.model.VideoSource;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.ForegroundUtils;
import com.kg.v1.util.SwitchFlags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import video.perfection.com.commonbusiness.statistics.StatisticParams;
import video.perfection.com.commonbusiness.statistics.StatisticParamsPool;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util.UiUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.playcorelib.PlayerCoreLib;
import video.yixia.tv.playcorelib.config.NetworkConfig;
import lab.com.commonview.tip.Tip;

/**
 * 播放界面逻辑管理类
 */
public class PlayerUiLogicManager {

    /**
     * Public status values for callers; nothing in this class reads them.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    private static final String TAG = "PlayerUiLogicManager";
    /**
     * Message codes from here on are the "what" values the UiHandler switches on.
     * MSG_PREPARED_CHECK is posted 100 ms after prepare when the prepared listener's shouldCheck
     * condition holds, and it ends in onPlaybackRunning.
     */
    private static final int MSG_PREPARED_CHECK = 153;
    private static final int MAX_RETRY_COUNT = 100;
    /**
     * Progress tick: re-posted every SECOND_MS for as long as onProgressTick reports that the
     * player is playing.
     */
    private static final int MSG_PROGRESS_TICK = 0x100;
    private static final int ONE_SECOND_MS = 1000;
    /**
     * Delayed HIDE_DELAY_MS (5 × 1000 = 5000 ms) after a resume or a controller action. When
     * handled, it calls showController(true).
     */
    private static final int MSG_HIDE_CONTROLLER = 0x101;
    private static final int HIDE_DELAY_MS = 5 * ONE_SECOND_MS;
    /**
     * Error retry: posted ERROR_RETRY_DELAY_MS after onError, and at most one is pending at a
     * time.
     */
    private static final int MSG_RETRY_ERROR = 0x102;
    private static final int ERROR_RETRY_DELAY_MS = 100;
    /**
     * Command key sent to player.sendCommand to query the decode-type info. getDecodeTypeInfo and
     * getDebugInfo read it.
     */
    private static final int INFO_DECODE_TYPE_KEY = 259;
    /**
     * Shorter first delay used by scheduleProgressTick right after prepare, so the first progress
     * update lands after 500 ms rather than 1000 ms.
     */
    private static final int PROGRESS_DELAY_MS = 500;
    /**
     * Command key used in getDebugInfo for the latency value shown in milliseconds.
     */
    private static final int INFO_LATENCY_KEY = 260;
    private static final int INFO_BUFFER_KEY = 261;
    /**
     * MSG_PLAY_TIMEOUT is armed by bindPlayer and cleared on prepare, start or finish.
     * MSG_AUTO_NEXT is armed by the auto-next event.
     */
    private static final int MSG_PLAY_TIMEOUT = 0x106;
    private static final int MSG_AUTO_NEXT = 0x107;
    private static final int MSG_NOTIFY_ONLY = 0x108;
    /**
     * MSG_TIP_TEXT carries a String in msg.obj that is forwarded as a status text event.
     * MSG_SHOW_LOADING shows the Loading tip.
     */
    private static final int MSG_TIP_TEXT = 0x109;
    private static final int MSG_SHOW_LOADING = 0x10A;
    /**
     * Same value as ONE_SECOND_MS. It is used for the tick re-post and to scale the timeout
     * preferences from seconds to milliseconds.
     */
    private static final int SECOND_MS = 1000;
    public final static int DEFAULT_ERROR_BASE = 10000;

    /**
     * Source-only marker on the constructor's sourceFrom parameter. RetentionPolicy.SOURCE means
     * it is dropped at compile time and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetainedMarker {
    }

    private Activity activity;
    /**
     * Position reporter reset on each startPlayback and ticked once per progress tick. Its
     * callback is EmptyStatusListener.
     */
    private DeliverPositionConfig reportTimer;
    private VideoPlayerView player;
    private PlayerUi uiImpl;
    /**
     * Watches playback position on each tick. It reports stall changes to PlayerStateListener and
     * keeps the last position and duration used by finishPlayback's statistics.
     */
    private ProgressStallDetector durationTracker;
    /**
     * State flags shared with uiImpl (handed over in initComponents). Reset on startPlayback and
     * finished in finishPlayback.
     */
    private PlayerStateFlags playLogicStatus;
    private PlayerCallback mediaListener;
    /**
     * Listener objects are created once in initListeners and re-attached to every player passed to
     * bindPlayer. release nulls the first four.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnInfoListener infoListener;
    private ExtraCallBack extraCallBack;
    private FragmentListener playerCallback;
    /**
     * Handler for all delayed messages. It holds this manager only weakly, and release removes
     * every pending message.
     */
    private UiHandler uiHandler;
    /**
     * Number of automatic replays of the current video, incremented by info 22201 and reset to 0
     * by startPlayback. It is sent with statistics and as the recycle event's position.
     */
    private int playCount = 0;
    /**
     * Ensures the auto_pre_cache_next event fires only once per playback, the first time the
     * position reaches 3000 ms.
     */
    private boolean preCacheTriggered = false;
    private PlayerComponent playEventManager;
    /**
     * Lazily fetched from playEventManager by getPlayData and then cached.
     */
    private PlayDataCenter playData;
    private ShareChannel playerMode;
    private int sourceFrom;
    /**
     * When true, onStopPlay skips finishPlayback entirely. setIgnoreOperation sets it and logs it
     * under the remotePlay tag.
     */
    private boolean ignoreOperation = false;
    private DeliverPointList playerConfig;
    /**
     * Video captured just before a new-intent reset. While set, it takes priority over the active
     * video in statistics, and finishPlayback clears it.
     */
    private VideoInfo pendingVideo;


    /**
     * Stores the configuration before initComponents runs, because it picks the UI implementation
     * from playerMode and passes playerConfig to the stall detector.
     */
    public PlayerUiLogicManager(Activity activity, ShareChannel playerMode, @SourceRetainedMarker int sourceFrom, DeliverPointList playerConfig) {
        this.activity = activity;
        this.playerMode = playerMode;
        this.playerConfig = playerConfig;
        this.sourceFrom = sourceFrom;
        initComponents();
    }


    public void setIgnoreOperation(boolean ignoreOperation) {
        if (Logger.isDebug()) {
            Logger.debug("remotePlay", "needIgnoreOperationForRemotePlay = " + ignoreOperation);
        }
        this.ignoreOperation = ignoreOperation;
    }

    /**
     * Releases the UI implementation only. The manager's handler, listeners and player stay in
     * place.
     */
    public void detachUi() {
        if (uiImpl != null) {
            uiImpl.release();
        }
    }

    /**
     * Clears the paused flag first, because the prepared listener checks isPaused to decide
     * whether to start or hold playback. The four restart and pause flags are cleared at the end
     * whatever branch ran, so a play deferred for the keyguard survives only through
     * waitUserPresent.
     */
    public void onResume() {
        playLogicStatus.setPaused(false);

        if (Logger.isDebug()) {
            Logger.info(TAG, "resume reStart = " + playLogicStatus.isReStart() + "; reLoad = " + playLogicStatus.isReLoad());
        }
        boolean shouldRePlay = true;

        setProgressTicking(true);
        // reLoad set means a reload is already in flight, so the Loading tip is shown again when
        // the view comes back.
        if (playLogicStatus.isReLoad()) { // 视图恢复,如果已经调起黑屏重新加载,显示状态
            showTip(AbsUiPlayerTipLayer.TipType.Loading, null, false);
        }

        if (uiImpl != null) {
            uiImpl.onResumeUi();
        }
        // 播放地址过期的情况下重新获取
        if (playerCallback != null && getPlayData() != null
                && getPlayData().getActiveVideo() != null
                && getPlayData().getActiveVideo().getVideoUrlValidTime() > 1000000000L
                && getPlayData().getActiveVideo()
                .getVideoUrlValidTime() < com.android.common.util.Clock.now()) {
            // This is reached only when the active video's valid time is above 1000000000 and
            // below com.android.common.util.Clock.now(). A network URL is then refetched instead of resumed.
            // Any other URL resumes as usual.
            boolean useBackup = playerCallback.isUseBackupUrl();
            // The backup URI is chosen when the callback reports it is using the backup URL. With
            // no PlayResult the uri stays null and the code falls through to the normal resume
            // path.
            String uri = null;
            if(getPlayData().getPlayer()!=null){
                uri = useBackup?getPlayData().getPlayer().getBackupUri():getPlayData().getPlayer().getUri();
            }
            if (!TextUtils.isEmpty(uri) && (uri.startsWith("http") || uri.startsWith("https"))) {
                // Clearing the cached PlayResult before refetchPlayUrl means later reads of
                // getPlayer() return null until a new result is set.
                getPlayData().setPlayer(null);
                // 调起重新获取
                playerCallback.refetchPlayUrl();
            } else {
                // Resumes only when one of the four flags says playback was interrupted rather
                // than paused by the user. If the keyguard is up, the resume is deferred to
                // onUserPresent.
                if ((playLogicStatus.isReStart() || playLogicStatus.isWaitUserPresent() || playLogicStatus.isPausedInBackground() || playLogicStatus.isPausedByLifecycle()) && player != null) {
                    // 播放进入后台
                    if (isKeyguardLocked()) {
                        playLogicStatus.setWaitUserPresent(true);
                        if (Logger.isDebug()) {
                            Logger.info(TAG, "not resume play because present a");
                        }
                    } else {
                        playLogicStatus.setWaitUserPresent(false);
                        resumePlayback();
                    }
                }
            }
        } else {
            // Same resume decision as the branch above, taken when the URL validity window does
            // not apply.
            if ((playLogicStatus.isReStart() || playLogicStatus.isWaitUserPresent() || playLogicStatus.isPausedInBackground() || playLogicStatus.isPausedByLifecycle()) && player != null) {
                // 播放进入后台
                if (isKeyguardLocked()) {
                    playLogicStatus.setWaitUserPresent(true);
                    if (Logger.isDebug()) {
                        Logger.info(TAG, "not resume play because present b");
                    }
                } else {
                    playLogicStatus.setWaitUserPresent(false);
                    resumePlayback();
                }
            } else {
                if (Logger.isDebug()) {
                    // Diagnostic only. shouldRePlay is always true here, so this logs whether the
                    // player is currently unbound.
                    boolean shouldRePlay0 = (player == null && shouldRePlay);
                    Logger.debug(TAG, "should re play ? >>>> " + shouldRePlay0);
                }
            }
        }

        playLogicStatus.setReStart(false);
        playLogicStatus.setPausedByLifecycle(false);
        playLogicStatus.setPausedOnPrepared(false);
        playLogicStatus.setPausedInBackground(false);
    }

    public void onUserPresent() {
        if (Logger.isDebug()) {
            Logger.info(TAG, "user present >> "
                    + (playLogicStatus != null && playLogicStatus.isPausedByLifecycle()));
        }
        // Only a play that onResume held back for the keyguard is resumed here.
        if (playLogicStatus != null && playLogicStatus.isWaitUserPresent()) {
            // Clearing the flag before resuming keeps a repeated user-present signal from resuming
            // twice.
            playLogicStatus.setWaitUserPresent(false);
            resumePlayback();
        }
    }

    /**
     * Returns true only when the KeyguardManager service exists and reports restricted input mode,
     * which makes onResume defer playback.
     */
    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Sets the paused flag before anything else, so a prepare that arrives while paused holds
     * playback instead of starting.
     */
    public void onPause() {
        playLogicStatus.setPaused(true);

        setProgressTicking(false);
        if (Logger.isDebug()) {
            Logger.info(TAG, "is playing on pause "
                    + (player != null && player.isPlaying()));
        }
        // pausedByLifecycle is set only when the player was actually playing. A video the user
        // paused is therefore not auto-resumed by onResume.
        if (player != null && player.isPlaying()) {
            playLogicStatus.setPausedByLifecycle(true);
            pausePlayback();
        }

        if (uiImpl != null) {
            uiImpl.onPauseUi();
        }

    }

    public void onUiStart() {
        if (uiImpl != null) {
            uiImpl.onStartUi();
        }
    }

    /**
     * For decode type 1, marks reStart so the next onResume restarts playback. Also drops a
     * pending error retry so it cannot fire against a destroyed view.
     */
    public void onViewDestroyed() {
        if (player != null && player.getDecodeType() == 1) {
            playLogicStatus.setReStart(true);
        }
        if (uiHandler.hasMessages(MSG_RETRY_ERROR)) {
            uiHandler.removeMessages(MSG_RETRY_ERROR);
        }

        if (uiImpl != null) {
            uiImpl.onStopUi();
        }
    }

    /**
     * Removes all handler messages first so no delayed tick or retry runs on the half-released
     * state below. After this call most methods would hit nulls, so the instance should not be
     * reused.
     */
    public void release() {
        uiHandler.removeCallbacksAndMessages(null);
        playEventManager.unregister();
        if (uiImpl != null) {
            uiImpl.onDestroyUi();
        }
        completionListener = null;
        bufferingListener = null;
        errorListener = null;
        preparedListener = null;

        player = null;


        durationTracker = null;
        uiImpl = null;
        playEventManager = null;
        playerCallback = null;
        reportTimer = null;
        extraCallBack = null;
    }

    /**
     * Unlike detachUi and onUiStart, this does not null-check uiImpl, so it must not be called
     * after release.
     */
    public void onUiBackground() {
        uiImpl.onPauseUi();
    }

    public void setPlayerCallback(FragmentListener playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Attaches the listeners created in initListeners to the new player. A since value other than
     * -1 also arms the play timeout, which is cancelled when onPrepared arrives. Example:
     * bindPlayer(v, 0) starts the watch, while bindPlayer(v, -1) does not.
     */
    public void bindPlayer(VideoPlayerView player, int since) {
        this.player = player;
        this.player.setOnCompletionListener(completionListener);
        this.player.setOnPreparedListener(preparedListener);
        this.player.setOnErrorListener(errorListener);
        this.player.setOnVideoSizeChangedListener(videoSizeListener);
        this.player.setOnBufferingUpdateListener(bufferingListener);
        this.player.setExtraCallback(extraCallBack);
        this.player.setOnInfoListener(infoListener);
        if (-1 != since) {
            startTimeoutWatch();
        }
    }

    /**
     * Only drops the reference. The listeners stay attached to the old player.
     */
    public void unbindPlayer() {
        player = null;
    }

    /**
     * Runs the prepared logic through the handler with a null MediaPlayer. remotePrepared makes
     * ErrorListener ignore later errors, and the null argument makes the prepared listener skip
     * the cached-position lookup and use only the history play time.
     */
    public void notifyPrepared() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playLogicStatus.setRemotePrepared(true);
                preparedListener.onPrepared(null);
            }
        }, 0);
    }

    public void showTip(AbsUiPlayerTipLayer.TipType type, String text, boolean alwaysShow) {
        if (uiImpl != null) {
            uiImpl.showTip(type, text, alwaysShow, null);
        }
    }

    /**
     * Records SwitchFlags.flagOne as the mobile-network permission and clears the interrupted
     * flag. It resumes and returns true when playback was paused by the network or the player is
     * already in a playback state.
     */
    public boolean tryResumePlay() {
        playLogicStatus.setMobileNetworkAllowed(SwitchFlags.flagOne);
        playLogicStatus.setNetworkInterrupted(false);
        if (playLogicStatus.isPausedByNetwork() || (player != null && player.isInPlaybackState())) {
            playLogicStatus.setPausedByNetwork(false);
            resumePlayback();
            return true;
        }
        return false;
    }

    public void setPlayerEventListener(PlayerCallback mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Requires uiImpl to be present and passes whatever getPlayData returns, which is null before
     * initPlayEvent.
     */
    public void bindPlayData() {
        uiImpl.bindPlayData(getPlayData());
    }

    /**
     * Resets per-playback state before a new video: it cancels the prepared check, timeout,
     * loading and auto-next messages, and resets counters, flags, stall tracking, the report index
     * and the UI progress. Ticking stays off until prepare schedules it. Only playType 0 starts a
     * statistics session.
     */
    public void startPlayback(int playType) {
        // Float mode never touches the keep-screen-on window flag here or in finishPlayback.
        if (playerMode != ShareChannel.Float) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        uiHandler.removeMessages(MSG_PREPARED_CHECK);
        cancelTimeoutWatch();
        cancelAutoNext();

        playCount = 0;
        preCacheTriggered = false;

        playLogicStatus.reset();
        durationTracker.reset();
        reportTimer.resetIndex();
        setProgressTicking(false);
        switch (playType) {
            case 0:
                PlayerStatisticsCollector.getInstance().onStartPlay();
                break;
            default:
                break;
        }
        uiImpl.resetProgress();
    }

    /**
     * Returns -1 when no player is bound. Otherwise it returns the player's answer to the
     * decode-type query.
     */
    private int getDecodeTypeInfo() {
        if (player != null){
           return player.sendCommand(INFO_DECODE_TYPE_KEY, null);
        }
        return -1;
    }

    /**
     * Ends the current playback and reports it. The decode info and decode type are read before
     * stopPlayback, because the player is nulled right after. Statistics are chosen by state:
     * hasPlay reports a played session, while preparePlay alone reports a load that never reached
     * prepare.
     */
    private void finishPlayback() {
        uiHandler.removeMessages(MSG_PREPARED_CHECK);
        cancelTimeoutWatch();
        cancelAutoNext();
        setProgressTicking(false);
        if (playerMode != ShareChannel.Float) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (uiImpl != null) {
            uiImpl.hideLoading();
        }

        int decoderType = getDecodeTypeInfo();

        int decodeType = -1;
        if (player != null) {
            // Empties whatever ViewGroup holds the video view before stopping, so the surface
            // leaves the layout. The cast assumes the parent is a ViewGroup.
            View decorView = player.getVideoView();
            if (decorView != null) {
                ViewParent viewParent = decorView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) (decorView.getParent())).removeAllViews();
                }
            }
            decodeType = player.getDecodeType();
            player.stopPlayback(true);

            player = null;
        }

        int playResultError = 0;
        if (Logger.isDebug()) {
            Logger.debug("remotePlay", "mPlayLogicStatus.isHasPlay() = "
                    + playLogicStatus.isHasPlay() + ", mPlayLogicStatus.isPreparePlay() = " + playLogicStatus.isPreparePlay());
        }
        // Push state 1 is reported when the app is in the foreground and 2 otherwise, but only if
        // playback had started or was preparing.
        if (playLogicStatus.isHasPlay() || playLogicStatus.isPreparePlay()) {
            // 数据上报
            playResultError = getPlayStatusCode();
            AppContext.appType = -1;
            if (ForegroundUtils.isAppOnForeground(AppContext.getContext())) {
                PushClient.shared().reportState(1);
            } else {
                PushClient.shared().reportState(2);
            }
        }

        if (playLogicStatus.isPausedByFocus()) {
            CommentCache.getInstance().reset();
        }

        if (playLogicStatus.isHasPlay()) {
            PlayerStatisticsCollector.getInstance().onPlayPause(pendingVideo != null ? pendingVideo : getPlayData().getActiveVideo(), playLogicStatus,
                    sourceFrom, playCount);
            PlayDataCenter data = getPlayData();

            // Caches the last position under the video id. PreparedListener reads it back through
            // getCachedSourceType to resume from there.
            PlaybackHelper.cacheSourceType((pendingVideo != null ? pendingVideo : data.getActiveVideo()).getVideoId(),
                    durationTracker.getLastPosition());

            boolean shouldRetry = playerCallback != null && playerCallback.isUseBackupUrl();
            String errorSource = null;
            // Prefers the backup URI only when the backup is in use and it is non-empty, otherwise
            // the primary URI. Example: backup in use but empty, so errorSource becomes getUri().
            if(data.getPlayer() != null){
                errorSource = shouldRetry ? data.getPlayer().getBackupUri() : null;
                errorSource = TextUtils.isEmpty(errorSource) ? data.getPlayer().getUri() : errorSource;
            }

            // Clears all pre-cache data when pre-cache mode is 1, the decode-type info is 0, and
            // the collector marked a pre-cache attempt.
            if (1 == PlaybackHelper.getPreCacheMode() && decoderType == 0 && PlayerStatisticsCollector.getInstance().isTryPreCache()) {
                PreCacheManager manager = (PreCacheManager) ComponentRegistry.getInstance().
                        getService("component.bobo.preCache");
                if (manager != null) {
                    manager.clearAll();
                }
            }

            if (Logger.isDebug()) {
                Logger.debug("remotePlay", "第几次重试 ： " + shouldRetry +"， 第几次重复播放 ： " + playCount);
            }
            PlayerStatisticsCollector.getInstance().reportStatistics(pendingVideo != null ? pendingVideo : data.getActiveVideo(), true, durationTracker.getLastPosition(),
                    durationTracker.getDuration(), playLogicStatus.getErrorCode(), shouldRetry ? 1 : 0, errorSource, playResultError, decodeType, playCount, sourceFrom,
                    decoderType);
            SwitchFlags.flagTwo = false;
        } else if (playLogicStatus.isPreparePlay()) {
            PlayDataCenter data = getPlayData();
            boolean shouldRetry = playerCallback != null && playerCallback.isUseBackupUrl();
            String errorSource = shouldRetry ? (data.getPlayer()==null?null:data.getPlayer().getBackupUri()) : (data.getPlayer()==null?null:data.getPlayer().getUri());
            PlayerStatisticsCollector.getInstance().reportStatistics(pendingVideo != null ? pendingVideo : data.getActiveVideo(), false, 0, 0,
                    playLogicStatus.getErrorCode() == 0 ? -456
                            : playLogicStatus.getErrorCode(), shouldRetry ? 1 : 0, errorSource, playResultError, decodeType, playCount, sourceFrom,
                    decoderType);
            SwitchFlags.flagTwo = false;
        }
        // Cleared here so the next playback reports against the active video again.
        pendingVideo = null;
        playLogicStatus.onPlayFinished();
    }

    public void onStopPlay() {

        if (ignoreOperation) {
            if (Logger.isDebug()) {
                Logger.debug("remotePlay", "ignore onStopPlay");
            }
        } else {
            finishPlayback();
        }
    }

    /**
     * Returns true to allow playback. Missing data or a video the data center marks playable
     * passes at once. Otherwise: network off shows NetNone and returns false; Wi-Fi returns true;
     * cellular passes only after a network interruption or when the autoPlayOnCellularNetwork
     * preference is true, and otherwise shows StopLoad4NetWork and returns false.
     */
    public boolean checkNetworkForPlay(int videoResource,
                                       boolean shouldAlwaysShow, boolean shouldShowDataTip) {

        PlayDataCenter data = getPlayData();
        if (data == null || data.isCurrentVideoPlayable()) {
            return true;
        } else if (videoResource == 1) {
            if (uiImpl != null) {
                uiImpl.onUiCommand(10089);
            }
        }

        NetworkUtils.NetworkState state = NetworkUtils.getNetworkState(AppContext.getContext());
        if (state == NetworkUtils.NetworkState.OFF) {
            showTip(AbsUiPlayerTipLayer.TipType.NetNone, AppContext.getContext().getString(R.string.net_tip_no_connect),
                    shouldAlwaysShow);
            return false;
        } else if (state == NetworkUtils.NetworkState.WIFI) {
            return true;
        } else if (playLogicStatus.isNetworkInterrupted()
                || AppPreferences.getInstance().getBoolean("autoPlayOnCellularNetwork", false)) {
            if (shouldShowDataTip) {
                showMobileDataTip(0);
            }
            return true;
        } else {
            showTip(AbsUiPlayerTipLayer.TipType.StopLoad4NetWork, null, shouldAlwaysShow);
            return false;
        }
    }

    /**
     * Shows a toast only when the active video has a positive size, with the size formatted by
     * ClipboardUtils.formatSize.
     */
    private void showMobileDataTip(int type) {
        PlayDataCenter data = getPlayData();
        if (data == null || data.getActiveVideo() == null || data.getActiveVideo().getVideoSize() <= 0) {
            return;
        }
        String dataStr = ClipboardUtils.formatSize(data.getActiveVideo().getVideoSize());
        String text = activity.getString(R.string.tip_stop_load_for_mobile_data_with_size
                , dataStr);
        Tip.makeText(activity, text).show();
    }

    /**
     * Shows the tip for the current network. On cellular the StopLoad4NetWork tip appears only
     * when SwitchFlags.flagOne is false and no remote player exists.
     */
    public void showNetworkTip(boolean alwaysShow) {
        NetworkUtils.NetworkState state = NetworkUtils.getNetworkState(AppContext.getContext());
        if (state == NetworkUtils.NetworkState.OFF) {
            showTip(AbsUiPlayerTipLayer.TipType.NetNone, null, alwaysShow);
        } else if (state == NetworkUtils.NetworkState.WIFI) {
            showTip(AbsUiPlayerTipLayer.TipType.NetWifi, null, alwaysShow);
        } else {
            if (!SwitchFlags.flagOne
                    && !PlayerModuleNativeImpl.hasRemotePlayer())  {
                showTip(AbsUiPlayerTipLayer.TipType.StopLoad4NetWork, null, alwaysShow);
            }
        }
    }

    public void refreshUi() {
        uiImpl.onConfigChanged();
    }

    public void sendUiEvent(Object... msg) {
        if (uiImpl != null) {
            uiImpl.onUiCommand(msg);
        }
    }

    /**
     * Not null-safe: calling it after release throws.
     */
    public boolean isUiShowing() {
        return uiImpl.isUiReady();
    }

    public boolean isControllerShowing() {
        return uiImpl != null && uiImpl.isTipShowing();
    }

    /**
     * Returns false only to ask the caller to auto-start playback. That happens when the network
     * now allows play, the player is not in a playback state, neither hasPlay nor preparePlay is
     * set, and the mode is BbFriendsFeed or BbFriends. Every other path handles the change here
     * and returns true.
     */
    public boolean onNetworkStateChanged() {
        // Outside the two friends modes, a change before any playback only refreshes a tip that is
        // already showing.
        if ((!playLogicStatus.isHasPlay())
                && playerMode != ShareChannel.BbFriendsFeed
                && playerMode != ShareChannel.BbFriends) {
            Logger.debug(TAG, "ignore network change, because not play");
            if (uiImpl != null && uiImpl.isTipShowing()) {
                showNetworkStatus(false);
            }
            return true;
        }

        // Source type 3 skips the playable shortcut's extra UI command, and both show flags are
        // false, so no tip is forced and no mobile-data toast appears.
        if (checkNetworkForPlay(3, false, false)) {
            if (player != null && player.isInPlaybackState()) {
                showTip(AbsUiPlayerTipLayer.TipType.Hide, null, false);
                if (playLogicStatus.isPausedByNetwork()) {
                    playLogicStatus.setPausedByNetwork(false);
                    resumePlayback();
                }
            } else {
                if (playLogicStatus.isNetworkInterrupted()) {
                    playLogicStatus.setNetworkInterrupted(false);
                }
                if (playLogicStatus.isHasPlay() || playLogicStatus.isPreparePlay()
                        || (playerMode != ShareChannel.BbFriendsFeed
                        && playerMode != ShareChannel.BbFriends)) {
                    if (Logger.isDebug()) {
                        Logger.debug(TAG, "ignore network change, user action play is going on");
                    }

                    if (playLogicStatus.isHasPlay() && playLogicStatus.isNetworkInterrupted()) {
                        Logger.debug(TAG, "ignore network change, this maybe is system video view wait for resume");
                    } else {
                        showNetworkStatus(false);
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.debug(TAG, "auto play by network change");
                    }
                    return false;
                }
            }
        } else if (playLogicStatus.isHasPlay()) {
            if (player != null && player.isPlaying()) {
                playLogicStatus.setPausedByNetwork(true);
                pausePlayback();
            }
        } else {
            // During prepare, the interruption is recorded so checkNetworkForPlay lets cellular
            // through afterwards, and the callback is notified.
            if (playLogicStatus.isPreparePlay()) {
                playLogicStatus.setNetworkInterrupted(true);
                if (playerCallback != null) {
                    playerCallback.onNetworkInterrupted();
                }
            } else {
                if (getPlayData() != null && getPlayData().getActiveVideo() != null) {

                    showNetworkStatus(false);
                } else {
                    Logger.debug(TAG, "ignore network change");
                }
            }
        }
        return true;
    }

    /**
     * Requires initPlayEvent to have run, because the mediator comes from playEventManager. It
     * replaces every child of parent with the UI view at full size.
     */
    public void attachToContainer(ViewGroup parent) {
        parent.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(uiImpl.getView(), layoutParams);
        uiImpl.setMediator(playEventManager.getMediator());
    }

    public VideoPlayerView getPlayer() {
        return player;
    }

    public PlayerStateFlags getPlayLogicStatus() {
        return playLogicStatus;
    }

    /**
     * Pauses only a playing video and marks it. On return to the foreground, it resumes only if
     * that mark is set, so a user pause survives backgrounding.
     */
    public void setBackgroundState(boolean background) {
        if (background && player != null && player.isPlaying()) {
            playLogicStatus.setPausedInBackground(true);
            pausePlayback();
        } else if (!background && playLogicStatus.isPausedInBackground()) {
            playLogicStatus.setPausedInBackground(false);
            resumePlayback();
        }
    }

    /**
     * Static class with a weak reference, so queued messages do not keep the manager alive.
     * Messages arriving after the manager is collected are dropped.
     */
    private static class UiHandler extends Handler {

        private WeakReference<PlayerUiLogicManager> activityRef;

        UiHandler(PlayerUiLogicManager playerUiLogicManager) {
            activityRef = new WeakReference<>(playerUiLogicManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerUiLogicManager mgr = activityRef.get();
            if (msg == null || mgr == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PROGRESS_TICK:
                    // The tick chain continues only while onProgressTick returns true. Once the
                    // player stops playing, no new tick is queued until setProgressTicking or
                    // scheduleProgressTick restarts it.
                    if (mgr.onProgressTick()) {
                        sendEmptyMessageDelayed(MSG_PROGRESS_TICK, SECOND_MS);
                    }
                    break;
                case MSG_HIDE_CONTROLLER:
                    mgr.showController(true);
                    break;
                case MSG_RETRY_ERROR:
                    mgr.onPlayError();
                    break;
                case MSG_PLAY_TIMEOUT:
                    mgr.onPlayTimeout();
                    break;
                case MSG_PREPARED_CHECK:
                    mgr.onPlaybackRunning();
                    break;
                case MSG_AUTO_NEXT:
                    mgr.onAutoPlayNextTimeout();
                    break;

                case MSG_NOTIFY_ONLY:
                    mgr.notifyVideoReady();
                    break;
                case MSG_TIP_TEXT:
                    // A message whose obj is missing or not a String is ignored.
                    if (msg.obj != null && msg.obj instanceof String) {
                        mgr.notifyStatusText((String) msg.obj);
                    }
                    break;
                case MSG_SHOW_LOADING:
                    // 开始进行loading
                    mgr.showTip(AbsUiPlayerTipLayer.TipType.Loading, null, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Before any playback, a false request is ignored. A true request shows the controller without
     * auto-hide. A false request arms auto-hide only while the player is playing.
     */
    protected void showController(boolean use) {
        if (playLogicStatus != null && !playLogicStatus.isHasPlay() && !use) {
            Logger.debug(TAG, "ignore show controller view cmd");
            return;
        }
        updateControllerVisibility(use, !use ? isPlayingNow() : true);
    }

    /**
     * Acts only when an auto-hide is pending. Any action other than type 1 restarts the 5000 ms
     * countdown, and type 1 cancels it. Example: a tap 3 s into the countdown moves the hide to 5
     * s after the tap.
     */
    public void onControllerAction(int actionType) {
        if (uiHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
            uiHandler.removeMessages(MSG_HIDE_CONTROLLER);
            if (actionType != 1) {
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
                        HIDE_DELAY_MS);
            }
        }
    }

    /**
     * Always drops a queued tick first, so repeated calls never leave two tick chains running.
     */
    public void setProgressTicking(boolean tick) {
        uiHandler.removeMessages(MSG_PROGRESS_TICK);
        if (tick) {
            uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK,
                    ONE_SECOND_MS);
        }
    }

    private void scheduleProgressTick() {
        uiHandler.removeMessages(MSG_PROGRESS_TICK);
        uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, PROGRESS_DELAY_MS);
    }

    /**
     * The hasFocus argument is not consulted. A player that is not playing is started, and a
     * playing one is paused with pausedByFocus set and the controller hidden without auto-hide.
     */
    public void onFocusChanged(boolean hasFocus){
        if (player != null) {
            //resume
            if (!player.isPlaying()) {
                resumePlayback();
            } else {
                //pause
                playLogicStatus.setPausedByFocus(true);
                pausePlayback();
                updateControllerVisibility(false, false);
            }
        }
    }

    /**
     * Starting the player, ticking, auto-hide, statistics and push state all happen only if the
     * player was not already playing. The UI state, keep-screen-on flag and callback are updated
     * on every call, even with no player.
     */
    public void resumePlayback() {
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
                setProgressTicking(true);
                uiHandler.removeMessages(MSG_HIDE_CONTROLLER);
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
                        HIDE_DELAY_MS);

                // getPlayData must be non-null here unless pendingVideo is set.
                PlayerStatisticsCollector.getInstance().onPlay(pendingVideo != null ? pendingVideo : getPlayData().getActiveVideo());

                playLogicStatus.setPausedByFocus(false);

                AppContext.appType = 3;
                PushClient.shared().reportState(3);
            }
        }

        uiImpl.onStateChanged(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (playerCallback != null) {
            playerCallback.onPlayResumed();
        }
    }

    /**
     * The mirror of resumePlayback: the player side effects happen only when it is playing. The UI
     * state, screen flag and onPlayPaused callback run on every call. The controller is shown with
     * auto-hide off.
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            try {
                player.pause();
            } catch (IllegalStateException e) {
            }
            setProgressTicking(false);
            updateControllerVisibility(false, false);
            PlayerStatisticsCollector.getInstance().onPlayPause(pendingVideo != null ? pendingVideo : getPlayData().getActiveVideo(),
                    playLogicStatus, sourceFrom, playCount);
            AppContext.appType = 3;
            PushClient.shared().reportState(3);
        }

        uiImpl.onStateChanged(false);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (playerCallback != null) {
            playerCallback.onPlayPaused();
        }
    }

    /**
     * Builds an error report from the displayed video (pendingVideo first), the URI in use and the
     * server IP, replacing nulls with empty strings. The collector's error code overrides the
     * state's code when it is non-zero. The event name depends on whether playback had started.
     */
    public void reportPlayerError() {
        PlayDataCenter data = getPlayData();
        if (data == null) {
            return;
        }
        VideoInfo display = pendingVideo == null ? data.getActiveVideo() : pendingVideo;

        PlayResult result = data.getPlayer();
        String videId = display == null ? null : display.getVideoId();
        String contentId = display == null ? null : display.getContentId();

        boolean shouldRetry = playerCallback != null && playerCallback.isUseBackupUrl();
        String videoUrl = shouldRetry ? (result==null?null:result.getBackupUri()) : (result==null?null:result.getUri());

        String serverIp = PlayerStatisticsCollector.getInstance().getServerIp();

        int playResultError = playLogicStatus.getErrorCode();
        if (PlayerStatisticsCollector.getInstance().getErrorCode() != 0) {
            playResultError = PlayerStatisticsCollector.getInstance().getErrorCode();
        }
        StatisticParams param = StatisticParamsPool.obtain();
        param.put("video_id", videId == null ? "" : videId);
        param.put("content_id", contentId == null ? "" : contentId);
        param.put("video_url", videoUrl == null ? "" : videoUrl);

        param.put("error", playResultError);
        param.put("server_ip", serverIp == null ? "" : serverIp);

        StatisticsManager.reportPlayError(param);
        StatisticsManager.reportEvent(playLogicStatus.isHasPlay() ? "bfztsb"
                : "bfjzsb");
    }

    public void updateViewSize(int width, int height) {
        if (player != null) {
            player.setVideoViewSize(width, height, false);
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Debug builds only; otherwise it returns null. Decode types 1, 2 and 3 pick their own label,
     * and any other value keeps the str_0038 default. With no player the result is an empty
     * string.
     */
    public String getDebugInfo() {
        if (Logger.isDebug()) {
            StringBuilder sb = new StringBuilder();
            VideoPlayerView videoView = player;
            if (videoView != null) {
                int decodeType = videoView.getDecodeType();
                String name = activity.getString(R.string.str_0038);
                switch (decodeType) {
                    case 1:
                        name = activity.getString(R.string.str_0041);
                        break;
                    case 2:
                        name = activity.getString(R.string.str_0039);
                        break;
                    case 3:
                        name = activity.getString(R.string.str_0040);
                        break;
                    default:
                        break;
                }
                sb.append(activity.getString(R.string.str_0042)).append(name);

                int mp4;
                // With the MP4 switch on, the collector's pre-cache value is used and the
                // decode-type query is used only when it is 0. With the switch off, only the query
                // is used.
                if (PlayerCoreLib.isMp4SwitchEnabled()) {
                    mp4 = PlayerStatisticsCollector.getInstance().getPreCache();
                    if (mp4 == 0){
                        mp4 = videoView.sendCommand(INFO_DECODE_TYPE_KEY, null);
                    }
                } else {
                    mp4 = videoView.sendCommand(INFO_DECODE_TYPE_KEY, null);
                }

                String tips = activity.getString(R.string.str_0043);
                // Values 1 and 2 select specific labels, and anything else keeps the str_0043
                // default.
                if (mp4 == 1){
                    tips = activity.getString(R.string.str_0044);
                } else if (mp4 == 2){
                    tips = activity.getString(R.string.str_0045);
                }
                sb.append("; ").append(tips);

                int latency = videoView.sendCommand(INFO_LATENCY_KEY, null);
                sb.append(activity.getString(R.string.str_0046)).append(latency).append("ms");
                sb.append(activity.getString(R.string.str_0047)).append(PlaybackHelper.getPreCacheMode());
            }
            return sb.toString();
        }
        return null;
    }

    protected boolean isPlayingNow() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Returns null until initPlayEvent has created playEventManager. The first non-null result is
     * cached and kept even after release.
     */
    public PlayDataCenter getPlayData() {
        if (playData == null) {
            playData = playEventManager == null ? null : (PlayDataCenter)playEventManager.requestProvider(CustomDataKey.play_PlayData);
        }
        return playData;
    }

    public ShareChannel getPlayerMode() {
        return playerMode;
    }

    public int getSourceFrom() {
        return sourceFrom;
    }

    /**
     * The handler is created first because everything else posts to it. The state flags and
     * manager must be set on the UI before inflateLayout. Listener creation comes last and must
     * precede any bindPlayer.
     */
    private void initComponents() {
        uiHandler = new UiHandler(this);
        durationTracker = new ProgressStallDetector(playerConfig);
        durationTracker.setStallListener(new PlayerStateListener());
        reportTimer = new DeliverPositionConfig(new EmptyStatusListener());
        playLogicStatus = new PlayerStateFlags();
        // BbFriends and BbFriendsFeed each get their own UI class, and every other mode uses
        // PlayerUiNativeSimpleImpl.
        if (playerMode == ShareChannel.BbFriends) {
            uiImpl = new FriendsPlayerUiNativeImpl(getActivity());
        } else if (playerMode == ShareChannel.BbFriendsFeed) {
            uiImpl = new PlayerUiFriendsImpl(getActivity());
        } else {
            uiImpl = new PlayerUiNativeSimpleImpl(getActivity());
        }
        uiImpl.setPlayLogicStatus(playLogicStatus);
        uiImpl.setPlayerUiLogicManager(this);
        uiImpl.inflateLayout();
        initListeners();
    }

    /**
     * The landscape argument is not read. The video is sized to its parent's current width and
     * height, which assumes the video view is inside a ViewGroup.
     */
    private void updateVideoLayout(boolean landscape) {
        if (player != null) {
            ViewParent parent = player.getVideoView().getParent();
            ViewGroup viewGroup = (ViewGroup) parent;
            player.setVideoViewSize(viewGroup.getWidth(), viewGroup.getHeight(), true);
        }
    }

    /**
     * Returns false when nothing is playing, which ends the tick chain. Progress reaches the UI
     * and callback only when checkPosition returns false. The position reporter ticks either way,
     * and pre-caching of the next video is requested once per playback at 3000 ms or later.
     */
    private boolean onProgressTick() {
        if (player != null && player.isPlaying()) {
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            if (!durationTracker.checkPosition(position)) {
                uiImpl.onProgressUpdate(position, duration);

                if (playerCallback != null) {
                    playerCallback.onProgress(position, duration);
                }
            }
            reportTimer.onTick();

            if (!preCacheTriggered && position >= 3000) {
                preCacheTriggered = true;
                if (playEventManager != null) {
                    playEventManager.sendEvent(PlayerEvent.auto_pre_cache_next, null);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Runs 100 ms after an error. The retry tip is shown unless a callback exists and returns true
     * for event 0.
     */
    private void onPlayError() {
        reportPlayerError();
        // 错误处理
        if (playerCallback == null
                || !playerCallback.onPlayerEvent(0, null)) {
            showTip(AbsUiPlayerTipLayer.TipType.ErrorRetry, getActivity().getResources().getString(R.string.play_tip_error), false);
        }
    }

    private void notifyVideoReady() {
        if (playerCallback != null) {
            playerCallback.onPlayerEvent(1027, null);
        }
    }

    private void notifyStatusText(String text) {
        if (playerCallback != null) {
            playerCallback.onPlayerEvent(1028, text);
        }
    }

    /**
     * The timeout is the Wi-Fi or cellular preference in seconds, default 40, with a floor of 5000
     * ms. Examples: a preference of 40 gives 40000 ms, and a preference of 3 gives 3000 ms, raised
     * to 5000 ms.
     */
    private void startTimeoutWatch() {
        uiHandler.removeMessages(MSG_PLAY_TIMEOUT);

        NetworkUtils.NetworkState state = NetworkUtils.getNetworkState(activity);
        int timeoutMs = Math.max(
                (state == NetworkUtils.NetworkState.WIFI ? AppPreferences.getInstance().getInt("video_view_out_wifi", 40)
                        : AppPreferences.getInstance().getInt("video_view_time_out_3g", 40)) * SECOND_MS,
                5000);

        uiHandler.sendEmptyMessageDelayed(MSG_PLAY_TIMEOUT, timeoutMs);

        if (Logger.isDebug()) {
            Logger.info(TAG, "playerControlLogic", "timeout = " + timeoutMs);
        }
    }

    /**
     * Also drops a pending Loading tip, so a prepare or stop cannot be followed by a stale loading
     * indicator.
     */
    private void cancelTimeoutWatch() {
        uiHandler.removeMessages(MSG_PLAY_TIMEOUT);
        uiHandler.removeMessages(MSG_SHOW_LOADING);
        if (Logger.isDebug()) {
            Logger.info(TAG, "playerControlLogic", "remove timeout message");
        }
    }

    /**
     * Error code -458 is set on the collector before reporting, so reportPlayerError picks it over
     * the state's code.
     */
    private void onPlayTimeout() {
        PlayerStatisticsCollector.getInstance().setErrorCode(-458);
        reportPlayerError();
        if (Logger.isDebug()) {
            Logger.debug(TAG, "playerControlLogic", "receive timeout message");
        }
        if (playerCallback != null) {
            playerCallback.onPlayTimeout();
        }
    }

    /**
     * Unlike showNetworkTip, this shows StopLoad4NetWork on any non-Wi-Fi connection, with no
     * check of flagOne or a remote player.
     */
    private void showNetworkStatus(boolean alwaysShow) {
        NetworkUtils.NetworkState state = NetworkUtils.getNetworkState(AppContext.getContext());
        if (state == NetworkUtils.NetworkState.OFF) {
            showTip(AbsUiPlayerTipLayer.TipType.NetNone, null, alwaysShow);
        } else if (state == NetworkUtils.NetworkState.WIFI) {
            showTip(AbsUiPlayerTipLayer.TipType.NetWifi, null, alwaysShow);
        } else {
            showTip(AbsUiPlayerTipLayer.TipType.StopLoad4NetWork, null, alwaysShow);
        }
    }

    /**
     * Always 0, so the playResultError values passed to the statistics reports are 0.
     */
    private int getPlayStatusCode() {
        return 0;
    }

    /**
     * Runs from the MSG_PREPARED_CHECK message or from info 3, and tells the UI and the callback
     * that rendering has started.
     */
    private void onPlaybackRunning() {
        if (uiImpl != null) {
            uiImpl.onPrepare();
        }
        if (playerCallback != null) {
            playerCallback.onVideoRenderingStart();
        }
    }

    /**
     * Must run before getPlayData, attachToContainer and release, all of which use
     * playEventManager.
     */
    public void initPlayEvent(DataStore dataStore) {
        playEventManager = new PlayerEventAdapter(dataStore);
    }

    public boolean onBackPressed() {
        return false;
    }

    private void cancelAutoNext() {
        uiHandler.removeMessages(MSG_AUTO_NEXT);
    }

    private void onAutoPlayNextTimeout() {
    }

    /**
     * Returns true only for a local video with a non-empty id, no next video, landscape
     * orientation and an event manager. In that case it sends user_keyBack, and completion skips
     * onCompletionExtra.
     */
    private boolean handleKeyBack() {
        PlayDataCenter data = getPlayData();
        if (data != null && data.getActiveVideo() != null && data.getActiveVideo().getVideoType()
                == VideoSource.LocalVideo) {
            if (TextUtils.isEmpty(data.getActiveVideo().getVideoId())){
                return false;
            }
            if (!data.hasNextVideo() && UiUtils.isLandscape(getActivity()) && playEventManager != null) {
                playEventManager.sendEvent(PlayerEvent.user_keyBack, null);
                return true;
            }
        }
        return false;
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Hook for subclasses, called after completion when handleKeyBack did not consume it; the body
     * is empty here.
     */
    protected void onCompletionExtra(boolean shouldFinish){

    }

    /**
     * Each listener is created only when its field is null, so repeated calls keep the same
     * instances already attached to players.
     */
    private void initListeners() {
        if (completionListener == null) {
            completionListener = new CompletionListener();
        }
        if (errorListener == null) {
            errorListener = new ErrorListener();
        }
        if (preparedListener == null) {
            preparedListener = new PreparedListener();
        }
        if (videoSizeListener == null) {
            videoSizeListener = new VideoSizeListener();
        }
        if (bufferingListener == null) {
            bufferingListener = new BufferingListener();
        }

        if (extraCallBack == null) {
            extraCallBack = new ExtraCallBackImpl();
        }
        if (infoListener == null) {
            infoListener = new InfoListener();
        }
    }


    /**
     * Any pending hide is removed first. The show flag goes to uiImpl.getBoolState, and a new 5000
     * ms hide is queued only when hiding with autoHide set.
     */
    private void updateControllerVisibility(boolean showController, boolean autoHide) {
        uiHandler.removeMessages(MSG_HIDE_CONTROLLER);
        uiImpl.getBoolState(showController);
        if (!showController && autoHide) {
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
                    HIDE_DELAY_MS);
        }
    }

    private class PlayerEventAdapter extends PlayerComponent {

        public PlayerEventAdapter(DataStore mediator) {
            super(mediator);
        }

        @Override
        protected void onEvent(PlayerEvent event, PlayerState state) {
            // Saves the active video before the data center resets for the new intent, so the
            // ongoing playback's statistics are still attributed to it.
            if (event == PlayerEvent.user_playNewVideoFromOnNewIntent) {
                PlayDataCenter playData = PlayerUiLogicManager.this.getPlayData();
                if (playData != null) {
                    pendingVideo = playData.getActiveVideo();
                    playData.resetForNewIntent();
                }
            } else if (PlayerEvent.auto_play_next_condition_change == event) {
                // Marks auto-next as pending once its conditions hold and it has not been handled.
                // It then arms a 10 × 1000 = 10000 ms message while the state is active, or
                // cancels one otherwise.
                if (playLogicStatus.canAutoPlayNext() && !playLogicStatus.isAutoPlayNextHandled()) {
                    playLogicStatus.setAutoPlayNextPending(true);
                    if (state.isActive()) {
                        uiHandler.sendEmptyMessageDelayed(MSG_AUTO_NEXT, 10 * 1000);
                    } else {
                        cancelAutoNext();
                    }
                }
            }
        }

        @Override
        protected Object provideData(CustomDataKey key) {
            // Exposes the currently bound player for the play_videoView key. It is null when no
            // player is bound.
            if (CustomDataKey.play_videoView == key) {
                return PlayerUiLogicManager.this.getPlayer();
            }
            return null;
        }
    }

    private class ExtraCallBackImpl implements ExtraCallBack {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            if (Logger.isDebug()) {
                Logger.info(TAG, "what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
            }
            // Codes 1023, 1024, 1025 and 1031 append "what:arg1:arg2" to the collector's error
            // extra, and only the first one sets the error code. Example: what 1024 with arg1 5
            // and arg2 7 appends "1024:5:7". 1023 also records arg2 as the HTTP code.
            switch (what) {
                case 1023:
                case 1024:
                case 1025:
                case 1031:
                    if (what == 1023) {
                        PlayerStatisticsCollector.getInstance().setHttpCode(arg2);
                    }
                    PlayerStatisticsCollector.getInstance().appendErrorExtra(what + ":" + arg1 + ":" + arg2);
                    if (PlayerStatisticsCollector.getInstance().getErrorCode() == 0){
                        PlayerStatisticsCollector.getInstance().setErrorCode(what);
                    }
                    break;
                case 1029:
                    // String.valueOf turns a null obj into the text "null". The same applies to
                    // the redirect URL below.
                    PlayerStatisticsCollector.getInstance().setServerIp(String.valueOf(obj));
                    break;
                case 1030:
                    PlayerStatisticsCollector.getInstance().setPreCache(arg1);
                    break;
                case 1022:
                    PlayerStatisticsCollector.getInstance().setRedirectUrl(String.valueOf(obj));
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPlayStatusChange(int status) {

        }

        /**
         * Returns the first download path for the active video's id and stores it on the
         * VideoInfo. It returns null when there is no data, no id, or no usable first path.
         */
        @Override
        public String queryLocalPath() {
            PlayDataCenter data = getPlayData();
            if (data != null) {
                VideoInfo info = data.getActiveVideo();
                if (info != null && !TextUtils.isEmpty(info.getVideoId())) {
                    String[] paths = DownloadManager2.getLocalPath(info.getVideoId());
                    if (paths == null || paths.length < 1 || TextUtils.isEmpty(paths[0])) {
                        return null;
                    }
                    info.setLocalVideoPath(paths[0]);
                    if (Logger.isDebug()) {
                        Logger.info("PlayerUiLogicManager", "query and set videoModel.setLocalVideoPath");
                    }
                    return paths[0];
                }
            }
            return null;
        }
    }

    private class PlayerStateListener implements ProgressStallDetector.Callback {
        @Override
        public void onStallChanged(boolean stalling) {
            // Stall state drives the loading view, buffering statistics and the callback. The
            // stall event is reported only when a stall begins.
            uiImpl.setLoadingVisible(stalling);
            PlayerStatisticsCollector.getInstance().onBufferingChanged(stalling);
            if (stalling) {
                //标记视频卡顿发生
                StatisticsManager.reportEvent("bfkd");
            }
            if (playerCallback != null) {
                playerCallback.onStallChanged(stalling);
            }
        }
    }

    private class EmptyStatusListener implements DeliverPositionConfig.Callback {
        @Override
        public void onTick() {
        }

        @Override
        public void onPositionReached(boolean playingFlag) {

        }
    }


    /**
     * finishPlayback runs first, so statistics are reported and the player is stopped before
     * onPlayCompletion reaches the callback.
     */
    private class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer unused) {
            finishPlayback();
            if (playerCallback != null) {
                playerCallback.onPlayCompletion();
            }

            if (!handleKeyBack()) {
                onCompletionExtra(true);
            }
        }
    }

    private class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Ignores a prepare with no player, tracker, UI, data or active video. This happens
            // after release or before data is bound.
            PlayDataCenter data = getPlayData();
            if (player == null || durationTracker == null || uiImpl == null || data == null
                    || data.getActiveVideo() == null) {
                Logger.debug(TAG, "ignore on prepared message");
                return;
            }

            cancelTimeoutWatch();

            PlayerStatisticsCollector.getInstance().onPlayPrepare();

            // The value is read before it is set to true. A false value marks the first prepare of
            // this playback, which is the only case that restores the saved position, and the only
            // case that starts without the network check.
            boolean hasPlay = playLogicStatus.isHasPlay();

            playLogicStatus.setHasPlay(true);
            playLogicStatus.setPreparePlay(false);

            updateVideoLayout(UiUtils.isLandscape(getActivity()));

            int duration = player.getDuration();
            durationTracker.setDuration(duration);

            // If the host is paused, playback is held and marked pausedOnPrepared. Otherwise a
            // repeat prepare that fails the network check waits for the network instead of
            // starting.
            if (playLogicStatus.isPaused()) {
                playLogicStatus.setPausedOnPrepared(true);
                pausePlayback();
            } else {
                // 开始播放前需要进行联网检测
                if (hasPlay && !checkNetworkForPlay(2, false, false)) {
                    PlayerModuleFacade.waitingForNetwork = true;
                } else {
                    PlayerModuleFacade.waitingForNetwork = false;
                    // 先尝试播放
                    resumePlayback();
                }

                scheduleProgressTick();
                updateControllerVisibility(true, true);
            }

            if (!hasPlay) {
                String path = data.getActiveVideo().getVideoId();

                // Uses the larger of the cached last position and the history play time. It seeks
                // only when that value is positive and more than 5000 ms before the end. Example:
                // 30000 ms cached and a 60000 ms duration seeks, because 30000 < 55000; with a
                // 33000 ms duration it does not.
                int localPlayPos = Math.max(mediaPlayer != null ? PlaybackHelper.getCachedSourceType(path) : 0, data.getActiveVideo().getHistoryPlayTime());
                if (localPlayPos > 0 && localPlayPos < player.getDuration() - 5 * 1000) {
                    seekTo(localPlayPos);
                }
            }

            if (TextUtils.isEmpty(data.getActiveVideo().getDuration())) {
                data.getActiveVideo().setDuration(UiUtils.formatTimeMs(
                        player.getDuration()));
            }

            // && binds tighter than ||. The check is armed when paused by focus, when the decode
            // type is 4, when the decode type is 1 on an SDK below JELLY_BEAN_MR1, or when the
            // decode type is not 1 and the retry count is below 10090.
            boolean shouldCheck = playLogicStatus.isPausedByFocus() || player.getDecodeType() == 4
                    || player.getDecodeType() == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    || player.getDecodeType() != 1 && NetworkConfig.getInstance().getRetryCount() < 10090;

            if (shouldCheck) {
                uiHandler.sendEmptyMessageDelayed(MSG_PREPARED_CHECK, 100);
            }
        }
    }

    private class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "error what = " + what + "; extra =" + extra);
            }

            // Once a remote prepare has happened, or after the UI is gone, errors are swallowed.
            // Returning true tells MediaPlayer the error was handled.
            if (playLogicStatus.isRemotePrepared() || uiImpl == null) {
                Logger.debug(TAG, "should ignore error msg");
                return true;
            }

            // A zero "what" is stored as -459, so a recorded error is never 0.
            playLogicStatus.setErrorCode(what == 0 ? -459 : what);
            // 硬解解码错误上报
            if (!PlayerCoreLib.isMp4SwitchEnabled() && getDecodeTypeInfo() == 2
                    && !playLogicStatus.isHasPlay()) {
                PlayerStatisticsCollector.getInstance().markTryPreCache();
            }
            uiHandler.removeMessages(MSG_SHOW_LOADING);

            // Repeated errors within the 100 ms window collapse into one retry message, so the
            // error tip and report happen once.
            if (!uiHandler.hasMessages(MSG_RETRY_ERROR)) {
                uiHandler.sendEmptyMessageDelayed(MSG_RETRY_ERROR, ERROR_RETRY_DELAY_MS);
            }
            return true;
        }
    }

    private class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The buffering percentage goes to the UI's tip action; nothing else uses it.
            if (uiImpl != null) {
                uiImpl.onTipAction(percent);
            }
        }
    }

    /**
     * 改变视频窗口大小
     */
    private class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

        /**
         * The reported width and height are not used. The layout is recomputed from the parent's
         * size.
         */
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            updateVideoLayout(UiUtils.isLandscape(getActivity()));
        }


    }

    private class InfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Info 22201 closes the current round. It reports the round's statistics with the
            // duration as both position and duration, resets the state, notifies the callback and
            // sends player_recycle_play with position playCount + 1. playCount then increments
            // even when data is null. Example: the first time sends position 1 and leaves
            // playCount at 1.
            if (what == 22201) {
                // Extra 2 queues the Loading tip after 1000 ms and is counted as a new start with
                // an automatic retry. Any other extra marks the replay as already playing.
                if (extra == 2 && uiHandler != null) {
                    uiHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, ONE_SECOND_MS);
                }
                PlayDataCenter data = getPlayData();
                if (data != null) {
                    int decodeTypeInfo = getDecodeTypeInfo();
                    int decodeType;
                    int duration;
                    if (player != null) {
                        decodeType = player.getDecodeType();
                        duration = player.getDuration();
                    } else {
                        duration = -1;
                        decodeType = -1;
                    }
                    // Falls back to the tracker's stored duration when no player is bound, because
                    // duration is -1 then.
                    if (-1 == duration) {
                        duration = durationTracker.getDuration();
                    }
                    PlayerStatisticsCollector.getInstance().onPlayPause(pendingVideo != null ? pendingVideo : getPlayData().getActiveVideo(), playLogicStatus,
                            sourceFrom, playCount);
                    boolean shouldRetry = playerCallback != null && playerCallback.isUseBackupUrl();
                    String errorSource = null;
                    if (data.getPlayer() != null) {
                        if (shouldRetry) {
                            errorSource = data.getPlayer().getBackupUri();
                        }
                        if (TextUtils.isEmpty(errorSource)) {
                            errorSource = data.getPlayer().getUri();
                        }
                    }
                    PlayerStatisticsCollector.getInstance()
                            .reportStatistics(data.getActiveVideo(), true, duration, duration,
                                    playLogicStatus.getErrorCode(), shouldRetry ? 1 : 0,
                                    errorSource, getPlayStatusCode(),
                                    decodeType, playCount, sourceFrom, decodeTypeInfo);
                    playLogicStatus.onPlayFinished();
                    playLogicStatus.reset();

                    if (playerCallback != null) {
                        playerCallback.onRecyclePlay();
                    }
                    if (playEventManager != null) {
                        PlayerState state = new PlayerState();
                        state.setPosition(playCount + 1);
                        playEventManager.sendEvent(PlayerEvent.player_recycle_play, state);
                    }

                    if (extra == 2) {
                        PlayerStatisticsCollector.getInstance().onStartPlay();
                        PlayerStatisticsCollector.getInstance().onAutoRetry();
                    } else {
                        playLogicStatus.setHasPlay(true);
                        playLogicStatus.setPreparePlay(false);

                        PlayerStatisticsCollector.getInstance().onPlay(pendingVideo != null ? pendingVideo : getPlayData().getActiveVideo());
                    }
                    StatisticsManager.reportEvent("zdcfbf");
                }
                playCount++;
            } else if (what == 22202) {
                // Stores the extra as the error code, with 0 mapped to -459 as in ErrorListener.
                playLogicStatus.setErrorCode(extra == 0 ? -459 : extra);
            } else if (what == 3) {
                if (player != null && !playLogicStatus.isPausedByFocus()) {
                    onPlaybackRunning();
                }
            } else if (what == 4) {
                // Codes 4 to 8 each record extra, widened to long, as one timing metric on the
                // collector.
                PlayerStatisticsCollector.getInstance().setDnsResolveTime((long) extra);
            } else if (what == 5) {
                PlayerStatisticsCollector.getInstance().setSocketConnectTime((long) extra);
            } else if (what == 6) {
                PlayerStatisticsCollector.getInstance().setSocketPacketTime((long) extra);
            } else if (what == 7) {
                PlayerStatisticsCollector.getInstance().setStreamPacketTime((long) extra);
            } else if (what == 8) {
                PlayerStatisticsCollector.getInstance().setDecodeFrameTime((long) extra);
            }
            // Every info code is reported as handled, including ones not listed above.
            return true;
        }
    }
}
