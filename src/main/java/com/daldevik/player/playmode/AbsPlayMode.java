/*
 * Runs a play request synchronously on the caller's thread. execute starts each run with a fresh
 * result and a cleared cancel flag, then calls onPlayStart, lets the subclass fill the result in
 * play, and always ends with onPlayResult. A cancel raised before play returns adds an
 * onPlayCancel between the last two calls.
 */
package com.daldevik.player.playmode;

import android.content.Context;

import com.daldevik.player.PlayRequest;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerListener;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * 播放模式基类
 *
 */
public abstract class AbsPlayMode extends PlayMode {

    protected PlayResult result;
    protected PlayerListener listener;
    protected Context context;
    protected PlayRequest playItem;
    private volatile boolean cancelled;

    public AbsPlayMode(Context context, PlayerListener listener) {
        Logger.log(logTag, "AbsPlayMode()");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void execute(final PlayRequest playItem) {
        Logger.log(logTag, "execute()");
        result = new PlayResult();
        cancelled = false;
        // Stored before onPlayStart so the listener and play both see the same request.
        this.playItem = playItem;
        if (listener != null) {
            listener.onPlayStart(this.playItem);
        }
        process();
        if (listener != null) {
            listener.onPlayResult(this.playItem, result);
        }
    }

    private void process() {
        play(playItem,result);

        // The flag is read only after play returns, so a cancel never interrupts play; it only
        // adds the notification.
        if(cancelled && listener!=null){
            listener.onPlayCancel(playItem);
        }
    }


    /**
     * 具体的播放逻辑，由实现类完成
     */
    protected abstract void play(PlayRequest playItem,PlayResult result);

    /**
     * Sets this class's own flag and does not call the base cancel, so the base log line is not
     * written.
     */
    @Override
    public final void cancel() {
        //only records the request so the listener is told after play
        cancelled = true;
    }
}
