/*
 * Contract for the primary player controller. It defines integer constants for play state, display
 * mode, actions and list position. Its methods attach the PolyView, register callbacks and an
 * event sink, supply the current video and playlists, control playback, seeking and full screen,
 * forward configuration and intent changes, and report state, title and id. The marker annotations
 * are source-retained and have no members.
 */
package com.daldevik.module.primaryplayer;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.player.model.VideoInfo;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface PlayerController {
    /**
     * Play-state codes 0 to 3.
     */
    int STATE_IDLE = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;
    int STATE_STOPPED = 3;

    @Retention(RetentionPolicy.SOURCE)
    @interface StateFlag {

    }

    /**
     * Display-mode codes start at 1, so 0 is not a valid mode.
     */
    int MODE_NORMAL = 1;
    int MODE_FULL = 2;
    int MODE_SMALL = 3;

    @Retention(RetentionPolicy.SOURCE)
    @interface ModeFlag {

    }

    /**
     * Action codes 4 to 8, which do not overlap the state codes 0 to 3.
     */
    int ACTION_SEEK = 4;
    int ACTION_VOLUME = 5;
    int ACTION_BRIGHTNESS = 6;
    int ACTION_SHARE = 7;
    int ACTION_COMMENT = 8;

    /**
     * List-position codes. -1 means no position, and none of these constants uses the value 1.
     */
    int NO_POSITION = -1;
    int POSITION_START = 0;
    int POSITION_MIDDLE = 2;
    int POSITION_END = 3;
    int POSITION_LAST = 4;

    @Retention(RetentionPolicy.SOURCE)
    @interface ActionFlag {

    }

    void attachPolyView(@NonNull PolyView polyView);

    void setCallback(PrimaryPlayerCallback listener);

    void setEventSink(PlayerEventChannel channel);

    void updateVideoInfo(VideoInfo newVideo, int newListPosition, Bundle configBundle);

    void updateVideoList(VideoInfo video, int listSize, List<VideoInfo> list);

    void setPlaylist(List<KdVideoItem> list);

    void setAutoPlayNextCondition(boolean active);

    void stopPlay(int stopSource);

    void setScreenSize(int wPx, int hPx);

    int getPlayerState();

    int applyOrientation(boolean isUp2Down);

    void destroy();

    void seekTo(int target);

    void startPlayback();

    void pausePlayback();

    void stopPlayback();

    void resetPlayer();

    void hideControls();

    int dispatchCommand(int event, Object... data);

    void enterFullScreen();

    void exitFullScreen();

    void onConfigurationChanged();

    void onNewIntent();

    void detachPlayer();

    void pauseWithWaitingTip();

    HeightAdjuster getStyleConfig();

    PlayDataCenter getPlayDataCenter();

    boolean isPlaying();

    String getVideoTitle();

    String getVideoId();
}
