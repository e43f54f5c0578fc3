/*
 * Contract for a view that hosts the player. It is bound to a DataStore, attached to a container
 * ViewGroup, driven by lifecycle calls and integer commands, told about video, layout and network
 * changes, and asked to handle the back key and reload clicks. The event codes are consecutive
 * from 256.
 */
package com.daldevik.module.primaryplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.kg.v1.player.mediator.DataStore;
import com.kg.v1.player.model.VideoInfo;
import video.yixia.tv.lab.network.NetworkUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerViewHost {
    /**
     * Event codes run from 256 for EVENT_INIT to 273 for EVENT_RELATED, each one higher than the
     * one before.
     */
    int EVENT_INIT = 256;
    int EVENT_PLAY = EVENT_INIT + 1;
    int EVENT_PAUSE = EVENT_PLAY + 1;
    int EVENT_SEEK = EVENT_PAUSE + 1;
    int EVENT_COMPLETE = EVENT_SEEK + 1;
    int EVENT_ERROR = EVENT_COMPLETE + 1;
    int EVENT_BUFFERING = EVENT_ERROR + 1;
    int EVENT_BUFFER_END = EVENT_BUFFERING + 1;

    /**
     * Full-screen enter and exit codes, 264 and 265.
     */
    int EVENT_ENTER_FULLSCREEN = EVENT_BUFFER_END + 1;
    int EVENT_EXIT_FULLSCREEN = EVENT_ENTER_FULLSCREEN + 1;

    /**
     * Codes from 266 to 271 for volume, brightness, lock, unlock, share and details.
     */
    int EVENT_VOLUME = EVENT_EXIT_FULLSCREEN + 1;
    int EVENT_BRIGHTNESS = EVENT_VOLUME + 1;
    int EVENT_LOCK = EVENT_BRIGHTNESS + 1;
    int EVENT_UNLOCK = EVENT_LOCK + 1;
    int EVENT_SHARE = EVENT_UNLOCK + 1;
    int EVENT_DETAILS = EVENT_SHARE + 1;

    int EVENT_COMMENT = EVENT_DETAILS + 1;
    int EVENT_RELATED = EVENT_COMMENT + 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface ScopeMarker {

    }

    /**
     * BasePlayerController wraps this DataStore in its own PlayerComponent.
     */
    void bindHost(@NonNull DataStore adapter);

    void attachContainer(@NonNull ViewGroup container);

    void stopPlay(boolean interactivable);

    void onVideoChanged(@Nullable VideoInfo newVideo, int index, boolean reset);

    void updateLayout(int newWidth, int newHeight);

    void remoteTransferVideoView();

    void pauseUi();

    void onStart();

    void onResume();

    int  dispatchCommand(int cmd, Object... data);

    void startUi();

    void detachPlayer();

    void onPause();

    void onConfigurationChanged();

    void onStop();

    void destroy();

    boolean onBackPressed();

    boolean onUserClickReloadVideo();

    String getPlayerName();

    boolean onNetworkChanged(NetworkUtils.NetworkState connectivity);
}
