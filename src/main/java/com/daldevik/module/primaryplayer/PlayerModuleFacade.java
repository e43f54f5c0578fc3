/*
 * Drives one embedded video player for an activity: it owns a mediator data store that the event
 * component and the play data center share, and builds a native player view host on demand, which
 * it attaches to the supplied poly view. Play requests flow through updateVideoInfo, which swaps
 * in the native host, hands it the video and then recomputes the portrait height from the active
 * video's aspect ratio. attachPolyView must come first, or no host is kept and play is skipped.
 * Events come back from the component into handlePlayerEvent and from the host into
 * PlayerCallback. They are passed on to the PrimaryPlayerCallback as status codes or to the event
 * channel as named events, and the last name is kept in lastEventName. An inner HeightController
 * lets callers drag the portrait height within bounds and animate it back, keeping the host's
 * layout size in step, while lifecycle calls forward to the host, gravity detector and network
 * monitor.
 */
package com.daldevik.module.primaryplayer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.daldevik.fragment.GravityDetector;
import com.daldevik.record.PlayerStatusRecorder;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.monitor.NetworkStateMonitor;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.player.mediator.CustomDataKey;
import com.kg.v1.player.mediator.DataStore;
import com.kg.v1.player.mediator.PlayerComponent;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerMediatorImpl;
import com.kg.v1.player.mediator.PlayerState;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.SwitchFlags;
import com.kg.v1.util2.ScreenUtils;

import java.util.List;

import lab.com.commonview.CommonViewUtils;
import lab.com.commonview.config.CommonViewConfig;
import org.greenrobot.eventbus.EventBus;
import video.perfection.com.commonbusiness.eventindex.NetworkChangeEvent;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util.UiUtils;

import yixia.seely.aspect.hp.HpManager;

public class PlayerModuleFacade implements PlayerController {

    private static final String TAG = "PlayerModuleFacade";

    /**
     * Set while a prepare reaches the ui of a player that was handed over without a reload; the ui
     * consumes it and keeps its tip layer once.
     */
    public static boolean sReleased;

    /**
     * True when a prepared play waits for the network check before it starts.
     */
    public static boolean waitingForNetwork;

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Cleared again by resetStatics, which also resets SwitchFlags.
     */
    public static boolean sEnabled = false;
    // 播放器组件
    private PlayerViewHost viewHost;
    // 数据提供者
    private DataStore dataStore;
    // 播放器事件
    private PlayerComponent component;

    /**
     * Receives named events such as onPrepare or StopPlay; each send first stores the name in
     * lastEventName. When null, those events are dropped.
     */
    private PlayerEventChannel eventChannel;

    private Activity activity;
    private PolyView polyView;
    private ViewGroup container;

    /**
     * Chooses the behaviour across the class: Square blocks next/previous switching and reroutes
     * back, toggle and stop, View skips the network monitor, and only Default allows gravity
     * rotation and aspect-based heights.
     */
    private ShareChannel displayMode;
    // 样式类型来源
    private int playerType = 6;
    // 当前的播放样式
    private int playerState = 0;
    private PlayerCallback playerCallback;

    // 视频数据列表
    private PlayDataCenter playDataCenter;

    /**
     * Null until setCallback; while null, status changes are dropped, gravity detection stays off
     * and runAction 137 returns 0.
     */
    private PrimaryPlayerCallback callback;

    private GravityDetector gravityDetector;
    private NetworkStateMonitor networkMonitor;

    /**
     * Portrait height of the player, returned by applyOrientation when not in landscape and
     * rewritten by every drag step and animation frame.
     */
    private int targetHeight;
    /**
     * Height derived from the video's aspect ratio; it caps drag growth and is the target of an
     * upward restore.
     */
    private int defaultHeight;
    /**
     * Gates HeightController: while false, increaseHeight and decreaseHeight return false without
     * touching the layout.
     */
    private boolean fitsAspectRatio = false;

    private HeightController heightController;

    /**
     * At most one height animation is kept here; cancelHeightAnimation drops it before a new one
     * starts, so two animators never both write the height.
     */
    private ValueAnimator heightAnimator;

    public PlayerModuleFacade(Activity activity) {
        this(activity, ShareChannel.Default, 6);
    }

    /**
     * Creates the data store first because both the event component and the play data center are
     * bound to it.
     */
    public PlayerModuleFacade(Activity activity, ShareChannel mode, int playerType) {
        this.activity = activity;
        this.displayMode = mode;
        this.playerType = playerType;
        this.dataStore = new PlayerMediatorImpl();
        this.component = new EventAdapter(dataStore);
        this.playDataCenter = new PlayDataCenter(dataStore);
        this.playerCallback = new PlayerCallback();
        this.gravityDetector = new GravityDetector(activity);

        // Passes 1, so only targets are computed and no animation runs; polyView is not attached
        // yet.
        updateLayoutHeight(1);
    }


