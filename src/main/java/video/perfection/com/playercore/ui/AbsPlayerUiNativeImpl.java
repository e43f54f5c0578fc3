/*
 * Abstract base for a player overlay view: a RelativeLayout that inflates a layout supplied by a
 * subclass, binds a mini progress bar, a tip layer and a spinner loading image, and forwards
 * clicks, seek and touch events to a PlayerUiLogicManager. The owner must call
 * setPlayerUiLogicManager before inflateLayout, because bindViews reads the player mode and source
 * from that manager. setMediator wraps a DataStore in a PlayerComponent bridge. Player events go
 * out through that bridge, and the events it receives are routed into onMediatorEvent, which
 * updates the tip layer and rebinds the poster on data updates. release drops the manager, bridge
 * and tip layer, after which the tip and click paths that check these fields return early.
 */
package video.perfection.com.playercore.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldevik.fragment.PlayerUi;
import com.daldevik.fragment.PlayerUiLogicManager;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PlayerUiEvents;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.kg.v1.monitor.PlayerStateFlags;
import com.kg.v1.player.mediator.DataStore;
import com.kg.v1.player.mediator.PlayerComponent;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;
import com.kg.v1.statistics.InteractionStatistics;

import java.util.HashMap;

import lab.com.commonview.recyclerview.view.SpinnerDrawable;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.UiUtils;

/**
 * @description 播放器的ui组合
 */
