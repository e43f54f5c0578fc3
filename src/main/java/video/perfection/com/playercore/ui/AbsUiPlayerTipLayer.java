/*
 * Draws the overlay over a video player and switches it between one tip state at a time: a loading
 * spinner, a text message, a network or error prompt with a retry link, a play button, or the
 * post-play share row. Callers drive it through showTip. showTip filters out repeated or unwanted
 * network changes, stores the new TipType, clears every child view in resetTipViews and then shows
 * the pieces for that type in updateTipContent; hide sets the type back to null. Taps on the retry
 * text, play button, back button and share icons become PlayerEvent or UI-event calls on the
 * PlayerUiEvents cooperator, and each call is skipped while the cooperator is null. The
 * cellular-data dialog is kept in a field so that later network tips or hide can close it.
 */
package video.perfection.com.playercore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.module.primaryplayer.PlayerUiEvents;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.SwitchFlags;

import lab.com.commonview.recyclerview.view.SpinnerDrawable;

import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * Tip View for video player.
 *
 */

public abstract class AbsUiPlayerTipLayer extends RelativeLayout implements View.OnClickListener {

    /**
     * Checked first in showTip; while it is true every call goes through.
     */
    private static final boolean ENABLED = true;

    /**
     * Static, so it is shared by every tip layer in the process; when true, the next network tip
     * that arrives while no network tip is showing skips the not-playing filter in showTip once,
     * and the flag is reset to false.
     */
    public static boolean ignoreNextNetChange = false;

    public enum TipType {
        Loading, SimpleText, StopLoad4NetWork, NetNone, NetWifi, ErrorRetry, PlayCompletion, WaitingPlay, Hide
    }

    /**
     * The tip now shown, or null after hide, clearTipType or the cellular dialog's cancel button;
     * null makes the play button start playback and makes any next showTip count as a change.
     */
    private TipType tipType;

    /**
     * Set by setPlayerMode; updateLayout and shouldShowContentArea read it to pick margins, back
     * button visibility and whether the loading spinner appears.
     */
    private ShareChannel viewMode;
    private View contentArea;
    private TextView contentText;//小点播，加载失败，开始播放之前字体
    private TextView retryText;
    protected ImageView playButton;
    /**
     * Sent as the source param of the net_choice statistics event from the cellular dialog.
     */
    private int sourceType;

    private ImageView posterImage;
    private View posterCover;

    private SpinnerDrawable loadingDrawable;
    private ImageView loadingView;
    protected VideoShareContentView shareView;

    private PlayerUiEvents playerUiCooperation;

    /**
     * Held so that hide, a NetWifi or NetNone tip, or a second request can find the open dialog;
     * it is set to null once it is dismissed here.
     */
    private Dialog cellularDialog;
    /**
     * Time of the last click that onClick accepted, not of the last tap.
     */
    private long lastClickTime;

    public AbsUiPlayerTipLayer(Context context) {
        this(context, null);
    }

    public AbsUiPlayerTipLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsUiPlayerTipLayer(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // initViews calls the abstract getLayoutRes before the subclass constructor has run, so an
        // override must not depend on the subclass's own instance fields.
        initViews();
    }

    @Override
    public final void onClick(View v) {
        // ignore clicks that follow each other within 300 ms
        if (System.currentTimeMillis() - lastClickTime < 300)
            return;
        // The time is stored only for accepted clicks, so taps at 0, 200 and 400 ms give two
        // handled clicks: 200 is within 300 ms of 0, but 400 is not.
        lastClickTime = System.currentTimeMillis();
        handleClick(v);
    }

