/*
 * Starts a play request on the caller's thread and leaves the outcome to the subclass. execute
 * makes a fresh result, calls onPlayStart, and then runs play. There is no onPlayResult call here,
 * so play or its asynchronous work must report success or error itself.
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
public abstract class AbsPlayModeThread extends PlayMode {

    protected PlayResult result;
    protected PlayerListener listener;
    protected Context context;
    protected PlayRequest playItem;

    public AbsPlayModeThread(Context context, PlayerListener listener) {
        Logger.log(logTag, "AbsPlayModeThread()");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void execute(final PlayRequest playItem) {
        Logger.log(logTag, "execute()");
        result = new PlayResult();
        this.playItem = playItem;
        if (listener != null) {
            listener.onPlayStart(this.playItem);
        }
        process();
    }

    private void process() {
        // A cancel flagged before this point is reported first, but play still runs afterwards.
        if (listener != null && isCancelled()) {
            listener.onPlayCancel(playItem);
        }
        play(playItem, result);
    }


    /**
     * 具体的播放逻辑，由实现类完成
     */
    protected abstract void play(PlayRequest playItem,PlayResult result);

}
