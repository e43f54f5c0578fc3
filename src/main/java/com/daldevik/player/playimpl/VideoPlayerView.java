/*
 * Takes a video path, optionally with request headers and a Bundle, then forwards start, pause,
 * seek and stop to the engine and answers position, duration and buffering queries from it. The
 * listener setters collect the callbacks that playback events are delivered to, one slot per
 * MediaPlayer listener type plus an ACOS one and an ExtraCallBack.
 */
package com.daldevik.player.playimpl;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.util.Map;

/**
 * A view that plays one video through an engine (ACOS when its libraries are loaded, else the
 * system MediaPlayer). Commands go to the engine; events come back through the listeners set here.
 */
public interface VideoPlayerView {
    View getVideoView();

    int getDecodeType();

    void setHardWareFlag(boolean hardware);

    boolean isLive();

    Bundle getBurden();

    void setBurden(Bundle burden);

    void setVideoPath(String path);

    /**
     * Unlike setVideoPath, this also carries request headers and a Bundle for the same play.
     */
    void setVideoPathWithOptions(String path, Map<String, String> headers, Bundle burden);

    void setViewSize(int width, int height);

    void setVideoViewSize(int width, int height, boolean requestLayout);

    int sendCommand(int cmd, Object arg);

    void start();

    void pause();

    void seekTo(int msec);

    boolean isPlaying();

    boolean isInPlaybackState();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    /**
     * releaseAll is handed through; release below takes its own clearTargetState flag.
     */
    void stopPlayback(boolean releaseAll);

    void release(boolean clearTargetState);

    void setExtraCallback(ExtraCallBack callback);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener l);

    void setOnErrorListener(MediaPlayer.OnErrorListener l);

    void setOnInfoListener(MediaPlayer.OnInfoListener l);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l);

    /**
     * The one listener slot typed by the ACOS engine rather than by MediaPlayer.
     */
    void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener l);
}