    /**
     * Resizes polyView in response to drag deltas and animates it back, writing each new height to
     * targetHeight and to the host through setScreenSize.
     */
    private class HeightController implements HeightAdjuster {

        static final int BASE_DURATION_MS = 80; // 动画基础时间
        static final int DURATION_DIVISOR = 15; // 动画时间除数因子，决定路程长短导致动画时长变化因子
        /**
         * Used only while defaultHeight is not positive; then the short side is the growth cap.
         */
        private int cachedMaxHeight;
        private int cachedMinHeight;

        /**
         * Computed once and cached: with a short side of 1080 this is 1080 * 9 / 16 = 607 in
         * integer math.
         */
        private int getMinHeight() {
            if (cachedMinHeight == 0) {
                cachedMinHeight = ScreenUtils.getShortSide() * 9 / 16;
            }
            return cachedMinHeight;
        }

        private int getMaxHeight() {
            if (PlayerModuleFacade.this.defaultHeight > 0) {
                return PlayerModuleFacade.this.defaultHeight;
            }
            if (cachedMaxHeight == 0) {
                cachedMaxHeight = ScreenUtils.getShortSide();
            }
            return cachedMaxHeight;
        }

        private int getScreenHeight() {
            return ScreenUtils.getShortSide();
        }

        @Override
        public boolean increaseHeight(int i) {
            if (PlayerModuleFacade.this.polyView == null) {
                return false;
            }
            if(!PlayerModuleFacade.this.fitsAspectRatio){
                return false;
            }
            ViewGroup.LayoutParams layoutParams = PlayerModuleFacade.this.polyView.getLayoutParams();
            if (layoutParams == null) {
                return false;
            }
            int screenHeight = getScreenHeight();
            int width = layoutParams.width;
            int height = layoutParams.height;
            boolean canFix = height < screenHeight;
            if (canFix) {
                layoutParams.height += i;
                layoutParams.height = Math.min(getMaxHeight(), layoutParams.height);
                PlayerModuleFacade.this.targetHeight = layoutParams.height;
                PlayerModuleFacade.this.setScreenSize(ScreenUtils.getShortSide(), PlayerModuleFacade.this.targetHeight);
                PlayerModuleFacade.this.polyView.setLayoutParams(layoutParams);
            }

            return canFix;
        }


        @Override
        public boolean decreaseHeight(int i) {
            if (PlayerModuleFacade.this.polyView == null) {
                return false;
            }
            if(!PlayerModuleFacade.this.fitsAspectRatio){
                return false;
            }
            ViewGroup.LayoutParams layoutParams = PlayerModuleFacade.this.polyView.getLayoutParams();
            if (layoutParams == null) {
                return false;
            }
            int minHeight = getMinHeight();
            int width = layoutParams.width;
            int height = layoutParams.height;
            boolean canFix = height > minHeight;
            if (canFix) {
                layoutParams.height = layoutParams.height + i;
                layoutParams.height = Math.max(getMinHeight(), layoutParams.height);
                PlayerModuleFacade.this.targetHeight = layoutParams.height;
                PlayerModuleFacade.this.setScreenSize(ScreenUtils.getShortSide(), PlayerModuleFacade.this.targetHeight);
                PlayerModuleFacade.this.polyView.setLayoutParams(layoutParams);
            }
            return canFix;
        }

