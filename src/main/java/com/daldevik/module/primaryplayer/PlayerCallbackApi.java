package com.daldevik.module.primaryplayer;

import com.daldevik.simpleplayer.PlayDataCenter;

/**
 * What a player host (PlayerModuleNativeImpl) reports to the page facade.
 */
public interface PlayerCallbackApi {
    PlayDataCenter getPlayDataCenter();

    /**
     * 1 playing, 2 prepared, 3 error, 4 started, 5 paused, 6/7 buffering starts/ends.
     */
    void notifyState(int state);

    /**
     * 134 next video, 135 previous video, 136 completed, 137 may auto-play next (answers 1).
     */
    int runAction(int action);

    void notifySize(int position, int duration);

    void setGravityEnabled(boolean enabled);

    boolean hasCallback();
}
