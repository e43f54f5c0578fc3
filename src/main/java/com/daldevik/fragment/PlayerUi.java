/*
 * Contract between the player logic and a player view. It covers lifecycle hooks (prepare, start,
 * pause, resume, stop, destroy, release) and playback updates for progress, buffering percent and
 * play state. It also covers loading and tip display, plus wiring for the mediator, the logic
 * manager and the state flags. The four codes are consecutive ints from 10086 to 10089.
 */
package com.daldevik.fragment;

import android.os.Bundle;
import android.view.View;

import com.daldevik.simpleplayer.PlayDataCenter;

import com.kg.v1.monitor.PlayerStateFlags;
import com.kg.v1.player.mediator.DataStore;

import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;

public interface PlayerUi {

    int CODE_FIRST = 10086;
    int CODE_SECOND = 10087;
    int CODE_THIRD = 10088;

    int CODE_FOURTH = 10089;


    void release();

    void onPrepare();

    void onProgressUpdate(int currentPosition, int duration);

    void bindPlayData(PlayDataCenter info);

    void onStateChanged(boolean isPlay);

    /**
     * In PlayerUiNativeSimpleImpl the argument chooses between the compact and full controller
     * layouts, and the result is always 0.
     */
    int getBoolState(boolean userSeek);

    void onTipAction(int percent);

    void onConfigChanged();

    void setLoadingVisible(boolean isVisible);

    void showTip(AbsUiPlayerTipLayer.TipType tipShowType, String tipStr, boolean updateTipStr, Bundle data);

    void onPauseUi();

    void onUiCommand(Object... objects);

    void onStartUi();

    boolean isTipShowing();

    void setMediator(DataStore mediator);

    void onStopUi();

    boolean isUiReady();

    void inflateLayout();

    void setPlayerUiLogicManager(PlayerUiLogicManager uiLogicManager);

    void setPlayLogicStatus(PlayerStateFlags playLogicStatus);

    void resetProgress();

    void hideLoading();

    void onResumeUi();

    void onDestroyUi();

    View getView();

}
