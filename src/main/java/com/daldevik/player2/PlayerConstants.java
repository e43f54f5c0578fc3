/*
 * Shared constants for the player: play states, message codes, screen modes, network types, a play
 * timeout, play sources, stop reasons and loop modes. Source-retained annotation markers are named
 * after these groups, but they declare no members and list no values, so nothing checks that a
 * value comes from the group its marker names.
 */
package com.daldevik.player2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerConstants {

    String EXECUTE_PLAY_NET_KEY = "executePlay_net";

    String PLAYER_LOG_TAG = "PlayerLogic";

    int PLAY_STATE_IDLE = 0;

    int PLAY_STATE_PLAYING = 1;

    int PLAY_STATE_PAUSED = 2;

    /**
     * The two message codes are 1280 and 1281, one apart; any new message code has to differ from
     * both to be told apart.
     */
    int MSG_UPDATE_PROGRESS = 1280;

    int MSG_HIDE_CONTROLLER = 1281;

    int SCREEN_MODE_NORMAL = 0;

    int SCREEN_MODE_FULL = 1;

    int SCREEN_MODE_FLOAT = 2;

    int NET_TYPE_NONE = 0;

    int NET_TYPE_WIFI = 1;

    int NET_TYPE_MOBILE = 2;

    /**
     * In milliseconds: 10000 is ten seconds.
     */
    int PLAY_TIMEOUT_MS = 10000;

    int PLAY_SOURCE_LIST = 1;

    int PLAY_SOURCE_DETAIL = 2;

    int PLAY_SOURCE_PUSH = 3;

    int PLAY_SOURCE_SHARE = 4;

    int PLAY_SOURCE_FRIENDS = 5;

    int PLAY_SOURCE_LOCAL = 6;

    /**
     * Stop reasons, like play sources, run from 1 with no 0, unlike the state, screen, network and
     * loop groups, which start at 0.
     */
    int STOP_REASON_USER = 1;

    int STOP_REASON_COMPLETE = 2;

    int STOP_REASON_ERROR = 3;

    int STOP_REASON_BACKGROUND = 4;

    int STOP_REASON_NETWORK = 5;

    int STOP_REASON_SWITCH = 6;

    int STOP_REASON_DESTROY = 7;

    int STOP_REASON_OTHER = 8;

    int LOOP_MODE_NONE = 0;

    int LOOP_MODE_SINGLE = 1;

    int LOOP_MODE_LIST = 2;

    int LOOP_MODE_RANDOM = 3;

    /**
     * Source retention drops the marker at compile time, so it is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerMessage {
    }


    @Retention(RetentionPolicy.SOURCE)
    @interface NetType {
    }


    @Retention(RetentionPolicy.SOURCE)
    @interface PlayState {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface LoopMode {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PlaySource {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface StopReason {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ScreenMode {
    }
}
