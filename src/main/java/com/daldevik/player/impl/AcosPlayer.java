/*
 * Adapts an ACOSMediaPlayer to the BasePlayer contract by forwarding playback, surface and
 * data-source calls to one wrapped engine instance. The constructor creates the engine, selects
 * the music audio stream and registers a single PlayerListener for every engine callback,
 * including the extra callback. Engine events therefore pass through BasePlayer's notify methods
 * to whichever outer listeners are currently set. Because the constructor is private, instances
 * come from Builder, which chooses connect and read timeouts from PlayerPrefs by network type and
 * sets hardware decoding. A lock ties the released flag to setDisplay, and release and reset both
 * drop the outer listeners and re-register the inner one.
 */
package com.daldevik.player.impl;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lanveto.media.ACOSMediaPlayer;

import java.io.IOException;
import java.util.Map;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

public class AcosPlayer extends BasePlayer {
    private static final String TAG = "labPlayer";
    /**
     * Engine instance owned by this wrapper. Builder reaches into it directly to apply timeouts
     * and the hardware-decode flag.
     */
    private final ACOSMediaPlayer player;

    /**
     * Guards the released flag together with the engine calls in setDisplay and release, so the
     * two never interleave.
     */
    private final Object lock = new Object();
    private final PlayerListener listener;

    /**
     * Set once, by release, under lock. Only setDisplay reads it, and only while holding the lock.
     */
    private boolean released;

    private AcosPlayer() {
        synchronized (lock) {
            player = new ACOSMediaPlayer();
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        listener = new PlayerListener(this);
        registerListeners();
    }

    @Override
    public int getPlayerType() {
        // Reports 3 when the engine says hardware decoding is active (value 1) and 2 otherwise.
        // SystemPlayer reports 1, so callers can tell apart the system engine and the two decoding
        // modes of this engine.
        return player.isHardWareDecode() == 1 ? 3 : 2;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder is ignored, so any display set earlier stays attached.
        if (sh == null)
            return;
        synchronized (lock) {
            if (!released) {
                player.setDisplay(sh);
                // Re-enables engine messages that detachSurface blocked, so attaching a display
                // resumes rendering updates.
                player.blockMessage(false);
            }
        }
    }

    @Override
    public void setSurfaceCompat(Surface surface) {
        setSurface(surface);
    }

    @Override
    public void detachSurface() {
        // Pairs with setSurface and setDisplay, which turn message blocking back off when a new
        // target is attached.
        player.detachSurface();
        // block the player
        player.blockMessage(true);
    }

    @Override
    public void setSurface(@NonNull Surface surface) {
        // Null is still checked despite the annotation; a null surface leaves both the current
        // surface and the message-blocking state unchanged.
        if (surface == null)
            return;
        player.attachSurface(surface);
        player.blockMessage(false);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The URI goes to the engine without headers; each header is then passed on its own
        // through setHeaders.
        player.setDataSource(context, uri);
        // A null or empty map skips header setup entirely. Each header is logged at detail level
        // only when logging is enabled.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (Logger.isEnabled()) {
                    Logger.debugDetail(TAG, "header", entry.getKey() + " : " + entry.getValue());
                }
                player.setHeaders(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        try {
            // An IllegalStateException from the engine is printed and reported as not playing, so
            // callers can poll in any state.
            return player.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        player.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        try {
            // An engine in the wrong state yields position 0 instead of an exception.
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            // An engine in the wrong state yields duration 0 instead of an exception.
            return player.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void release() {
        // Setting the flag and releasing the engine under the same lock means a concurrent
        // setDisplay either finishes first or sees released and skips the engine.
        synchronized (lock) {
            released = true;
            player.release();
        }
        // Clears the outer listeners and the prepared and buffer state, then sets the same
        // internal listener on the engine again. Callers must set their listeners again to receive
        // further events.
        clearListeners();
        registerListeners();
    }

    @Override
    public void reset() {
        try {
            // A reset failure is printed and swallowed; listeners and prepared state are cleared
            // regardless.
            player.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        clearListeners();
        registerListeners();
    }

    @Override
    public void prepare() {
        try {
            // Any failure, including a checked IOException, is rethrown as an unchecked
            // IllegalStateException that keeps the original cause.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    /**
     * The one PlayerListener serves all eight engine hooks. Its onPlayStatusChange ignores the
     * status, and its queryLocalPath answers null to the engine.
     */
    private void registerListeners() {
        player.setOnPreparedListener(listener);
        player.setOnBufferingUpdateListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnSeekCompleteListener(listener);
        player.setOnVideoSizeChangedListener(listener);
        player.setOnErrorListener(listener);
        player.setOnInfoListener(listener);
        player.setExtraCallBack(listener);
    }


    public static class Builder {
        /**
         * Defaults to false when setHardWareDecode is never called.
         */
        private boolean hardWareDecode;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHardWareDecode(boolean flag) {
            hardWareDecode = flag;
            return this;
        }


        /**
         * On Wi-Fi the wifi preference keys are read, on any other network the 3g keys; a missing
         * key yields 0. For example, on a mobile network with no stored values, both timeouts are
         * 0.
         */
        public AcosPlayer build() {
            AcosPlayer player = new AcosPlayer();
            int i_timeOut_connect, i_timeOut_read;
            if (NetworkUtils.isWifi(context)) {
                i_timeOut_connect = PlayerPrefs.getInstance().getInt("time_out_wifi_connect", 0);
                i_timeOut_read = PlayerPrefs.getInstance().getInt("time_out_wifi_read", 0);
            } else {
                i_timeOut_connect = PlayerPrefs.getInstance().getInt("time_out_3g_connect", 0);
                i_timeOut_read = PlayerPrefs.getInstance().getInt("time_out_3g_read", 0);
            }
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "connect = " + i_timeOut_connect + "; read = " + i_timeOut_read + "; isHardWare = " + (hardWareDecode));
            }
            // Applied right after construction, before the caller can set a data source, so they
            // cover the first connection.
            player.player.setConnectTimeOut(i_timeOut_connect);
            player.player.setReadTimeOut(i_timeOut_read);
            player.player.setHardWareDecodeSupport(hardWareDecode);
            return player;
        }
    }

}