public abstract class AbsPlayerUiNativeImpl extends RelativeLayout implements View.OnClickListener,
        PlayerUi, PlayerUiEvents {

    private static final String TAG = "AbsPlayerUiNativeImpl";

    /**
     * Layout inflated into this view by inflateLayout; it must contain the tip layer id, since
     * bindViews uses that view without a null check.
     */
    protected abstract int getLayoutRes();

    /**
     * Page code passed to ShareBean and reported as the page field of share statistics.
     */
    public abstract int getPageDef();

    /**
     * Bridge created by setMediator; null before that and after release, so onPlayerEvent, hideTip
     * and showTipInternal check it before sending.
     */
    protected PlayerComponent mediator;
    /**
     * 播放控制的逻辑代理
     */
    protected PlayerUiLogicManager uiLogicManager;
    /**
     * 进度条
     */
    protected ProgressBar progressBar;
    /**
     * 提示层
     */
    protected UiPlayerTipLayer tipLayer;
    /**
     * loading
     */
    protected ImageView loadingView;

    /**
     * Spinner drawn in loadingView; created only when bindViews finds that view, then started or
     * stopped by setInterceptEnabled.
     */
    private SpinnerDrawable loadingDrawable;

    protected PlayerStateFlags playLogicStatus;

    /**
     * Time in milliseconds of the last click that passed the debounce window.
     */
    private long lastClickTime;

    public AbsPlayerUiNativeImpl(Context context) {
        this(context, null);
    }

    public AbsPlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsPlayerUiNativeImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void onClick(View v) {
        if (v == null) {
            return;
        }
        // 忽略 300ms 内的重复点击
        final long time = System.currentTimeMillis();
        // With the positive-difference check, a clock that moved backwards never blocks a click.
        // Example: last click at 10000 and a new one at 10250 gives 250, which is dropped; at
        // 10400 it gives 400, which is accepted. A dropped click leaves lastClickTime unchanged.
        if (time - lastClickTime > 0 && time - lastClickTime < 300L) {
            return;
        }
        lastClickTime = time;
        // Clicks with no manager, or before playback has begun, are dropped, although they have
        // already reset the debounce timestamp above.
        if (uiLogicManager == null || !uiLogicManager.getPlayLogicStatus().isHasPlay()) {
            if (Logger.isDebug()) {
                Logger.d(TAG, "ignore ui click, because not onPrepare");
            }
            return;
        }
        onViewClicked(v);
    }

    protected void onViewClicked(View v) {

    }

    @Override
    public void onConfigChanged() {
        // Orientation is read from the context, not from a Configuration argument, and then handed
        // to updateLandscape.
        boolean isLand = UiUtils.isLandscape(getContext());
        if (Logger.isDebug()) {
            Logger.i(TAG, "onConfigurationChanged isLand = " + isLand);
        }
        updateLandscape(isLand);
    }

    @Override
    public void setPlayerUiLogicManager(PlayerUiLogicManager playerUiLogicManager) {//配置播放的控制器类
        uiLogicManager = playerUiLogicManager;
    }

    @Override
    public boolean isUiReady() {
        return false;
    }

    @Override
    public Message dispatchUiEvent(String cmd, int arg1, Message message) {
        // Commands are matched by string. Only the play-status query can return a value: a new
        // Message with arg1 set to 1, and only while the manager holds a player. Every other path
        // ignores the passed-in message and returns null.
        switch (cmd) {
            // Ticking is paused while the user drags. finishSeek seeks to arg1 first and only then
            // resumes ticking.
            case "uiEvent_from_startSeek":
                if (uiLogicManager != null) {
                    uiLogicManager.setProgressTicking(false);
                }
                break;
            case "uiEvent_from_finishSeek":
                if (uiLogicManager != null) {
                    uiLogicManager.seekTo(arg1);
                    uiLogicManager.setProgressTicking(true);
                }
                break;
            case "uiEvent_query_inPlayStatus":
                if (uiLogicManager != null && uiLogicManager.getPlayer() != null) {
                    message = new Message();
                    message.arg1 = 1;
                    return message;
                }
                break;
            case "uiEvent_from_onTouch":
                // arg1 is passed through unchanged as a controller action code.
                if (uiLogicManager != null) {
                    uiLogicManager.onControllerAction(arg1);
                }
                break;
            // Each share command is passed on as its own string, so share can pick the matching
            // channel.
            case "What_uiEvent_share_facebook":
                share("What_uiEvent_share_facebook");
                break;
            case "What_uiEvent_share_line":
                share("What_uiEvent_share_line");
                break;
            case "What_uiEvent_share_whatsapp":
                share("What_uiEvent_share_whatsapp");
                break;
            case "What_uiEvent_share_viber":
                share("What_uiEvent_share_viber");
                break;
            default:
                break;
        }
        return null;
    }

    private void share(String cmd) {
        // Builds one ShareBean from the active video and page code and opens the matching channel
        // with the hosting Activity. It then reports share_click_btn with the page, source and
        // video id, whichever channel matched.
        final PlayDataCenter playDataCenter = getCurrentPlayData();
        final KdVideoItem kdVideoItem =
                playDataCenter.getActiveVideo().getKdMediaItem();
        ShareBean shareBean = ShareBean.translateFromPerfectVideo(kdVideoItem,
                getPageDef());
        switch (cmd) {
            case "What_uiEvent_share_facebook":
                UserServiceProxy.getInstance().shareToFacebook(getActivity(), shareBean);
                break;
            case "What_uiEvent_share_whatsapp":
                UserServiceProxy.getInstance().shareToWhatsApp(getActivity(), shareBean);
                break;
            case "What_uiEvent_share_line":
                UserServiceProxy.getInstance().shareToLine(getActivity(), shareBean);
                break;
            case "What_uiEvent_share_viber":
                UserServiceProxy.getInstance().shareToViber(getActivity(), shareBean);
                break;
            default:
                break;
        }
        HashMap<String, String> eventData
                = new HashMap<>();
        eventData.put("page", String.valueOf(getPageDef()));
        eventData.put("source", String.valueOf(kdVideoItem.getStatisticFromSource()));
        eventData.put("video_id", kdVideoItem.getVideoId());
        // show_on_top is reported as 0 for a stick-top video and 1 otherwise.
        eventData.put("show_on_top",
                kdVideoItem.isStickTop ? "0" : "1");
        StatisticsManager.reportEventMap("share_click_btn", eventData);
    }

    @Override
    public PlayDataCenter getCurrentPlayDataCenter() {
        return getCurrentPlayData();
    }

    @Override
    public void bindPlayData(PlayDataCenter playData) {//设置当前播放的数据
        // Poster loading is delegated to the tip layer, so bindViews must have run first.
        tipLayer.loadPoster(playData);
    }

    @Override
    public void onUiCommand(Object... message) {
        // Only a first argument that is an Integer equal to 10089 has an effect: it clears the tip
        // layer's tip type. Any other message is ignored.
        if (message != null && message.length > 0 && message[0] instanceof Integer) {
            if ((Integer) message[0] == 10089) {
                tipLayer.clearTipType();
            }
        }
    }

    @Override
    public void refreshPlayer() {//刷新播放器（基本上不用实现）

    }

    @Override
    public void resetProgress() {
        // Hides the bar and zeroes both progress and max, so onProgressUpdate does nothing until
        // onPrepare shows the bar again; the spinner is hidden as well.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setMax(0);
        }
        setLoadingVisible(false);
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }

    @Override
    public void inflateLayout() {
        // Order matters: the views must exist before bindViews looks them up, and tipLayer must be
        // bound before updateLandscape uses it.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        bindViews();
        updateLandscape(UiUtils.isLandscape(getContext()));
    }

    @Override
    public void setPlayLogicStatus(PlayerStateFlags playLogicStatus) {//设置播放生命周期的控制器
        this.playLogicStatus = playLogicStatus;
    }

    @Override
    public void onPrepare() {

        if (uiLogicManager == null) {
            return;
        }
        // With a player present, the tip layer is hidden unless the global sReleased flag is set.
        // That flag is cleared here, so only the first prepare after it was set keeps the tip.
        if (uiLogicManager.getPlayer() != null) {
            if (PlayerModuleFacade.sReleased) {
                if (Logger.isDebug()) {
                    Logger.d(TAG, "re on prepare ,so ignore");
                }
                PlayerModuleFacade.sReleased = false;
            } else {
                tipLayer.hide();
            }
            if (progressBar != null) {
                // Max is set to the player's duration, so progress values use the player's time
                // unit; this is the only place the bar is made visible.
                final int duration = uiLogicManager.getPlayer().getDuration();
                progressBar.setProgress(0);
                progressBar.setMax(duration);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getBoolState(boolean queryResult) {
        // Returns 0 here; showTipInternal calls it and ignores the result.
        return 0;
    }

    @Override
    public void onResumeUi() {

    }

    @Override
    public void onStartUi() {

    }

    @Override
    public void onStopUi() {

    }

    /********************************************
     * 进度条相关接口API start
     ******************************************/

    /**
     * 进度调整，基本上是归一时间/毫秒为单位
     */
    @Override
    public void onProgressUpdate(int current, int max) {
        // Updates are ignored while the bar is missing or hidden, that is between resetProgress
        // and onPrepare; max is not used.
        if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) {
            return;
        }
        animateProgress(current);
    }

    /**
     * One animator is reused for every update; it is created on the first call.
     */
    private ValueAnimator progressAnimator = null;

    public void animateProgress(int current) {
        if (progressBar == null) {
            return;
        }
        // 在 1 秒内平滑地动画到 current + 1000
        final int target = current + 1000;
        // Nothing restarts when the bar already sits on the target. Example: a report of 5000
        // gives a target of 6000, and a repeated report of 5000 while the bar shows 6000 returns
        // here.
        if (progressBar.getProgress() == target) {
            return;
        }
        // A full bar is reset to 0 before the animator reads its starting value.
        if (progressBar.getProgress() == progressBar.getMax()) {
            progressBar.setProgress(0);
        }
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), target);
            progressAnimator.setDuration(1000L);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Frames delivered after the animator has stopped are skipped.
                    if (!animation.isRunning()) {
                        return;
                    }
                    final int value = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(value);
                }
            });
        } else {
            final int pValue = progressBar.getProgress();
            // Later calls animate on from the bar's present value; if that is already past the
            // target, the animation starts from 0 instead. Example: bar at 8000 and target 3000
            // animates from 0 to 3000.
            progressAnimator.setIntValues(pValue > target ? 0 : pValue, target);
        }
        progressAnimator.start();
    }

    @Override
    public void onStateChanged(boolean visible) {

    }

    /********************************************
     * 进度条相关接口API end
     ******************************************/

    @Override
    public void setLoadingVisible(boolean visible) {
        // true shows the view and starts the spinner; false hides it and stops the spinner.
        setInterceptEnabled(visible);
    }

    private void setInterceptEnabled(boolean disable) {
        // Subclasses can turn the spinner off by overriding isLoadingEnabled. Otherwise
        // loadingView and loadingDrawable are used without null checks, so the layout must provide
        // the loading view while this returns true.
        if (!isLoadingEnabled()) {
            return;
        }
        loadingView.setVisibility(disable ? View.VISIBLE : View.GONE);
        if (disable) {
            // Starting only when the spinner is idle avoids restarting it on repeated show calls.
            if (!loadingDrawable.isRunning()) {
                loadingDrawable.start();
            }
        } else {
            loadingDrawable.stop();
        }
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public boolean isTipShowing() {
        // Only a network tip counts as showing; any other tip type returns false.
        return tipLayer != null && tipLayer.isNetworkTip();
    }

    @Override
    public void showTip(AbsUiPlayerTipLayer.TipType type, String msg, boolean orientationBind,
                        Bundle bundle) {
        if (tipLayer == null) {
            return;
        }
        // TipType.Hide is turned into a hide, which also notifies the mediator.
        if (type == AbsUiPlayerTipLayer.TipType.Hide) {
            hideTip();
        } else {
            showTipInternal(type, msg, orientationBind, bundle);
        }
    }

    protected boolean isTipEnabled() {
        return true;
    }

    protected void hideTip() {
        if (tipLayer == null) {
            return;
        }
        tipLayer.hide();
        if (mediator != null) {
            mediator.sendEvent(PlayerEvent.ui_onTipLayerHide, null);
        }
    }

    private void showTipInternal(AbsUiPlayerTipLayer.TipType type, String msg, boolean orientationBind,
                                 Bundle bundle) {
        if (tipLayer == null) {
            if (Logger.isDebug()) {
                Logger.i(TAG, "ui not init finish,so ignore tip");
            }
            return;
        }

        // A plain text tip may not replace a stop-load-for-network tip that is already shown.
        if (type == AbsUiPlayerTipLayer.TipType.SimpleText
                && tipLayer.getCurrentTipLayerType() == AbsUiPlayerTipLayer.TipType.StopLoad4NetWork) {
            if (Logger.isDebug()) {
                Logger.i(TAG, "show tip ignore because of stop load tip has show");
            }
            return;
        }
        // A wifi tip is shown only while a network tip is already showing.
        if (type == AbsUiPlayerTipLayer.TipType.NetWifi) {
            if (!tipLayer.isNetworkTip()) {
                if (Logger.isDebug()) {
                    Logger.i(TAG, "show tip ignore because no net status showing");
                }
                return;
            }
        }
        tipLayer.showTip(type, msg, orientationBind);
        getBoolState(true);
        if (mediator != null) {
            // The shown tip type reaches mediator listeners in a fresh PlayerState.
            final PlayerState state = new PlayerState();
            state.setTipLayerListener(type);
            mediator.sendEvent(PlayerEvent.ui_onTipLayerShow, state);
        }
    }

    protected Activity getActivity() {
        // Null when the view was created with a context that is not an Activity.
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    @Override
    public void onTipAction(int index) {//提示层的一些控制设置

    }

    protected PlayDataCenter getCurrentPlayData() {
        // Null when no manager is set, including after release.
        return uiLogicManager != null ? uiLogicManager.getPlayData() : null;
    }

    protected void bindViews() {
        // The progress bar is optional and null-checked elsewhere. The tip layer and the manager
        // are required here, and the loading view is optional only when isLoadingEnabled returns
        // false.
        progressBar = (ProgressBar) findViewById(R.id.play_progress_mini);
        tipLayer = (UiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
        tipLayer.setPlayerMode(uiLogicManager.getPlayerMode(), uiLogicManager.getSourceFrom());
        tipLayer.setPlayerUICooperation(this);
        loadingView = (ImageView) findViewById(R.id.player_ui_loading_pb);

        if (loadingView != null) {
            // Spinner set up as a white arc trimmed from 0 to 0.5, with no arrow, full alpha and a
            // transparent background.
            loadingDrawable = new SpinnerDrawable(getContext(), loadingView);
            loadingDrawable.setBackgroundColor(R.color.transparent);
            loadingDrawable.setColors(new int[]{getResources().getColor(R.color.white)});
            loadingDrawable.setSize(0);
            loadingDrawable.setScale(1f);
            loadingDrawable.setTrim(0f, 0.5f);
            loadingDrawable.setArrowVisible(false);
            loadingDrawable.setAlpha(0xFF);

            loadingView.setImageDrawable(loadingDrawable);
        }
    }

    protected void updateLandscape(boolean isLandspape) {
        // The base resizes only the tip layer; subclasses may override this to re-lay out their
        // own controls.
        tipLayer.resetLayout(isLandspape);
    }

    private void applyOrientation(boolean isLandspape) {
        // Reports 2 for landscape and 1 for portrait, and passes the same flag to interaction
        // statistics.
        if (isLandspape) {
            StatisticsManager.reportGestureClickVoice(2);
        } else {
            StatisticsManager.reportGestureClickVoice(1);
        }
        InteractionStatistics.getInstance().setVolume(isLandspape);
    }

    @Override
    public int queryPlayState(int code) {
        return 0;
    }

    /**
     * Static, so the saved volume and the muted state are shared by all instances.
     */
    private static boolean volumeMuted = false;
    private static int savedVolume = 0;
    private AudioManager audioManager = null;

    private void initVolume() {
        // Reads the music stream volume once per instance and treats a volume of 0 as muted.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeMuted = savedVolume == 0;
            }
        }
    }

    @Override
    public void onPauseUi() {

    }

    @Override
    public void onDestroyUi() {

    }

    @Override
    public void setMediator(DataStore dataStore) {
        // Each call creates a new bridge bound to the given store.
        mediator = new MediatorBridge(dataStore);
    }

    @Override
    public void release() {
        // After this, calls that check the manager, bridge or tip layer for null return early or
        // do nothing.
        uiLogicManager = null;
        mediator.unregister();
        mediator = null;
        tipLayer = null;
        playLogicStatus = null;
    }

    @Override
    public void notifyStateChange(int newState) {
    }

    @Override
    public void onPlayerEvent(@NonNull PlayerEvent type, @Nullable PlayerState state) {
        // Player events are sent out through the bridge rather than handled here; any that come
        // back arrive in onMediatorEvent.
        if (mediator != null) {
            mediator.sendEvent(type, state);
        }
    }

    protected void onMediatorEvent(PlayerEvent event, PlayerState state) {
        // Every bridge event goes to the tip layer first; a video data update also rebinds the
        // poster from the current play data.
        tipLayer.onPlayerEvent(event, state);
        if (event == PlayerEvent.data_onVideoDataUpdate) {
            bindPlayData(getCurrentPlayData());
        }
    }

    @Override
    public void notifyModeChange(int videoPlayModel) {
        if (uiLogicManager == null) {
            return;
        }
        // The mode value goes straight to the manager as a controller action, the same path that
        // touch events take.
        uiLogicManager.onControllerAction(videoPlayModel);
    }

    @Override
    public ShareChannel getCurrentPlayStyle() {
        return uiLogicManager != null ? uiLogicManager.getPlayerMode() : null;
    }

    /**
     * player mediator proxy
     */
    private class MediatorBridge extends PlayerComponent {

        MediatorBridge(DataStore dataStore) {
            super(dataStore);
        }

        @Override
        protected void onEvent(PlayerEvent event, PlayerState state) {
            // Delegates to the overridable onMediatorEvent, so subclasses can react to events from
            // the shared store.
            AbsPlayerUiNativeImpl.this.onMediatorEvent(event, state);
        }
    }
}
