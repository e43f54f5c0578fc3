/*
 * A player view on top of AbsPlayerUiNativeImpl that adds a mini progress bar, top and bottom
 * controller bars, a gesture layer and a play/pause button. The child views are looked up in
 * bindViews, so methods that touch them assume it has run. Progress comes in through onPrepare
 * (duration and buffered amount), onProgressUpdate and onTipAction, and is mirrored onto both the
 * mini bar and the bottom controller. User actions flow the other way: the gesture layer and both
 * controller bars call back into this view, which forwards seeks and controller requests to
 * uiLogicManager, each guarded against a manager already cleared by release. Play state also
 * drives the window's keep-screen-on flag.
 */
package com.daldevik.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.daldevik.player.playimpl.VideoPlayerView;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.view.GestureLayerView;

import com.kg.v1.background.CardBackgrounds;
import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;

import lab.com.commonview.view.RoundCoverView;

import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.playercore.ui.AbsPlayerUiNativeImpl;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.UiUtils;

public class PlayerUiNativeSimpleImpl extends AbsPlayerUiNativeImpl implements GestureLayerView.PlaybackListener {

    protected static final String TAG = "PlayerUiNativeImpl";

    /**
     * Shown while the full controllers are hidden; it holds positions in the same units as the
     * bottom controller's seek bar.
     */
    private ProgressBar miniProgressBar;
    protected ImageView  pauseButton;
    private boolean isLandscape;
    private UiPlayerControllerTop topController;
    private UiPlayerControllerBottom bottomController;
    private GestureLayerView gestureLayer;
    /**
     * Last state from onStateChanged, cleared by hideLoading; onConfigChanged uses it to redraw
     * the play icon.
     */
    protected boolean isPlaying = false;
    private RoundCoverView coverView;


    public PlayerUiNativeSimpleImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PlayerUiNativeSimpleImpl(Context context) {
        this(context, null);
    }

    public PlayerUiNativeSimpleImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clicks are ignored until the play status reports that playback has started. The pause button
     * then animates and asks the logic manager to take focus.
     */
    @Override
    public void onViewClicked(View v) {
        if (uiLogicManager == null || !uiLogicManager.getPlayLogicStatus().isHasPlay()) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "ignore ui click, because not onPrepare");
            }
            return;
        }
        if (v.getId() == R.id.btn_vertical_pause) {
            AnimUtils.playScaleIn(v);
            if (uiLogicManager != null) {
                uiLogicManager.onFocusChanged(true);
            }
        }
    }

    /**
     * Reads the orientation from the context rather than from a Configuration argument.
     * updateGestureMode runs after the gesture layer learns the new orientation, because it
     * re-checks the orientation itself.
     */
    @Override
    public void onConfigChanged() {
        boolean landscape = UiUtils.isLandscape(getContext());
        isLandscape = landscape;
        if (Logger.isDebug()) {
            Logger.info(TAG, "onConfigurationChanged isLand = " + landscape);
        }
        gestureLayer.setScreenOrientation(landscape);
        updateGestureMode();
        updateLandscape(landscape);
        updatePlayIcon(landscape, isPlaying);
    }

    @Override
    public void onStopUi() {
        super.onStopUi();
    }

    /**
     * The mediator is unregistered and the gesture panels are dismissed before the references are
     * cleared. After that, the callbacks that check uiLogicManager for null return early.
     */
    @Override
    public void release() {
        super.release();
        if (mediator != null) {
            mediator.unregister();
        }

        if (gestureLayer != null) {
            gestureLayer.dismissAllPanels();
        }
        mediator = null;
        uiLogicManager = null;
        tipLayer = null;
        topController = null;
        bottomController = null;
        gestureLayer = null;
        playLogicStatus = null;
    }

    /**
     * Zeroes the mini bar and hides the play button, then adds keep-screen-on; hideLoading and
     * onStateChanged(false) clear that flag again.
     */
    @Override
    public void resetProgress() {
        super.resetProgress();
        miniProgressBar.setProgress(0);
        miniProgressBar.setMax(0);
        setPlayBtnVisibility(View.GONE);
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Besides hiding the spinner, this marks playback as stopped and lets the screen turn off.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        isPlaying = false;
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.player_ui_fragment_ly;
    }

    /**
     * Keep-screen-on follows the play state: added while playing, cleared while paused.
     */
    @Override
    public void onStateChanged(boolean isPlaying) {
        super.onStateChanged(isPlaying);
        this.isPlaying = isPlaying;
        updatePlayIcon(UiUtils.isLandscape(getActivity()), isPlaying);
        if (getActivity() != null) {
            if (isPlaying) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Hook whose result becomes the gesture layer's play status in queryPlayState mode 2; this
     * version always returns true.
     */
    protected boolean initVolume() {
        return true;
    }

    /**
     * Shows the pause icon while playing and the start icon otherwise; orientation does not change
     * the choice here.
     */
    protected void updatePlayIcon(boolean isLand, boolean isPlayingState) {
        if (isPlayingState) {
            pauseButton.setImageResource(R.mipmap.player_module_pause_play_icon);
        } else {
            pauseButton.setImageResource(R.mipmap.player_module_start_play_icon);
        }
    }

    protected void setPlayBtnVisibility(int vis) {
        pauseButton.setVisibility(vis);
    }

    /**
     * The base call's result is discarded. true selects the compact layout through
     * updateControllers, which always returns 0.
     */
    @Override
    public int getBoolState(boolean userSeek) {
        super.getBoolState(userSeek);
        return updateControllers(0, userSeek, false);
    }

    /**
     * Compact (stateValue true): the top bar is laid out with controllers hidden, the bottom bar
     * and play button are hidden, and the mini bar is shown. Full (false): the bottom bar is shown
     * and the mini bar hidden.
     */
    protected final int updateControllers(int pos, boolean stateValue, boolean fromProgress) {
        topController.setVisibility(View.VISIBLE);
        topController.updateLayout(!stateValue, false);
        if (stateValue) {
            bottomController.setVisibility(View.GONE);
            setPlayBtnVisibility(View.GONE);
            miniProgressBar.setVisibility(View.VISIBLE);
        } else {
            // While the bottom bar was GONE its setProgress calls were dropped, so the mini bar's
            // position is forced in before the bar is shown.
            bottomController.updateProgress(miniProgressBar.getProgress(), true);
            bottomController.setVisibility(View.VISIBLE);
            // The play button stays hidden while the loading spinner shows, matching
            // setLoadingVisible.
            if (loadingView.getVisibility() == View.VISIBLE) {
                setPlayBtnVisibility(View.GONE);
            } else {
                setPlayBtnVisibility(View.VISIBLE);
            }
            miniProgressBar.setVisibility(View.GONE);
        }
        return 0;
    }

    /**
     * A null logic manager means playback was already stopped, so the prepare is ignored. If the
     * static sReleased flag is set, it is cleared and the tip layer is left as it is; otherwise
     * the tip is hidden.
     */
    @Override
    public void onPrepare() {
        if (uiLogicManager == null) {
            Logger.debug(TAG, "user has stop start,so ignore");
            return;
        }
        if (PlayerModuleFacade.sReleased) {
            Logger.debug(TAG, "re on prepare ,so ignore");
            PlayerModuleFacade.sReleased = false;
        } else {
            tipLayer.hide();
        }

        if (topController != null) {
            topController.updateTitle();
        }


        if (bottomController != null && uiLogicManager != null && uiLogicManager.getPlayer() != null) {
            VideoPlayerView playerView = uiLogicManager.getPlayer();
            final int duration = playerView.getDuration();
            final int playable = playerView.getBufferPercentage();
            // Turns the buffer percentage into a position. For example, 40 percent of 120000 gives
            // 48000. The long cast keeps the product from overflowing int for durations above
            // about 21 million, and a zero duration gives 0.
            final int secondProgress = duration == 0 ? 0 : (int) ((long) playable * duration / 100);
            miniProgressBar.setMax(duration);
            miniProgressBar.setSecondaryProgress(secondProgress);
            bottomController.setDuration(duration);
            bottomController.setSecondProgress(secondProgress);
            bottomController.refreshLandscapeButton();
        }

    }


    /**
     * The bottom controller ignores this position while it is hidden; updateControllers catches it
     * up when the bar is shown.
     */
    @Override
    public void onProgressUpdate(int currentPosition, int duration) {
        super.onProgressUpdate(currentPosition, duration);

        miniProgressBar.setProgress(currentPosition);

        bottomController.setProgress(currentPosition);
    }


    @Override
    public void onTipAction(int percent) {
        super.onTipAction(percent);
        // Scales the percentage by the mini bar's max, the duration set in onPrepare. For example,
        // max 200000 at 25 percent gives 50000; after resetProgress the max is 0, so the result is
        // 0.
        int currSecondProgress = miniProgressBar.getMax() * percent / 100;
        miniProgressBar.setSecondaryProgress(currSecondProgress);
        bottomController.setSecondProgress(currSecondProgress);
    }


    /**
     * Showing the spinner hides the play button, but hiding it does not bring the button back;
     * updateControllers decides that later.
     */
    @Override
    public void setLoadingVisible(boolean isVisible) {
        super.setLoadingVisible(isVisible);
        if (isVisible) {
            setPlayBtnVisibility(View.GONE);
        }
    }


    private void initViews() {

    }

    /**
     * Runs after the base class binds its views. The gesture layer gets its orientation and this
     * view as listener, and both controller bars get this view as cooperation before any of their
     * callbacks can fire. Cover visibility is applied once the views exist.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        miniProgressBar = (ProgressBar) findViewById(R.id.play_progress_mini);
        gestureLayer = (GestureLayerView) findViewById(R.id.player_gesture_layer);
        gestureLayer.setScreenOrientation(UiUtils.isLandscape(getActivity()));
        gestureLayer.setmGestureListener(this);
        topController = (UiPlayerControllerTop) findViewById(R.id.ui_player_controller_top);
        topController.setPlayerUICooperation(this);
        bottomController = (UiPlayerControllerBottom) findViewById(R.id.ui_player_controller_bottom);
        bottomController.setPlayerUICooperation(this);
        pauseButton = (ImageView) findViewById(R.id.btn_vertical_pause);
        pauseButton.setOnClickListener(this);
        updateCoverVisibility();
    }

    /**
     * The top bar recomputes back-button and title visibility, and the bottom bar swaps its screen
     * icon and seek thumb.
     */
    @Override
    protected void updateLandscape(boolean isLand) {
        super.updateLandscape(isLand);
        topController.onOrientationChanged(isLand);
        bottomController.updateScreenIcon(isLand);
    }

    /**
     * Single-tap-only applies in portrait with the Square player mode when feature one is off or
     * the play mode is 1. The feature-on check inside the second operand adds nothing, so it
     * reduces to "feature off or mode 1". The bottom controller is told whether the mode is
     * anything other than 1.
     */
    protected void updateGestureMode() {
        boolean isLand = UiUtils.isLandscape(getActivity());
        if (!isLand && uiLogicManager != null &&
                uiLogicManager.getPlayerMode() == ShareChannel.Square &&
                (!PlaybackHelper.isFeatureOneEnabled() || (PlaybackHelper.isFeatureOneEnabled() && PlayModeManager.getInstance().getMode() == 1))) {
            gestureLayer.setOnlyResponseSingleTapEvent(true);
        } else {
            gestureLayer.setOnlyResponseSingleTapEvent(false);
        }
        if (bottomController != null) {
            bottomController.updatePlayMode(PlayModeManager.getInstance().getMode() != 1);
        }
    }


    @Override
    public void onTapRequested() {

    }

    /**
     * Seek positions from the gesture layer go straight to the logic manager.
     */
    @Override
    public void onSeek(int seekPosition) {
        // 进度拖动
        if (uiLogicManager == null) {
            return;
        }
        uiLogicManager.seekTo(seekPosition);
    }

    /**
     * Only the start of gesture mode acts: it asks the logic manager to show the controller,
     * passing whether the bottom bar is currently visible. false does nothing.
     */
    @Override
    public void setInterceptEnabled(boolean isGestureMode) {
        if (uiLogicManager == null) {
            return;
        }
        if (isGestureMode) {
            uiLogicManager.showController(bottomController.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Returns 0 when there is no manager or player, so gesture calculations see a zero position.
     */
    @Override
    public int getCurrentPlayProgress() {
        if (uiLogicManager == null) {
            return 0;
        }
        VideoPlayerView player = uiLogicManager.getPlayer();
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns 0 when there is no manager or player, so gesture calculations see a zero duration.
     */
    @Override
    public int getCurrentPlayDuration() {
        if (uiLogicManager == null) {
            return 0;
        }
        VideoPlayerView player = uiLogicManager.getPlayer();
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Mode 1 clears the gesture layer's play status, and mode 2 sets it from initVolume. Other
     * modes leave it alone, and the base result is always returned unchanged.
     */
    @Override
    public int queryPlayState(int mode) {
        int result = super.queryPlayState(mode);
        switch (mode) {
            case 1:
                if (gestureLayer != null) {
                    gestureLayer.setPlayStatus(false);
                }
                break;
            case 2:
                if (gestureLayer != null) {
                    boolean isSysVolue = initVolume();
                    gestureLayer.setPlayStatus(isSysVolue);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The bottom controller calls this when a seek drag starts. Progress ticking is stopped here,
     * and notifyStateChange restarts it.
     */
    @Override
    public void refreshPlayer() {
        super.refreshPlayer();
        if (uiLogicManager == null) {
            return;
        }
        uiLogicManager.setProgressTicking(false);
    }

    /**
     * The bottom controller passes the seek bar's final progress, so the int is a seek position.
     * The seek runs before ticking resumes.
     */
    @Override
    public void notifyStateChange(int notifyType) {
        super.notifyStateChange(notifyType);
        if (uiLogicManager == null) {
            return;
        }
        uiLogicManager.seekTo(notifyType);
        uiLogicManager.setProgressTicking(true);
    }

    /**
     * A player-view status change refreshes the cover, the gesture mode and the top bar's back
     * button and title; data events update only the top bar.
     */
    @Override
    protected void onMediatorEvent(PlayerEvent code, PlayerState info) {
        super.onMediatorEvent(code, info);
        if (code == PlayerEvent.user_changePlayerViewStatus) {
            updateCoverVisibility();
            updateGestureMode();
            topController.onPlayerViewStatusChanged();
        } else if (code == PlayerEvent.data_onVideoDataUpdate) {
            topController.updateTitle();
        } else if (code == PlayerEvent.data_onGetPlayListData) {
            topController.onPlayListDataLoaded();
        }
    }

    private boolean shouldShowCover() {
        return CardBackgrounds.isSupported() && isCoverMode();
    }

    /**
     * True only for play mode 1 while not playing inside PlayerActivityV2.
     */
    public static boolean isCoverMode() {
        return PlayModeManager.getInstance().getMode() == 1 && !PlayerActivityV2.inPlayerActivityPlay;
    }

    /**
     * Does nothing while coverView is null.
     */
    private void updateCoverVisibility() {
        if (coverView != null) {
            if (shouldShowCover()) {
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getPageDef() {
        return 6;
    }
}
