/*
 * A bottom control bar with a seek bar, current and total time labels, and a screen-toggle button.
 * The child views are bound in onFinishInflate, so every setter assumes inflation has finished.
 * The owning player view pushes in the duration, progress and buffered progress. Plain progress
 * updates are dropped while the bar is hidden, and updateProgress with isForce catches it up. User
 * input goes back out through the PlayerUiEvents cooperation. A drag first pauses progress ticking
 * and then seeks, and the toggle button, debounced at 300 ms, logs a statistic and fires
 * user_toggleScreen.
 */
package com.daldevik.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldevik.module.primaryplayer.PlayerUiEvents;
import com.daldevik.simpleplayer.PlayDataCenter;

import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;
import com.kg.v1.player.model.VideoSource;

import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.player.PageAnimationHelper;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.UiUtils;

public class UiPlayerControllerBottom extends RelativeLayout {

    private PlayerUiEvents cooperation;

    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView landscapeButton;
    /**
     * Time of the last accepted click, used for the 300 ms debounce.
     */
    private long lastClickTime;
    private BottomClickListener clickListener = new BottomClickListener();
    public UiPlayerControllerBottom(Context context) {
        this(context,null);
    }

    public UiPlayerControllerBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The seek bar's max becomes the duration, so later progress values must use the same units;
     * the label formats the value as milliseconds.
     */
    public void setDuration(int duration) {
        progressBar.setMax(duration);
        durationText.setText(UiUtils.formatTimeMs(duration));
    }

    public void setProgress(int currentProgress) {
        updateProgress(currentProgress,false);
    }

    /**
     * @param currentProgress
     * @param isForce updates the progress even while this view is hidden
     */
    public void updateProgress(int currentProgress,boolean isForce) {
        // Both the seek bar and the time label skip updates while the bar is hidden, unless
        // isForce is set.
        if(isForce || getVisibility() ==  VISIBLE){
            progressBar.setProgress(currentProgress);
            currentTimeText.setText(UiUtils.formatTimeMs(currentProgress));
        }
    }

    /**
     * Not gated by visibility, so buffered progress stays current even while the bar is hidden.
     */
    public void setSecondProgress(int secondProgress) {
        progressBar.setSecondaryProgress(secondProgress);
    }

    /**
     * Without play data or an active video the button is left as it is. A local video with an
     * empty path hides it; any other video goes through updateLandscapeButton.
     */
    public void refreshLandscapeButton() {
        PlayDataCenter playData = getCurrentPlayData();
        if(playData == null || playData.getActiveVideo() == null) {
            return;
        }
        if(playData.getActiveVideo().getVideoType() == VideoSource.LocalVideo && TextUtils.isEmpty(playData.getActiveVideo().getVideoPath())) {
            landscapeButton.setVisibility(View.GONE);
        } else {
            updateLandscapeButton();
        }
    }

    /**
     * Landscape shows the back-to-vertical icon with the landscape thumb; portrait shows the
     * to-landscape icon with the vertical thumb.
     */
    public void updateScreenIcon(boolean isLandscape) {
        if (isLandscape) {
            landscapeButton.setImageResource(R.drawable.player_to_vertical_selector);
            progressBar.setThumb(getResources().getDrawable(R.drawable.kg_v1_seekbar_thumb));
        } else {
            landscapeButton.setImageResource(R.drawable.player_to_landscape_selector);
            progressBar.setThumb(getResources().getDrawable(R.drawable.kg_v1_v_seekbar_thumb));
        }
    }

    public void setPlayerUICooperation(PlayerUiEvents cooperation) {
        this.cooperation = cooperation;
    }

    private PlayDataCenter getCurrentPlayData() {
        if (cooperation != null) {
            return  cooperation.getCurrentPlayDataCenter();
        }
        return null;
    }

    /**
     * Replaces the listener created at field initialization with a new one before attaching it to
     * the button.
     */
    private void initViews() {
        clickListener = new BottomClickListener();
        progressBar = (SeekBar) findViewById(R.id.play_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());
        currentTimeText = (TextView) findViewById(R.id.currentTime);
        durationText = (TextView) findViewById(R.id.durationTime);
        landscapeButton = (ImageView) findViewById(R.id.player_to_landscape_img);
        landscapeButton.setOnClickListener(clickListener);
    }


    private void updateLandscapeButton() {

    }

    public void updatePlayMode(boolean isMain) {

    }


    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label here; programmatic changes set it in
            // updateProgress.
            if (fromUser) {
                currentTimeText.setText(UiUtils.formatTimeMs(progress));
            }
        }

        /**
         * Runs notifyModeChange(0) and then refreshPlayer; in PlayerUiNativeSimpleImpl the latter
         * stops progress ticking, so playback updates do not move the thumb during the drag.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (cooperation != null) {
                cooperation.notifyModeChange(0);
                cooperation.refreshPlayer();
            }
        }

        /**
         * In PlayerUiNativeSimpleImpl, notifyStateChange seeks to this progress and resumes
         * ticking.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (cooperation != null) {
                cooperation.notifyModeChange(0);
                cooperation.notifyStateChange(seekBar.getProgress());
            }
        }

    }

    private class BottomClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Ignored clicks do not update lastClickTime. For example, clicks at 1000 and 1200 ms:
            // the second is dropped, and a third at 1350 passes because it is 350 ms after 1000.
            long delta = System.currentTimeMillis() - lastClickTime;
            // A delta of zero or less is not treated as a repeat, so a click in the same
            // millisecond or after a clock step back still goes through.
            if(delta>0 && delta < 300 ){
                return ;
            }
            lastClickTime = System.currentTimeMillis();
            if(cooperation!=null){
                // Every accepted click reports mode change 0 before its own handling.
                cooperation.notifyModeChange(0);
            }
            if (v.getId() == R.id.player_to_landscape_img) {
                // The toggle runs only once the previous click has expired in PageAnimationHelper,
                // and each accepted toggle records its own time there.
                if(PageAnimationHelper.isMainClickExpired()){
                    PageAnimationHelper.recordSquareClick();
                    // Any exception while building or sending the statistic is swallowed, so the
                    // screen toggle below still runs.
                    try {
                        new StatisticBuilder().setEventName("halfscreen_click")
                                .addParam("media_id",cooperation!=null?(cooperation.getCurrentPlayDataCenter().getActiveVideo().getVideoId()):"")//视频id
                                .addParam("type",UiUtils.isLandscape(getContext()) ?1:0)//是否横屏
                                .addParam("source",cooperation.getCurrentPlayDataCenter().getActiveVideo().getStatisticFromSource())
                                .addParam("navId", PopularConfig.getInstance().position)
                                .sendRealtime();
                    }catch (Exception e){}
                    if (cooperation != null) {
                        PlayerState info = new PlayerState();
                        info.setPosition(1);
                        cooperation.onPlayerEvent(PlayerEvent.user_toggleScreen, info);
                    }}else{
                    if(Logger.isDebug()){
                        Logger.debug("playerControlLogic","animation change screen onClick ignore");
                    }
                }
            }
        }

    }
}