    /**
     * Routes a click by view id and current tipType; subclasses may override it, while onClick
     * stays final so the debounce always runs first.
     */
    protected void handleClick(View v) {
        if (v.getId() == R.id.tip_retry_tx) {
            // For error, completion and waiting states the layer first switches to the spinner,
            // then asks the player to retry and reports the bf_refresh event.
            if (tipType == TipType.ErrorRetry || tipType == TipType.PlayCompletion || tipType == TipType.WaitingPlay) {
                showTip(TipType.Loading, null, true);
                if (playerUiCooperation != null)
                    playerUiCooperation.onPlayerEvent(PlayerEvent.user_click_retry_play, null);
                StatisticsManager.reportEvent("bf_refresh");
            } else if (isNetworkTip()) {
                // Only the cellular stop tip sets the two SwitchFlags, as the dialog's confirm
                // button does in reloadAfterCellular; any network tip is then hidden before the
                // reload request.
                if (tipType == TipType.StopLoad4NetWork) {
                    SwitchFlags.flagOne = true;
                    SwitchFlags.flagTwo = true;
                }
                hide();
                if (playerUiCooperation != null) {
                    playerUiCooperation.onPlayerEvent(PlayerEvent.user_click_reload_play, null);
                }
            }

        } else if (v.getId() == R.id.tip_play_img) {
            // With no tip shown, a play tap asks for a retry with an active PlayerState; in
            // WaitingPlay it asks without one; in any other state, such as StopLoad4NetWork, it
            // opens the cellular dialog instead.
            if (tipType == null) {
                if (playerUiCooperation != null) {
                    PlayerState param = new PlayerState();
                    param.setActive(true);
                    playerUiCooperation.onPlayerEvent(PlayerEvent.user_click_retry_play, param);
                }
            } else if (tipType == TipType.WaitingPlay) {
                if (playerUiCooperation != null) {
                    playerUiCooperation.onPlayerEvent(PlayerEvent.user_click_retry_play, null);
                }
            } else {
                showCellularDialog();
            }
        } else if (v.getId() == R.id.tip_player_top_back_img) {
            if (playerUiCooperation != null) {
                playerUiCooperation.onPlayerEvent(PlayerEvent.user_keyBack, null);
            }
        }
    }

