package com.daldevik.player.playmode;

import video.yixia.tv.playcorelib.util.Logger;

import com.daldevik.player.PlayRequest;

/**
 * Base for play strategies: execute runs a request, cancel raises a flag read through isCancelled,
 * and onFinish is an empty hook.
 */
public abstract class PlayMode {
    protected String logTag = "IplayMode";

    public abstract void execute(final PlayRequest playItem);
    public void cancel() {
        Logger.log("playerControlLogic", "cancel task");
        cancelled = true;
    }
    public void onFinish(){

    }
    private boolean cancelled = false;
    public boolean isCancelled() {
        return cancelled;
    }
}
