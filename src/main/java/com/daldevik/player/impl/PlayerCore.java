/*
 * Defines the engine-level player contract: data source, synchronous and asynchronous preparation,
 * playback and seeking, output surfaces, size and progress queries, and one listener setter per
 * event type. Every listener method receives the PlayerCore that raised the event, so one listener
 * can serve several players. MediaPlayerWrapper forwards each method to another PlayerCore, so
 * wrappers can stack on any engine.
 */
package com.daldevik.player.impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.util.Map;

public interface PlayerCore {
    /**
     * IllegalArgumentException and IllegalStateException are unchecked, so only IOException forces
     * callers to catch.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, IllegalStateException;

    void prepareAsync() throws IllegalArgumentException;

    void prepare();

    boolean isPrepared();

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset();

    void setDisplay(SurfaceHolder holder);

    void setSurface(@NonNull Surface surface);

    void setSurfaceCompat(Surface surface);

    int getCurrentPosition();

    int getDuration();

    int getBufferPercent();

    boolean isPlaying();

    void seekTo(int msec);

    int getVideoWidth();

    int getVideoHeight();

    void release();

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setExtraCallBack(ExtraCallBack callBack);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setLooping(boolean looping);

    boolean isLooping();

    /**
     * 1 for the system player, 2 or 3 for ACOS.
     */
    int getPlayerType();

    /**
     * Stops drawing to the current output without releasing the player.
     */
    void detachSurface();

    public interface OnSeekCompleteListener {
        void onSeekComplete(PlayerCore player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PlayerCore player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(PlayerCore player);
    }

    /**
     * onInfo and onError return a boolean to the engine; what each engine does with that value is
     * up to its implementation.
     */
    public interface OnInfoListener {
        boolean onInfo(PlayerCore player, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PlayerCore player, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(PlayerCore player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PlayerCore player, int width, int height);
    }
}