    private void initViews() {
        // Inflates the subclass layout with this view as parent, so every id looked up below must
        // exist in that layout or the casts and listener calls fail.
        View root = View.inflate(getContext(), getLayoutRes(), this);

        contentArea = findViewById(R.id.tip_content_area);
        contentText = (TextView) root.findViewById(R.id.tip_content_tx);
        retryText = (TextView) root.findViewById(R.id.tip_retry_tx);
        retryText.setOnClickListener(this);
        playButton = (ImageView) root.findViewById(R.id.tip_play_img);
        playButton.setOnClickListener(this);

        loadingView = (ImageView) root.findViewById(R.id.tip_content_loading_pb);
        // The spinner is set up once: white, no arrow, transparent background, full alpha; it runs
        // only between the start and stop calls in showTip, updateTipContent, resetTipViews and
        // hide.
        loadingDrawable = new SpinnerDrawable(getContext(), loadingView);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(0);
        loadingDrawable.setArrowScale(1f);
        loadingDrawable.setStartEndTrim(0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingView.setImageDrawable(loadingDrawable);

        posterImage = (ImageView) root.findViewById(R.id.tip_movie_poster_img);
        posterCover = root.findViewById(R.id.tip_movie_poster_img_cover);

        shareView = (VideoShareContentView) root.findViewById(R.id.tip_completion_video_share_content_view);
        shareView.getIvOne().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestHide makes the following resetTipViews animate the share row out instead
                // of snapping it away; then the layer shows the spinner and asks for an active
                // retry.
                shareView.requestHide();
                showTip(TipType.Loading, null, true);
                if (playerUiCooperation != null) {
                    PlayerState param = new PlayerState();
                    param.setActive(true);
                    playerUiCooperation.onPlayerEvent(PlayerEvent.user_click_retry_play, param);
                }
                PlayerStatisticsCollector.getInstance().setPlayType(1);
            }
        });

        shareView.getIvTwo().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerUiCooperation != null) {
                    // The share target follows the same RegionConfig.isNews check that
                    // VideoShareContentView uses to pick this icon's image, so the event matches
                    // the logo shown.
                    playerUiCooperation.dispatchUiEvent(RegionConfig.getInstance().isNews() ? "What_uiEvent_share_whatsapp" : "What_uiEvent_share_facebook", 0, null);
                }
            }
        });
        shareView.getIvThree().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerUiCooperation != null) {
                    playerUiCooperation.dispatchUiEvent(RegionConfig.getInstance().isNews() ? "What_uiEvent_share_viber" : "What_uiEvent_share_line", 0, null);
                }
            }
        });

        // In Android, setOnClickListener makes a view clickable, so clicks are turned off again
        // here until VideoShareContentView.show enables them.
        shareView.disableClicks();

        backButton = (ImageView) findViewById(R.id.tip_player_top_back_img);
        backButton.setOnClickListener(this);
    }

    /**
     * Layout inflated into this view; it must contain every id looked up in initViews.
     */
    protected abstract int getLayoutRes();

    /**
     * Recomputes margins and the back button from the stored viewMode; isFullScreen does not
     * change the result.
     */
    public void resetLayout(boolean isFullScreen) {
        updateLayout(2);
    }

    /**
     * Takes effect at the next updateLayout, which runs on Loading, completion, resetLayout or a
     * view-status event.
     */
    public void setPlayerMode(ShareChannel viewMode, int sourceType) {
        this.viewMode = viewMode;
        this.sourceType = sourceType;
    }

    /**
     * Besides hiding the view, stops the spinner, closes an open cellular dialog and clears
     * tipType, then calls queryPlayState(2); showTip passes 1 instead.
     */
    public void hide() {
        setVisibility(GONE);
        if (loadingDrawable != null)
            loadingDrawable.stop();
        if (cellularDialog != null && cellularDialog.isShowing()) {
            cellularDialog.dismiss();
            cellularDialog = null;
        }
        tipType = null;
        if (playerUiCooperation != null) {
            playerUiCooperation.queryPlayState(2);
        }
    }

    /**
     * Loads the active video's image into the poster view; returns with no change if the data
     * center or its active video is null.
     */
    public void loadPoster(PlayDataCenter poster) {
        if (poster == null)
            return;

        VideoInfo data = poster.getActiveVideo();
        if (data == null)
            return;

        ImageLoader.loadImage(getContext(), data.getVideoImg(), posterImage);
    }

    /**
     * Assigned in initViews; updateLayout toggles it by viewMode.
     */
    private ImageView backButton;


    public TipType getCurrentTipLayerType() {
        return tipType;
    }

    public boolean isNetworkTip() {
        return tipType == TipType.StopLoad4NetWork
                || tipType == TipType.NetNone
                || tipType == TipType.NetWifi;
    }

    public void showTip(TipType type, String tipMessage, boolean byUserClick) {
        if (!ENABLED) return;

        if (Logger.isDebug())
            Logger.info("UiPlayerTipLayer", "type = " + type + " ; extra = " + tipMessage + "; byUser = " + byUserClick);
        if (type == null) throw new IllegalArgumentException("param TipLayerType is null");
        // A tip is applied only if it differs from the current one, except SimpleText and
        // StopLoad4NetWork, which are always applied again so that new text or a fresh cellular
        // prompt replaces the old one.
        if (tipType != type || (type == TipType.SimpleText || type == TipType.StopLoad4NetWork)) {
            // When one network tip replaces another, a StopLoad4NetWork only refreshes the size
            // text. When none is showing, a change not caused by the user is dropped while an
            // error, completion or waiting tip is up, unless ignoreNextNetChange lets it through.
            // Example: PlayCompletion is shown and NetWifi arrives with byUserClick false, so
            // nothing changes.
            if (type == TipType.NetNone || type == TipType.NetWifi || type == TipType.StopLoad4NetWork) {
                if (isNetworkTip()) {
                    if (type == TipType.StopLoad4NetWork) {
                        String tip = getCelluraTipContent();
                        contentText.setText(tip);
                    }
                } else {
                    if (ignoreNextNetChange) {
                        ignoreNextNetChange = false;
                    } else {
                        if (!byUserClick && (tipType == TipType.ErrorRetry || tipType == TipType.PlayCompletion || tipType == TipType.WaitingPlay)) {
                            Logger.debug("UiPlayerTipLayer", "show tip ignore, net change  but current not play");
                            return;
                        }
                    }
                }
            }

            if (type == TipType.StopLoad4NetWork) {
                showCellularDialog();
            }
            // A Wi-Fi or no-network tip leaves the cellular question with no purpose, so any open
            // dialog is closed.
            if (type == TipType.NetWifi || type == TipType.NetNone) {
                if (cellularDialog != null && cellularDialog.isShowing()) {
                    cellularDialog.dismiss();
                    cellularDialog = null;
                }
            }

            // The type is stored before the views are rebuilt, so clicks handled from here on see
            // the new state.
            tipType = type;
            resetTipViews();
            updateTipContent(type, tipMessage);

            if (playerUiCooperation != null) {
                playerUiCooperation.queryPlayState(1);
            }
        } else {
            // For a repeated Loading tip the spinner is restarted if it has stopped, without
            // rebuilding the views.
            if (tipType == TipType.Loading && loadingDrawable != null && !loadingDrawable.isRunning()) {
                loadingDrawable.stop();
                loadingDrawable.start();
            }
            if (Logger.isDebug())
                Logger.debug("UiPlayerTipLayer", "show tip ignore, same tip type");
        }
    }

    /**
     * Hides every part of the tip and the share row, stops the spinner, then makes the layer and
     * the poster cover visible; updateTipContent turns on only what the type needs.
     */
    protected void resetTipViews() {
        if (loadingDrawable != null)
            loadingDrawable.stop();
        loadingView.setVisibility(GONE);
        retryText.setVisibility(GONE);
        contentText.setVisibility(GONE);
        playButton.setVisibility(GONE);
        contentArea.setVisibility(GONE);
        shareView.hide();

        posterCover.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    protected void updateTipContent(TipType type, String tipMessage) {
        // NetNone and NetWifi fall through into ErrorRetry, so each keeps its own default message
        // and then gets the retry link. Example: NetNone with an empty message takes
        // net_tip_no_connect, and the NetWifi and ErrorRetry checks then see text and keep it.
        switch (type) {
            case Loading:
                updateLayout(5);
                posterCover.setVisibility(GONE);
                // In BbFriendsFeed mode, Loading shows only the uncovered poster, with no spinner.
                if (shouldShowContentArea()) {
                    contentArea.setVisibility(VISIBLE);
                    loadingView.setVisibility(VISIBLE);
                    loadingDrawable.start();
                }
                break;

            case SimpleText:
                contentArea.setVisibility(VISIBLE);
                contentText.setText(tipMessage);
                contentText.setVisibility(VISIBLE);
                break;

            case NetNone:
                if (TextUtils.isEmpty(tipMessage)) {
                    tipMessage = getContext().getString(R.string.net_tip_no_connect);
                }

            case NetWifi:
                if (TextUtils.isEmpty(tipMessage)) {
                    tipMessage = getContext().getString(R.string.net_tip_wifi_connect);
                }
            case ErrorRetry:
                contentArea.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(tipMessage)) {
                    tipMessage = getContext().getString(R.string.tip_stop_play_for_error);
                }
                contentText.setText(tipMessage);
                contentText.setVisibility(VISIBLE);
                retryText.setText(getContext().getString(R.string.tip_click_to_retry));
                retryText.setVisibility(VISIBLE);

                break;

            // Shows the play button over the uncovered poster; tapping it opens the cellular
            // dialog through handleClick.
            case StopLoad4NetWork:
                contentArea.setVisibility(VISIBLE);
                posterCover.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                break;

            case PlayCompletion:
                showCompletion();
                break;

            case WaitingPlay:
                contentArea.setVisibility(VISIBLE);
                playButton.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Opens at most one dialog at a time; getContext must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void showCellularDialog() {
        if (cellularDialog != null && cellularDialog.isShowing()) {
            Logger.debug("network", "cellular network dialog is showing,so ignore");
        } else {
            SwitchFlags.flagThree = true;
            cellularDialog = DialogUtils.showCellularDialog(
                    new DialogUtils.DialogParams((Activity) getContext())
                            .setCancelable(false)
                            .setConfirmListener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm records choice value 1 and then reloads, as the
                                    // retry text does for a network tip.
                                    new StatisticBuilder().setEventName("net_choice")
                                            .addParam("source", sourceType).addParam("chioce", 1).sendCache();
                                    reloadAfterCellular();
                                }
                            }).setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //释放
                            new StatisticBuilder().setEventName("net_choice")
                                    .addParam("source", sourceType).addParam("choice", 0).sendCache();
                            // Cancel records value 0, asks the player to stop and clears tipType
                            // without hiding the layer, so the next showTip of any type is
                            // applied.
                            if (playerUiCooperation != null) {
                                playerUiCooperation.onPlayerEvent(PlayerEvent.user_click_stop_play, null);
                            }
                            tipType = null;
                        }
                    })
            );
        }
    }

    private void reloadAfterCellular() {
        SwitchFlags.flagOne = true;
        SwitchFlags.flagTwo = true;
        hide();
        if (playerUiCooperation != null) {
            playerUiCooperation.onPlayerEvent(PlayerEvent.user_click_reload_play, null);
        }
    }

    /**
     * The int argument does not affect the result. The middle share icon gets the margin_35
     * dimension in BbFriends, Default and Square modes, otherwise one eighth of this view's width:
     * 1080 px wide gives 135 px, and before layout the width is 0, so the margin is 0.
     */
    protected void updateLayout(int viewMode) {
        int margin;
        if (this.viewMode == ShareChannel.BbFriends || this.viewMode == ShareChannel.Default || this.viewMode == ShareChannel.Square) {
            margin = (int) getResources().getDimension(R.dimen.margin_35);
        } else {
            margin = getWidth() / 8;
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) shareView.getIvTwo().getLayoutParams();
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        shareView.getIvTwo().setLayoutParams(layoutParams);

        // The back button is shown in Default, hidden in Square while share mode is on, shown in
        // Square otherwise, and hidden in every other mode.
        if (this.viewMode == ShareChannel.Default) {
            backButton.setVisibility(VISIBLE);
        } else if (this.viewMode == ShareChannel.Square) {

            if (isShareEnabled()) {
                backButton.setVisibility(GONE);
            } else {
                backButton.setVisibility(VISIBLE);
            }
        } else {
            backButton.setVisibility(GONE);
        }
    }

    protected boolean isShareEnabled() {
        // True only for play mode 1, outside PlayerActivityV2 playback, in Square mode.
        return PlayModeManager.getInstance().getMode() == 1 && !PlayerActivityV2.inPlayerActivityPlay && this.viewMode == ShareChannel.Square;
    }

    protected boolean shouldShowContentArea() {
        return viewMode != ShareChannel.BbFriendsFeed;
    }

    /**
     * With a known positive clip size the warning includes the formatted size; otherwise the
     * generic message is used.
     */
    private String getCelluraTipContent() {
        String tip = null;

        if (playerUiCooperation != null) {
            PlayDataCenter currentPlayData = playerUiCooperation.getCurrentPlayDataCenter();
            if (currentPlayData != null && currentPlayData.getActiveVideo() != null) {
                long clipSize = currentPlayData.getActiveVideo().getVideoSize();
                if (clipSize > 0) {
                    String clipSizeStr = ClipboardUtils.formatFileSize(clipSize);
                    tip = getContext().getString(R.string.tip_stop_load_for_mobile_data_with_size, clipSizeStr);
                }
            }
        }

        return TextUtils.isEmpty(tip) ? getContext().getString(R.string.tip_stop_load_for_mobile_data) : tip;
    }

    /**
     * Re-applies the layout after showing the row, so the middle icon margin matches the current
     * width.
     */
    protected void showCompletion() {
        shareView.show();
        updateLayout(3);
    }

    public void setPlayerUICooperation(PlayerUiEvents cooperator) {
        playerUiCooperation = cooperator;
    }

    /**
     * Only a player view status change triggers a relayout; other events are ignored here.
     */
    public void onPlayerEvent(PlayerEvent event, PlayerState param) {
        if (event == PlayerEvent.user_changePlayerViewStatus) {
            updateLayout(1);
        }
    }

    /**
     * Forgets the current tip without hiding any views, so the next showTip always counts as a
     * change.
     */
    public void clearTipType() {
        tipType = null;
    }

}
