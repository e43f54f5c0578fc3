/*
 * Lets a caller drive and query a player that owns its engine, from start and pause to decode type
 * and raw commands; seekTo takes milliseconds.
 */
package com.daldevik.player.playimpl;

/**
 * Playback commands of a player that owns its engine (player.impl.PlayerImpl).
 */
public interface PlaybackControl {
    void start();

    void pause();

    void seekTo(int msec);

    void stopPlayback(boolean isInBackground);

    void release(boolean clearTargetState);

    boolean isPlaying();

    boolean isInPlaybackState();

    boolean isLive();

    boolean isRotated();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    int getVideoHeight();

    int getDecodeType();

    void setHardWareFlag(boolean hardware);

    int sendCommand(int command, Object param);
}
