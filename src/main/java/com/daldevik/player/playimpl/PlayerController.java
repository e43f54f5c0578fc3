/*
 * Drives the one player that an engine manager shares among its views. startPlayback opens a url
 * with request headers and a parameter bundle, and binds the PlaybackConfig that receives the
 * events; the other methods command or query that same player.
 */
package com.daldevik.player.playimpl;

import android.os.Bundle;

import java.util.Map;

/**
 * An engine manager (AcosMediaManager, SystemMediaManager): one player shared by the views of
 * its engine.
 */
public interface PlayerController {
    /**
     * The config passed here is where the engine's prepared, error, info and extra events are
     * delivered for this play.
     */
    void startPlayback(PlaybackConfig config, String url, Map<String, String> headers, Bundle params);

    void stopPlayback(boolean isReset);

    void release(boolean clearTargetState);

    void start();

    void pause();

    void seekTo(int msec);

    boolean isPlaying();

    boolean isInPlaybackState();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    int getVideoWidth();

    int getVideoHeight();

    boolean isReady();

    boolean isLive();

    void setHardWareFlag(boolean hardware);

    int getDecodeType();

    int sendCommand(int command, Object params);
}
