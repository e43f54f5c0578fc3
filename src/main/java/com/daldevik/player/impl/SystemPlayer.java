/*
 * Wraps an android.media.MediaPlayer in the BasePlayer contract. Playback, surface and data-source
 * calls are forwarded to it, and one PlayerListener registered for seven MediaPlayer callbacks
 * routes engine events to the outer listeners. A lock and a released flag keep setDisplay from
 * reaching the engine after release. release and reset both clear the outer listeners and put the
 * inner listener back on the engine.
 */
package com.daldevik.player.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class SystemPlayer extends BasePlayer {
    /**
     * Guards released together with the engine calls in setDisplay and release.
     */
    private final Object lock = new Object();
    private final MediaPlayer mediaPlayer;
    private final PlayerListener listener;

    /**
     * Set once, in release, under lock; only setDisplay reads it.
     */
    private boolean released;

    /**
     * Package-private with no builder, so unlike AcosPlayer no network timeouts or decoding
     * options are applied.
     */
    SystemPlayer() {
        synchronized (lock) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        listener = new PlayerListener(this);
        registerListeners();
    }

    @Override
    public int getPlayerType() {
        // The value 1 marks the system engine; AcosPlayer reports 2 or 3.
        return 1;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Unlike AcosPlayer, a null holder is passed through, which MediaPlayer treats as
        // audio-only playback.
        synchronized (lock) {
            if (!released) {
                mediaPlayer.setDisplay(sh);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurfaceCompat(Surface surface) {
        // Needs API 14 for MediaPlayer.setSurface; null is passed straight to the engine.
        mediaPlayer.setSurface(surface);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Headers go to MediaPlayer in one call; this overload needs API 14.
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        try {
            // An IllegalStateException is printed and reported as not playing.
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        try {
            // Returns 0 when the engine is in a state that cannot report a position.
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            // Returns 0 when the engine is in a state that cannot report a duration.
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void release() {
        synchronized (lock) {
            // Flag and release share the lock, so setDisplay cannot run against a released engine.
            released = true;
            mediaPlayer.release();
        }
        clearListeners(); // clean old listeners
        registerListeners(); // register new
    }

    @Override
    public void reset() {
        try {
            // A reset failure is swallowed; listener cleanup still follows.
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        clearListeners();
        registerListeners();
    }

    @Override
    public void prepare() {
        try {
            // Any failure is rethrown unchecked, with the original exception as its cause.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    /**
     * MediaPlayer has no extra-callback hook, so only these seven hooks are set, one fewer than
     * AcosPlayer registers.
     */
    private void registerListeners() {
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnInfoListener(listener);
    }


}
