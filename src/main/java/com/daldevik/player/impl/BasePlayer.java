/*
 * Holds the outer listener slots, the extra callback, and the prepared and buffer-percent state
 * shared by the concrete players. A subclass registers a PlayerListener on its engine; that
 * listener holds the player weakly and forwards each engine callback to a notify method here. Each
 * notify method updates state where relevant and calls the listener currently set, passing this
 * wrapper rather than the engine. clearListeners empties every slot and resets state; subclasses
 * call it from reset and release. setSurface and detachSurface are no-ops unless a subclass
 * overrides them.
 */
package com.daldevik.player.impl;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.lang.ref.WeakReference;

abstract class BasePlayer implements PlayerCore {
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private ExtraCallBack extraCallBack;
    /**
     * Volatile so a value written on the engine's callback thread is visible to callers polling
     * isPrepared from another thread.
     */
    private volatile boolean prepared;
    /**
     * Last percentage reported by the engine, kept even when no buffering listener is set.
     */
    private volatile int bufferPercent;

    @Override
    public final void setOnPreparedListener(OnPreparedListener l) {
        // The setters are final plain assignments; passing null clears a slot, and later events of
        // that kind are then dropped.
        preparedListener = l;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    /**
     * Also drops the extra callback. After this, notifyEvent and notifyPlayStatusChange do nothing
     * and queryLocalPath returns null until a new one is set.
     */
    protected void clearListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
        extraCallBack = null;
        // Resets state along with the listeners, so isPrepared is false again until the next
        // prepared event.
        prepared = false;
        // getBufferPercent reads 0 until the engine reports buffering again.
        bufferPercent = 0;
    }

    @Override
    public void setSurface(@NonNull Surface surface) {
        // do nothing.
    }

    /**
     * True from the prepared event until the player is reset or released.
     */
    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public void detachSurface() {
        // do nothing.
    }

    protected final void notifyPrepared() {
        // Set before the listener runs, so a listener that calls isPrepared, or starts playback
        // conditioned on it, already sees true.
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    protected final void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    protected final void notifyBufferingUpdate(int percent) {
        // Stored before dispatch; for example, an engine report of 40 makes getBufferPercent
        // return 40 whether or not a listener is set.
        bufferPercent = percent;
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifySeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    protected final void notifyVideoSizeChanged(int width, int height) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
    }

    /**
     * Returns the listener's verdict. With no listener it returns false, which the Android
     * MediaPlayer treats as an unhandled error.
     */
    protected final boolean notifyError(int what, int extra) {
        if (errorListener != null) {
            return errorListener.onError(this, what, extra);
        }
        return false;
    }

    /**
     * Same shape as notifyError: the listener's result is returned, or false when no info listener
     * is set.
     */
    protected final boolean notifyInfo(int what, int extra) {
        if (infoListener != null) {
            return infoListener.onInfo(this, what, extra);
        }
        return false;
    }

    @Override
    public void setExtraCallBack(ExtraCallBack callBack) {
        extraCallBack = callBack;
    }

    /**
     * Forwards engine-specific events to the extra callback, if one is set.
     */
    protected final void notifyEvent(int eventType, int target, int code, Object any) {
        if (extraCallBack != null) {
            extraCallBack.onEvent(eventType, target, code, any);
        }
    }

    protected final void notifyPlayStatusChange(int status) {
        if (extraCallBack != null) {
            extraCallBack.onPlayStatusChange(status);
        }
    }

    /**
     * Lets the engine ask the owner for a local file path; null when no extra callback is set.
     */
    protected final String queryLocalPath() {
        if (extraCallBack != null) {
            return extraCallBack.queryLocalPath();
        }
        return null;
    }

    /**
     * One object implements every engine hook so a subclass registers a single instance. It holds
     * the player weakly so the engine's reference to this listener does not keep the wrapper
     * alive. Once the wrapper is collected, each hook drops the event.
     */
    static class PlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener
            , MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, ExtraCallBack {
        final WeakReference<BasePlayer> playerRef;

        PlayerListener(BasePlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // A collected wrapper answers false, meaning the info is not handled.
            BasePlayer player = playerRef.get();
            if (player == null)
                return false;
            return player.notifyInfo(what, extra);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            BasePlayer player = playerRef.get();
            if (player == null)
                return false;
            // A collected wrapper answers false, so the error counts as unhandled.
            return player.notifyError(what, extra);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
            BasePlayer player = playerRef.get();
            if (player == null)
                return;
            player.notifyVideoSizeChanged(width, height);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            BasePlayer player = playerRef.get();
            if (player == null)
                return;
            player.notifySeekComplete();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int i) {
            BasePlayer player = playerRef.get();
            if (player == null)
                return;
            player.notifyBufferingUpdate(i);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            BasePlayer player = playerRef.get();
            if (player == null)
                return;
            player.notifyCompletion();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            BasePlayer player = playerRef.get();
            if (player == null)
                return;
            player.notifyPrepared();
        }

        @Override
        public void onEvent(int eventType, int target, int code, Object any) {
            BasePlayer player = playerRef.get();
            if (player == null)
                return;
            player.notifyEvent(eventType, target, code, any);
        }

        @Override
        public void onPlayStatusChange(int status) {
            // do nothing.
        }

        @Override
        public String queryLocalPath() {
            // Answers null without consulting the wrapper's extra callback.
            return null;
        }
    }
}