        @Override
        public void restoreHeight(boolean isUpFix) {

            int height = PlayerModuleFacade.this.polyView.getLayoutParams().height;
            int dest = isUpFix ? PlayerModuleFacade.this.defaultHeight : getMinHeight();

            int duration = BASE_DURATION_MS + Math.abs(height - dest) / DURATION_DIVISOR;
            // Stops any running animation before the new one so an older animator cannot keep
            // writing the height.
            cancelHeightAnimation();

            PlayerModuleFacade.this.heightAnimator = ValueAnimator.ofInt(height, dest);
            PlayerModuleFacade.this.heightAnimator.setDuration(duration);
            PlayerModuleFacade.this.heightAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
            PlayerModuleFacade.this.heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int intValue = (Integer) animation.getAnimatedValue();
                    // The view may be cleared by destroy while the animation runs; frames after
                    // that are ignored.
                    if (PlayerModuleFacade.this.polyView == null) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = PlayerModuleFacade.this.polyView.getLayoutParams();
                    layoutParams.height = PlayerModuleFacade.this.targetHeight = intValue;
                    PlayerModuleFacade.this.setScreenSize(ScreenUtils.getShortSide(), PlayerModuleFacade.this.targetHeight);
                    PlayerModuleFacade.this.polyView.setLayoutParams(layoutParams);
                }
            });
            PlayerModuleFacade.this.heightAnimator.start();

        }
    }

    /**
     * Removes listeners before cancel so no update or end callback of the old animator runs.
     */
    private void cancelHeightAnimation() {
        if (PlayerModuleFacade.this.heightAnimator != null) {
            PlayerModuleFacade.this.heightAnimator.removeAllUpdateListeners();
            PlayerModuleFacade.this.heightAnimator.removeAllListeners();
            PlayerModuleFacade.this.heightAnimator.cancel();
            PlayerModuleFacade.this.heightAnimator = null;
        }
    }

    /**
     * Sets targetHeight and defaultHeight from the active video and decides whether drag resizing
     * is allowed. playTypeWhenInit is 1 from the constructor, 2 from updateVideoList and 3 from
     * updateVideoInfo; only 3 can animate.
     */
    private void updateLayoutHeight(int playTypeWhenInit) {
        // With the feature off or outside Default mode the height is always a fixed 16:9 frame of
        // the short side and dragging is off.
        if (!PlaybackHelper.isFeatureTwoEnabled() || !(displayMode == ShareChannel.Default)) {
            this.targetHeight = (int) (9.0F * ScreenUtils.getShortSide() / 16);
            this.defaultHeight = this.targetHeight;
            this.fitsAspectRatio = false;
            return;
        }
        VideoInfo v = null;
        if (playDataCenter != null) {
            v = playDataCenter.getActiveVideo();
        }
        if (v == null) {
            this.targetHeight = (int) (9.0F * ScreenUtils.getShortSide() / 16);
            this.defaultHeight = this.targetHeight;
            this.fitsAspectRatio = false;
        } else {
            int w = v.getVideoWidth();
            int h = v.getVideoHeight();
            if (w > 0 && h > 0) {
                float currentRatio = w * 1.0F / h;
                // Example with short side 1080: a 1440x1080 video has ratio 1.33, inside [1,
                // 16/9), so height is 1080 * 1080 / 1440 = 810; a portrait video gets the full
                // 1080; a 21:9 video gets 607 and cannot be dragged.
                if (currentRatio >= 1.0F && currentRatio < 16.0F / 9) {//自适应视频
                    this.targetHeight = (int) (ScreenUtils.getShortSide() * h * 1.0F / w);
                    this.defaultHeight = this.targetHeight;
                    this.fitsAspectRatio = true;
                } else if (currentRatio < 1.0F) {// 竖向视频
                    this.targetHeight = ScreenUtils.getShortSide();
                    this.defaultHeight = this.targetHeight;
                    this.fitsAspectRatio = true;
                } else {// > 16/9
                    this.targetHeight = (int) (9.0F * ScreenUtils.getShortSide() / 16);
                    this.defaultHeight = this.targetHeight;
                    //宽屏视频暂不滑动
                    this.fitsAspectRatio = false;
                }
            } else {//异常视频，固定高度16：9
                this.targetHeight = (int) (9.0F * ScreenUtils.getShortSide() / 16);
                this.defaultHeight = this.targetHeight;
                this.fitsAspectRatio = false;
            }
        }
        // Only reached in Default mode with the feature on; animates to the new default height in
        // portrait after a play request. polyView must be attached here, which updateVideoInfo
        // ensures before it calls this.
        if (playTypeWhenInit == 3 && !UiUtils.isLandscape(activity) && (displayMode == ShareChannel.Default || (displayMode == ShareChannel.Square && PlayModeManager.getInstance().getMode() == 2))) {
            int height = this.polyView.getLayoutParams().height;
            int dest = this.defaultHeight;

            // Same timing rule as restoreHeight: 80 ms plus one ms per 15 pixels travelled.
            int duration = 80 + Math.abs(height - dest) / 15;
            cancelHeightAnimation();

            this.heightAnimator = ValueAnimator.ofInt(height, dest);
            this.heightAnimator.setDuration(duration);
            this.heightAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
            this.heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int intValue = (Integer) animation.getAnimatedValue();
                    if (polyView == null) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = polyView.getLayoutParams();
                    layoutParams.height = targetHeight = intValue;
                    setScreenSize(ScreenUtils.getShortSide(), targetHeight);
                    polyView.setLayoutParams(layoutParams);
                }
            });
            this.heightAnimator.start();
        }
    }
    public static void resetStatics(){
        sEnabled = false;
        SwitchFlags.resetFlags();
    }

    @Override
    public int applyOrientation(boolean landscape) {
        if (landscape) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return targetHeight;
    }

    @Override
    public HeightAdjuster getStyleConfig() {
        if (heightController == null) {
            heightController = new HeightController();
        }
        return heightController;
    }

    /**
     * 直接分发命令
     *
     * @param command 命令
     * @param data    数据
     */
    @Override
    public int dispatchCommand(int command, Object... data) {
        switch (command) {
            case 1:
                if (component != null) {
                    component.sendEvent(PlayerEvent.data_onVideoDataUpdate, null);
                }
                break;
            case 2:
                if (component != null) {
                    component.sendEvent(PlayerEvent.user_performSingleTapEvent, null);
                }
                break;
            case 3:
                if (component != null) {
                    component.sendEvent(PlayerEvent.user_changePlayerViewStatus, null);
                }
                break;
            case 4:
                PlayerState state = new PlayerState();
                state.setActive(true);
                handlePlayerEvent(PlayerEvent.user_changeToFloatPlay, state);
                break;
            case 5:
                if (viewHost == null || viewHost.dispatchCommand(263, new Object[0]) != 1) {
                    break;
                }
                return 1;
            case 6:
                if (viewHost == null || viewHost.dispatchCommand(265, new Object[0]) != 1) {
                    break;
                }
                return 1;
            case 7:
                if (viewHost != null) {
                    viewHost.dispatchCommand(270, data);
                }
                break;
            case 8:
                if (viewHost != null) {
                    viewHost.dispatchCommand(269, new Object[0]);
                }
                break;
            default:
                break;
        }

        return 0;
    }

    @Override
    public String getVideoId() {

        if (viewHost != null) {
            return viewHost.getPlayerName();
        }

        return null;
    }

    @Override
    public void setScreenSize(int screenWidth, int screenHeight) {
        if (viewHost != null) {
            viewHost.updateLayout(screenWidth, screenHeight);
        }
    }

    /**
     * 初始化视频列表
     *
     * @param currentPlay     当前播放的视频
     * @param currentPosition 当前的序号
     * @param videos          视频列表
     */
    @Override
    public void updateVideoList(VideoInfo currentPlay, int currentPosition, List<VideoInfo> videos) {
        if (currentPlay != null) {
            playDataCenter.setCurrentVideo(currentPlay);
        }

        if (videos != null && !videos.isEmpty()) {
            if (currentPosition < 0 || currentPosition >= videos.size()) {
                currentPosition = 0;
            }
            playDataCenter.setCurrentIndex(currentPosition);
            playDataCenter.setVideoList(videos);
            playDataCenter.setCurrentVideo(videos.get(currentPosition));
        }
        // Passes 2, so heights follow the new current video without an animation; then host
        // command 273 is sent.
        updateLayoutHeight(2);
        if (viewHost != null) {
            viewHost.dispatchCommand(273, new Object[0]);
        }
    }

    @Override
    public void startPlayback() {

        if (gravityDetector != null) {
            gravityDetector.initSensor(new TipListener());
        }

        if(displayMode != ShareChannel.View) {
            networkMonitor = new NetworkStateMonitor(activity, new NetworkListener());
        }
    }

    @Override
    public void pausePlayback() {

        if (networkMonitor != null) {
            networkMonitor.start();
        }

        if (viewHost != null) {
            viewHost.onResume();
        }
    }

    @Override
    public void stopPlayback() {
        if (gravityDetector != null) {
            if (isDefaultMode()) {
                if (viewHost != null && viewHost.dispatchCommand(258, new Object[0]) != 1) {
                    gravityDetector.start();
                }
            }
        }
        if (viewHost != null) {
            viewHost.onPause();
        }
        if (polyView != null && viewHost != null && playDataCenter.getActiveVideo() != null) {
            polyView.setActiveStatus(true);
        }
    }

    @Override
    public void resetPlayer() {
        if (gravityDetector != null) {
            gravityDetector.stop();
        }
        if (viewHost != null) {
            viewHost.onStop();
        }
        if (polyView != null) {
            polyView.setActiveStatus(false);
        }
    }

    @Override
    public void hideControls() {

        if (networkMonitor != null) {
            networkMonitor.stop();
        }

        if (viewHost != null) {
            viewHost.onStart();
        }
    }

    @Override
    public void destroy() {

        if (gravityDetector != null) {
            gravityDetector.release();
        }

        if (networkMonitor != null) {
            networkMonitor.stop();
        }

        if (viewHost != null) {
            viewHost.destroy();
        }

        // Clears the mediator's colleagues before the store reference is dropped so no component
        // keeps receiving events.
        dataStore.clearColleagues();
        playerState = 0;
        dataStore = null;
        polyView = null;
        viewHost = null;
        callback = null;
        activity = null;
        this.gravityDetector = null;
        this.networkMonitor = null;
        playDataCenter.reset();
        playDataCenter = null;
    }

    @Override
    public void onNewIntent() {
        if (component != null) {
            component.sendEvent(PlayerEvent.user_playNewVideoFromOnNewIntent, null);
        }
    }

    @Override
    public void onConfigurationChanged() {
        if (viewHost != null) {
            viewHost.onConfigurationChanged();
        }
        boolean land = UiUtils.isLandscape(activity);
        if (displayMode == ShareChannel.Default || displayMode == ShareChannel.Square) {
            CommonViewUtils.setFullScreenMode(activity, land);
        }
    }

    @Override
    public void attachPolyView(@NonNull PolyView view) {
        this.polyView = view;
    }

    @Override
    public void setCallback(PrimaryPlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exitFullScreen() {
        if (viewHost != null) {
            viewHost.dispatchCommand(267, new Object[0]);
        }
    }

    @Override
    public void enterFullScreen() {
        if (viewHost != null) {
            viewHost.dispatchCommand(268, new Object[0]);
        }
    }

    @Override
    public void setPlaylist(List<KdVideoItem> own) {
    }

    /**
     * @param pos 播放位置
     */
    @Override
    public void seekTo(int pos) {
        if (viewHost != null) {
            final boolean hasVideo = viewHost.dispatchCommand(263, new Object[0]) == 1;
            if (hasVideo) {
                viewHost.dispatchCommand(271, pos);
            } else if (playDataCenter.getActiveVideo() != null) {
                PlaybackHelper.cacheSourceType(playDataCenter.getActiveVideo().getVideoId(), pos);
                updateVideoInfo((VideoInfo) null, 0, (Bundle) null);
            }
        }
    }

    /**
     * 加载新的视频
     *
     * @param videoInfo    视频信息
     * @param feedBackFrom 来源
     * @param bundle       附加参数
     */
    @Override
    public void updateVideoInfo(final VideoInfo videoInfo, final int feedBackFrom, final Bundle bundle) {
        if (polyView == null || playDataCenter == null) {
            if (Logger.isDebug()) {
                Logger.d(TAG, "can't perform executePlay");
            }
            return;
        }
        if (HpManager.getInstance(AppContext.getContext()).checkIfHpEmpty()) {
            return;
        }
        // Marked active before the host switch so the view counts as playing even if no host can
        // be built.
        polyView.setActiveStatus(true);

        playDataCenter.getActiveVideo();
        if (videoInfo != null) {
            playDataCenter.setPendingVideo((VideoInfo)null);
        }
        if (Logger.isDebug()) {
            Logger.i(TAG, "go to play");
        }
        switchToNativePlayer();
        if (viewHost != null) {
            viewHost.onVideoChanged(videoInfo, feedBackFrom, false);
        } else if (Logger.isDebug()) {
            Logger.d(TAG, "not go to play");
        }
        updateLayoutHeight(3);
    }


    @Override
    public boolean isPlaying() {
        if (viewHost == null) {
            return false;
        }
        if (viewHost.dispatchCommand(260, new Object[0]) == 1) {
            return true;
        }
        if (displayMode != ShareChannel.Default || !UiUtils.isLandscape(activity) || !this.playerCallback.hasCallback()) {
            return viewHost.onBackPressed();
        }
        viewHost.dispatchCommand(257, new Object[0]);
        UiUtils.setLandscape(activity, false);
        if (TextUtils.isEmpty(CommonViewConfig.currentTag) && (activity instanceof PlayerActivityV2)) {
            CommonViewUtils.resetScreenMode(true, activity);
        }
        return true;
    }

    @Override
    public void pauseWithWaitingTip() {
        if (viewHost != null) {
            viewHost.dispatchCommand(266, new Object[0]);
        }
    }

    @Override
    public void stopPlay(int stopSource) {
        if (viewHost != null) {
            viewHost.stopPlay(false);
        }
        if (polyView != null) {
            polyView.setActiveStatus(false);
        }
        this.playDataCenter.reset();

        if (callback != null) {
            // Only sources 1, 7 and 8 tell the callback status 6.
            switch (stopSource) {
                case 1:
                case 7:
                case 8:
                    callback.onPlayerStatusChange(6);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    @Override
    public void setEventSink(PlayerEventChannel adapter) {
        this.eventChannel = adapter;
    }

    @Override
    public void detachPlayer() {
        if (viewHost != null) {
            final int state = getPlayerState();
            if (state == 1) {
                // Queried before the detach, since the host answers from its own state. This only
                // runs when the native host is active (state 1).
                boolean hasPlayed = viewHost.dispatchCommand(264, new Object[0]) == 1;
                viewHost.detachPlayer();
                PlayerStatusRecorder.getInstance().record(hasPlayed);
                PlayerStatisticsCollector.getInstance().setPlayType(2);
            }
        }
    }

    @Override
    public void setAutoPlayNextCondition(boolean active) {
        if (component != null) {
            PlayerState playerState = new PlayerState();
            playerState.setActive(active);
            component.sendEvent(PlayerEvent.auto_play_next_condition_change, playerState);
        }
    }

    /**
     * True only in Default mode with a callback, the condition for any gravity rotation.
     */
    private boolean isDefaultMode() {
        return callback != null && displayMode == ShareChannel.Default;
    }

    /**
     * 更新重力行为
     */
    private void updateGravity(boolean enable) {
        boolean able = enable && isDefaultMode();
        if (gravityDetector != null) {
            if (able) {
                gravityDetector.start();
            } else {
                gravityDetector.stop();
            }
        }
    }

    /**
     * Both directions send host command 257 before the activity orientation is changed.
     */
    private class TipListener implements GravityDetector.OrientationListener {

        @Override
        public void onPortrait() {
            if (viewHost != null) {
                viewHost.dispatchCommand(257, new Object[0]);
            }
            UiUtils.setLandscape(activity, false);
        }

        @Override
        public void onLandscape() {
            if (viewHost != null) {
                viewHost.dispatchCommand(257, new Object[0]);
            }
            UiUtils.setLandscape(activity, true);
        }
    }

    /**
     * Always requests state 1. An existing native host is reused as is, without rebinding; any
     * other host is destroyed and replaced by a new native one.
     */
    private void switchToNativePlayer() {
        playerState = 1;
        if (Logger.isDebug()) {
            Logger.i(TAG, "request use " + playerState + " view play");
        }

        PlayerViewHost nextHost = null;
        switch (playerState) {
            case 1:
                if (viewHost instanceof PlayerModuleNativeImpl) {
                    Logger.i(TAG, "continue use native view play");
                } else {
                    nextHost = new PlayerModuleNativeImpl(activity, displayMode, playerType, playerCallback);
                }
                break;
            default:
                break;
        }
        if (nextHost != null) {
            if (viewHost != null) {
                if (Logger.isDebug()) {
                    Logger.i(TAG, "create a new player impl");
                }
                // The old host is destroyed before the replacement binds, so two hosts never share
                // the data store.
                viewHost.destroy();
                viewHost = null;
            }
            if (polyView != null) {
                polyView.setPlayStyle(displayMode, playerState);
                viewHost = nextHost;
                // Bind the data store, attach to the view, then call pauseUi, in that order.
                // Without a polyView no host is kept, and later calls do nothing.
                viewHost.bindHost(dataStore);
                viewHost.attachContainer(polyView);
                viewHost.pauseUi();
            } else {
                viewHost = null;
                if (Logger.isDebug()) {
                    Logger.d(TAG, "not allow perform play,because dirty data mPolyView is null");
                }
            }
        }
    }

    /**
     * Turns host callbacks into status codes for the PrimaryPlayerCallback and named events for
     * the event channel.
     */
    private class PlayerCallback implements PlayerCallbackApi {

        @Override
        public void setGravityEnabled(boolean show) {
            updateGravity(show);
        }

        @Override
        public PlayDataCenter getPlayDataCenter() {
            return PlayerModuleFacade.this.getPlayDataCenter();
        }

        @Override
        public boolean hasCallback() {
            return callback != null;
        }


        @Override
        public void notifySize(int pos, int duration) {
            if (eventChannel != null) {
                lastEventName = "onPlayProgressChange";
                eventChannel.onPlayerEventSimpleChannel(lastEventName, pos, duration, null);
            }
        }

        @Override
        public void notifyState(int state) {
            switch (state) {
                case 1:
                    notifyPlayerStatus(2);
                    break;
                case 2:
                    notifyPlayerStatus(3);
                    if (eventChannel != null) {
                        lastEventName = "onPrepare";
                        eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                    }
                    break;
                case 3:
                    if (eventChannel != null) {
                        lastEventName = "onError";
                        eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                    }
                    break;
                case 4:
                    if (eventChannel != null) {
                        lastEventName = "onStart";
                        eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                    }
                    break;
                case 5:
                    if (eventChannel != null) {
                        lastEventName = "onPause";
                        eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                    }
                    break;
                case 6:
                    if (eventChannel != null) {
                        lastEventName = "onBuffer";
                        eventChannel.onPlayerEventSimpleChannel(lastEventName, 1, 0, null);
                    }
                    break;
                case 7:
                    if (eventChannel != null) {
                        lastEventName = "onBuffer";
                        eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int runAction(int flags) {
            int result = 0;
            switch (flags) {
                case 134:
                    result = playNextVideo();
                    break;
                case 135:
                    result = playPreviousVideo();
                    break;
                case 136:
                    if (eventChannel != null) {
                        lastEventName = "onComplete";
                        eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                    }
                    break;
                case 137:
                    if (callback != null && callback.allowAutoPlayNextVideo()) {
                        result = 1;
                    }
                    break;
                default:
                    break;
            }
            return result;
        }
    }

    /**
     * 播放下一个视频
     *
     * @return 切换成功返回 1，否则返回 0
     */
    private int playNextVideo() {
        // Square mode never switches videos here, so 0 is returned even when a next item exists.
        if (displayMode == ShareChannel.Square) {
            return 0;
        }
        VideoInfo item = playDataCenter.getNextVideo();
        if (item != null) {
            updateVideoInfo(item, 0, (Bundle) null);
            // Status 0 is reported after the new video is already handed to the host.
            notifyPlayerStatus(0);
            return 1;
        }
        return 0;
    }

    /**
     * 播放上一个视频
     *
     * @return 切换成功返回 1，否则返回 0
     */
    private int playPreviousVideo() {
        // Mirrors playNextVideo in the other direction, with the same Square rule.
        if (displayMode == ShareChannel.Square) {
            return 0;
        }
        VideoInfo item = playDataCenter.getPreviousVideo();
        if (item != null) {
            updateVideoInfo(item, 0, (Bundle) null);
            notifyPlayerStatus(0);
            return 1;
        }
        return 0;
    }

    /**
     * 通知播放状态
     *
     * @param status 状态
     */
    private void notifyPlayerStatus(int status) {
        if (callback != null) {
            callback.onPlayerStatusChange(status);
        }
    }

    // 播放器组件
    private class EventAdapter extends PlayerComponent {
        /**
         * Binds to the shared store so events sent by other colleagues reach handlePlayerEvent.
         */
        public EventAdapter(DataStore store) {
            super(store);
        }

        @Override
        protected Object provideData(CustomDataKey key) {
            return PlayerModuleFacade.this.provideCustomData(key);
        }

        @Override
        protected void onEvent(PlayerEvent event, PlayerState state) {
            handlePlayerEvent(event, state);
        }
    }

    private void flushPending() {
    }


    /**
     * Every key is answered with null.
     */
    private Object provideCustomData(CustomDataKey key) {
        return null;
    }

    /**
     * Routes component events by type; each branch sends at most one named event, and events not
     * listed are ignored.
     */
    private void handlePlayerEvent(PlayerEvent event, PlayerState state) {
        if (event == PlayerEvent.user_keyBack) {
            // Back exits only when isPlaying did not consume it; Square mode with feature one on
            // sends Back to the channel instead of exiting.
            if (!isPlaying()) {
                if (PlaybackHelper.isFeatureOneEnabled() && eventChannel != null && displayMode == ShareChannel.Square) {
                    lastEventName = "Back";
                    eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                } else {
                    // 默认动作
                    PlaybackHelper.exitPlayer(activity, PlaybackHelper.shareEnabled);
                }
            }
        } else if (event == PlayerEvent.user_toggleScreen) {
            // Square mode lets the channel decide; Default flips the activity orientation; other
            // modes do nothing.
            boolean land = UiUtils.isLandscape(activity);
            if (displayMode == ShareChannel.Square) {
                if (eventChannel != null) {
                    lastEventName = "ToggleScreen";
                    eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                }
            } else if (displayMode == ShareChannel.Default) {
                if (land) {
                    UiUtils.setLandscape(activity, false);
                } else {
                    UiUtils.setLandscape(activity, true);
                }
            }
        } else if (event == PlayerEvent.user_click_reload_play) {
            reloadVideo();
        } else if (event == PlayerEvent.user_click_retry_play) {
            if (eventChannel != null) {
                lastEventName = "RePlay";
                eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
            }
            // An active state retries with source 0; an inactive or missing state uses source 2.
            if (state != null && state.isActive()) {
                updateVideoInfo((VideoInfo) null, 0, (Bundle) null);
            } else {
                updateVideoInfo((VideoInfo) null, 2, (Bundle) null);
            }
        } else if (event == PlayerEvent.user_click_stop_play) {
            if (displayMode == ShareChannel.Square) {
                int playMode = PlayModeManager.getInstance().getMode();
                // In Square mode, play mode 2 or a state position of 100 lets the host stop play
                // itself. Otherwise the stop goes to the event channel.
                if (playMode == 2
                        || (state != null && state.getPosition() == 100)) {
                    if (viewHost != null) {
                        viewHost.stopPlay(true);
                    }
                } else if (eventChannel != null) {
                    lastEventName = "StopPlay";
                    eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                }
            } else {
                if (viewHost != null) {
                    viewHost.stopPlay(true);
                }
            }
        } else if (event == PlayerEvent.ui_onTipLayerShow) {
            // The tip layer listener travels in Message.obj, null when no state is given.
            if (eventChannel != null) {
                Message msg = new Message();
                msg.obj = state != null ? state.getTipLayerListener() : null;
                lastEventName = "onPlayerTipLayerShow";
                eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, msg);
            }
        } else if (event == PlayerEvent.auto_pre_cache_next) {
            if (eventChannel != null) {
                lastEventName = "onCanAutoPreCacheNextVideo";
                eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
            }
        } else if (event == PlayerEvent.user_double_click) {
            if (eventChannel != null) {
                lastEventName = "doubleClick";
                eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
            }
            if (callback != null) {
                // Reports status 6, the same code stopPlay sends for sources 1, 7 and 8.
                callback.onPlayerStatusChange(6);
            }
        } else if (event == PlayerEvent.player_recycle_play) {
            // This branch and the next read state.getPosition(), so the sender must pass a state.
            if (eventChannel != null) {
                lastEventName = "onRepeatPlay";
                eventChannel.onPlayerEventSimpleChannel(lastEventName, state.getPosition(), 0, null);
            }
        }else if (event == PlayerEvent.player_showOrHide_ctrl_ui) {
            if (eventChannel != null) {
                lastEventName = "playerUiShowOrHide";
                eventChannel.onPlayerEventSimpleChannel(lastEventName, state.getPosition(), 0, null);
            }
        }
    }

    @Override
    public String getVideoTitle() {
        // Returns the name of the last event sent to the event channel, or null before any was
        // sent.
        return lastEventName;
    }

    /**
     * Written before each event channel send; shared by every branch that sends.
     */
    private String lastEventName;

    @Override
    public PlayDataCenter getPlayDataCenter() {
        return playDataCenter;
    }

    private void reloadVideo() {
        // A host that consumed the reload click handled it, and Square mode is only told onPrepare.
        // Otherwise the active video is started again with source -1.
        if (viewHost != null && viewHost.onUserClickReloadVideo()) {
            // consume
            Logger.d(TAG, "inner have consume onUserClickReLoadVideo event");
            if(displayMode == ShareChannel.Square){
                if (eventChannel != null) {
                    lastEventName = "onPrepare";
                    eventChannel.onPlayerEventSimpleChannel(lastEventName, 0, 0, null);
                }
            }
        } else {
            updateVideoInfo((VideoInfo) null, -1, (Bundle) null);
        }
    }

    /**
     * Only forwarded while a host exists and a video is active; the host's answer only decides
     * what is logged.
     */
    private void onNetworkChanged(NetworkUtils.NetworkState state) {
        Logger.i(TAG, "onNetworkChange:" + state);
        if (viewHost != null && (playDataCenter != null && playDataCenter.getActiveVideo() != null)) {
            if (viewHost.onNetworkChanged(state)) {
                Logger.d(TAG, "have deal with network change:" + state);
            } else {
                Logger.d(TAG, "should handle onNetworkChange:" + state);
            }
        } else {
            Logger.d(TAG, "onNetworkChange: should ignore,because not play");
        }
    }

    private class NetworkListener implements NetworkStateMonitor.Listener {

        @Override
        public void onNetworkChanged(NetworkUtils.NetworkState state) {
            PlayerModuleFacade.this.onNetworkChanged(state);
            // Posted after the player has handled the change; any state but OFF counts as
            // connected.
            EventBus.getDefault().post(new NetworkChangeEvent(state != NetworkUtils.NetworkState.OFF));
        }

        @Override
        public void onPhoneStateChanged(int type) {
            if (viewHost != null) {
                // Type 0 sends host command 262; every other type sends 261.
                if (type == 0) {
                    viewHost.dispatchCommand(262, new Object[0]);
                } else {
                    viewHost.dispatchCommand(261, new Object[0]);
                }
            }
        }

        @Override
        public void onScreenStateChanged(int status) {
            // Only status 2 reaches the host, as command 272; other screen states are ignored.
            if (status == 2) {
                if (viewHost != null) {
                    viewHost.dispatchCommand(272, new Object[0]);
                }
            }
        }
    }
}
