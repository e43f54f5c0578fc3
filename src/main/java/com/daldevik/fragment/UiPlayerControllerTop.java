/*
 * A top control bar with a back button and a title. Their visibility depends on the orientation,
 * on the play style supplied by the cooperation, and on the global PlayModeManager mode. The child
 * views are bound in onFinishInflate. updateLayout runs when the controllers are shown or hidden;
 * updateBackButton runs on orientation changes (state 2) and player-view status changes (state 1).
 * Both end in updateTitleVisibility, which also swaps the bar's background. The back click,
 * debounced at 300 ms, logs a statistic and sends user_keyBack through the cooperation.
 */
package com.daldevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.module.primaryplayer.PlayerUiEvents;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.daldevik.simpleplayer.PlayDataCenter;

import com.kg.v1.background.CardBackgrounds;
import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.player.mediator.PlayerEvent;

import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.UiUtils;

public class UiPlayerControllerTop extends RelativeLayout implements View.OnClickListener {

    private ImageView backButton;
    private PlayerUiEvents cooperation;
    private TextView titleText;
    /**
     * Time of the last accepted click; clicks less than 300 ms after it are dropped without
     * updating it.
     */
    private long lastClickTime;
    public UiPlayerControllerTop(Context context) {
        this(context, null);
    }

    public UiPlayerControllerTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Any accepted click ends with notifyModeChange(0), whether or not it came from the back
     * button. The statistic is sent only when play data and an active video exist, but
     * user_keyBack is sent whenever a cooperation is set.
     */
    @Override
    public void onClick(View v) {
        long delta = System.currentTimeMillis() - lastClickTime;
        if(delta>0 && delta < 300 ){
            return ;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.player_top_back_img) {
            PlayDataCenter playData = getCurrentPlayData();
            if (playData != null && playData.getActiveVideo() != null) {
                new StatisticBuilder().setEventName("detail_return_click")
                        .addParam("navId", PopularConfig.getInstance().position)
                        .addParam("video_id",playData.getActiveVideo().getStatisticFromSource())//视频id
                        .sendRealtime();
            }
            if (cooperation != null) {
                cooperation.onPlayerEvent(PlayerEvent.user_keyBack, null);
            }
        }
        if(cooperation != null) {
            cooperation.notifyModeChange(0);
        }
    }

    /**
     * Default style and play mode 2 share rules: in landscape, back hides only when
     * controllersShown and isNeedResume are both false, and the title shows only with
     * controllersShown. Other modes hide back; the title follows controllersShown except in mode
     * 1, where it stays hidden.
     */
    public void updateLayout(boolean controllersShown, boolean isNeedResume) {
        // The cast requires that the view was inflated with an Activity context; any other context
        // throws ClassCastException here.
        boolean isLand = UiUtils.isLandscape((Activity) getContext());
        boolean titleVisible = false;
        // Without a cooperation the style is null, which never equals Default, so the checks fall
        // through to the mode comparisons.
        if (getCurrentPlayStyle() == ShareChannel.Default) {
            if (isLand && !controllersShown && !isNeedResume) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            if (isLand && controllersShown) {
                titleVisible = true;
            }
        } else if (PlayModeManager.getInstance().getMode() != 2) {
            backButton.setVisibility(View.GONE);
            if (PlayModeManager.getInstance().getMode() != 1) {
                titleVisible = controllersShown;
            }
        } else {
            if (isLand && !controllersShown && !isNeedResume) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            if (isLand && controllersShown) {
                titleVisible = true;
            }
        }
        updateTitleVisibility(titleVisible);
    }

    public void setPlayerUICooperation(PlayerUiEvents cooperation) {
        this.cooperation = cooperation;
    }


    /**
     * Recomputes with state 2, under which the title shows whenever the style and mode checks
     * allow it.
     */
    public void onOrientationChanged(boolean isNeedResume) {
        updateBackButton(2);
    }

    /**
     * The title is cleared first, so missing play data leaves it empty rather than showing the
     * previous video's title.
     */
    public void updateTitle() {
        titleText.setText("");
        PlayDataCenter playData = getCurrentPlayData();
        if(playData != null && playData.getActiveVideo() != null) {
            titleText.setText(playData.getCurrentTitle());
        }
    }

    /**
     * State 1 keeps the title hidden in portrait unless the Default style applies.
     */
    public void onPlayerViewStatusChanged() {
        updateBackButton(1);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.player_top_back_img);
        titleText = (TextView) findViewById(R.id.player_title_textview);
        backButton.setOnClickListener(this);
    }


    private PlayDataCenter getCurrentPlayData() {
        if (cooperation != null) {
            return  cooperation.getCurrentPlayDataCenter();
        }
        return null;
    }

    /**
     * Returns null when no cooperation is set.
     */
    private ShareChannel getCurrentPlayStyle() {
        if (cooperation != null) {
            return  cooperation.getCurrentPlayStyle();
        }
        return null;
    }



    public void onPlayListDataLoaded() {

    }

    /**
     * With the Default style, back is always visible and the title shows only in landscape.
     * Otherwise back shows in mode 2 or in landscape. The title is hidden in mode 1 and in
     * portrait mode 2, and shown in other cases, except with state 1 in portrait. For example,
     * portrait with mode 0 hides back; the title shows with state 2 but stays hidden with state 1.
     */
    private void updateBackButton(int state) {
        boolean isLand = UiUtils.isLandscape((Activity) getContext());
        boolean titleVisible = false;
        if (getCurrentPlayStyle() == ShareChannel.Default) {
            backButton.setVisibility(View.VISIBLE);

            if (isLand) {
                titleVisible = true;
            }
        } else {
            if(PlayModeManager.getInstance().getMode() == 2 || isLand) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }

            if ((!isLand && PlayModeManager.getInstance().getMode() == 2) || PlayModeManager.getInstance().getMode() == 1) {
                titleVisible = false;
            } else {
                if (state != 1) {
                    titleVisible = true;
                } else if (isLand) {
                    titleVisible = true;
                }
            }
        }
        updateTitleVisibility(titleVisible);
    }

    /**
     * Showing the title applies the card background to the whole bar. Hiding it sets the
     * background to null, which also removes any background the layout gave the bar.
     */
    private void updateTitleVisibility(boolean visibility){
        if (visibility) {
            titleText.setVisibility(View.VISIBLE);
            CardBackgrounds.applyCardBackground(this);
        } else {
            titleText.setVisibility(View.GONE);
            this.setBackgroundDrawable(null);
        }
    }

}
