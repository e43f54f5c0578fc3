/*
 * Collects the video view and every listener an engine manager reports to.
 * PlayerController.startPlayback takes one of these, so the engine's events reach the listeners
 * that these getters return.
 */
package com.daldevik.player.playimpl;

import android.media.MediaPlayer;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

/**
 * The listener half of a player view: what an engine manager reports playback events to.
 */
public interface PlaybackConfig {
    View getVideoView();

    MediaPlayer.OnPreparedListener getOnPreparedListener();

    MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener();

    MediaPlayer.OnCompletionListener getOnCompletionListener();

    MediaPlayer.OnErrorListener getOnErrorListener();

    MediaPlayer.OnInfoListener getOnInfoListener();

    MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener();

    MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener();

    /**
     * The only listener slot here whose type comes from the ACOS engine; the others are
     * MediaPlayer's own listener types.
     */
    ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener();

    ExtraCallBack getOnExtraCallBack();
}
