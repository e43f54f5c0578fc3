/*
 * Defines the string names of player events and a single callback that carries one such name with
 * two int codes and an optional Message, returning a Message.
 */
package com.daldevik.module.primaryplayer;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerEventChannel {
    /**
     * Control events; unlike the player-state names that follow, these carry no "on" prefix.
     */
    String EVENT_BACK = "Back";
    String EVENT_TOGGLE_SCREEN = "ToggleScreen";

    String EVENT_COMPLETE = "onComplete";
    String EVENT_PREPARE = "onPrepare";
    String EVENT_ERROR = "onError";
    String EVENT_START = "onStart";
    String EVENT_PAUSE = "onPause";
    String EVENT_BUFFER = "onBuffer";

    /** 循环播放事件 */
    String EVENT_REPEAT_PLAY = "onRepeatPlay";
    /** 播放进度变化 */
    String EVENT_PLAY_PROGRESS_CHANGE  = "onPlayProgressChange";
    /** 停止播放 */
    String EVENT_STOP_PLAY = "StopPlay";

    String EVENT_RE_PLAY = "RePlay";

    /** 双击事件 */
    String EVENT_DOUBLE_CLICK = "doubleClick";

    /** 是否可以自动预缓存下一个视频 */
    String EVENT_CAN_AUTO_PRE_CACHE_NEXT_VIDEO = "onCanAutoPreCacheNextVideo";

    String EVENT_PLAYER_TIP_LAYER_SHOW = "onPlayerTipLayerShow";

    /** 播放器UI显示隐藏事件 */
    String EVENT_PLAYER_UI_SHOW_OR_HIDE = "playerUiShowOrHide";

    /**
     * The event argument should be one of the constants above, and message may be null.
     */
    Message onPlayerEventSimpleChannel(@NonNull String event, int what, int type, @Nullable Message message);

    /**
     * SOURCE retention means the compiler drops this marker, so reflection cannot see it at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {}
}
