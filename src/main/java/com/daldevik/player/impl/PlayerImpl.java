/*
 * Wraps a PlayerCore made by PlayerFactory behind the ExtendedPlayer interface, adding a render
 * view, looping rules and a state machine built on currentState and targetState. Client calls such
 * as setDataSource, start, seekTo, stopPlayback and release change state at once and post message
 * codes 1 to 5, tagged with this player, to the shared PlayerHandler handler. The deferred work
 * for those codes sits in openVideoImpl, startImpl, seekToImpl, stopPlaybackImpl and releaseImpl.
 * Core callbacks reach the private listener fields, which update state and repost each event as a
 * code from 50 to 58 on a main-looper MainHandler; dispatchMessage then hands it to the listeners
 * the client registered. Surface callbacks from the render view decide when the display is bound
 * and when a deferred open or start goes ahead.
 */
package com.daldevik.player.impl;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.daldevik.player.impl.RenderView.RenderCallback;
import com.daldevik.player.impl.RenderView.RenderHolder;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.PlayerConstants;

import java.lang.ref.WeakReference;
import java.util.Map;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

public class PlayerImpl implements ExtendedPlayer, PlayerConstants {
    private String TAG = "labPlayer";

    /**
     * Current core player. It is null before the first open and after a release or stop.
     * openVideoImpl releases the old one and creates a new one on every open.
     */
    private PlayerCore mediaPlayer;
    private Context context;
    /**
     * Set by onSurfaceCreated and cleared by onSurfaceDestroyed. openVideoImpl does nothing while
     * this is null, so an open waits for a surface.
     */
    private RenderHolder renderHolder;
    private RenderView renderView;
    /**
     * Copy of the latest extra event that arrived while no extraCallBack was set. Each such event
     * replaces the previous copy.
     */
    private Message pendingExtraMessage;
    /**
     * Set only from info code 65670 in infoListener and reset to 0 by resetState. Plain buffering
     * callbacks do not change it.
     */
    private int bufferPercentage;
    /**
     * MainHandler bound to the main looper. Every client-facing callback is posted through it, so
     * client listeners run on the main thread.
     */
    private Handler handler;

    /**
     * Created lazily by setExtras and returned as the same object by getMetadata. It is null until
     * setExtras is first called.
     */
    private Bundle extras;

    // States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
    private volatile int currentState = STATE_IDLE;
    /**
     * State the client asked for, as opposed to the state reached. openVideoImpl keeps it across a
     * reopen, so a start() made before prepare completes still takes effect in onPrepared or
     * onSurfaceChanged.
     */
    private volatile int targetState = STATE_IDLE;
    /**
     * Video size comes from onPrepared and onVideoSizeChanged, and surface size from
     * onSurfaceChanged. onPrepared compares the two to decide whether a surface-changed callback
     * will still arrive to start playback.
     */
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    private PlayerOptions config;

    /**
     * Seek requested while not in playback state. It is replayed after prepare or surface change.
     * Zero means nothing is pending.
     */
    private int pendingSeekPosition;
    /**
     * Caches for the last duration and position read from the core. openVideoImpl sets them to -1.
     * errorListener reads them to tell a near-end error from a real one, and currentPosition only
     * moves when getCurrentPosition is called.
     */
    private int duration;
    private int currentPosition;

    private Uri uri;

    /**
     * Loop flags are read from the core callbacks and written by client calls, hence volatile.
     * looping comes from the isLoop extra, commands 262/263, or the short-clip check.
     * checkNeedLoop asks for that check on prepare and on completion.
     */
    private volatile boolean looping = false;
    private volatile boolean checkNeedLoop = false;
    private volatile boolean rotated = false;

    /**
     * Milliseconds from the setDataSource call inside openVideoImpl to onPrepared. Command 260
     * reports it, truncated to int.
     */
    private long prepareTime;
    private long startTime;
    /**
     * Once-per-open guards so a completion or an error reaches the client a single time.
     * resetState clears both on each open.
     */
    private boolean alreadyHandleOnCompletion = false;
    private boolean alreadyHandleOnError = false;

    /**
     * Completions counted since setDataSource or command 256. With checkNeedLoop and a short clip,
     * it limits looping to one extra pass.
     */
    private int loopCount = 0;

    private Map<String, String> headers;

    /**
     * Builds the handler and the render view at once. mediaPlayer is still null here, so
     * createRenderView only registers the surface callback and binds nothing.
     */
    public PlayerImpl(@NonNull Context context, @NonNull PlayerOptions config) {
        this.context = context;
        this.config = config;
        handler = new MainHandler(this);
        createRenderView();
    }

    /**
     * Clears every per-open field, including targetState. openVideoImpl saves targetState before
     * calling this and puts it back afterwards.
     */
    private void resetState() {

        videoWidth = 0;
        videoHeight = 0;

        bufferPercentage = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        rotated = false;
        pendingSeekPosition = 0;
        duration = 0;
        currentPosition = 0;
        alreadyHandleOnError = false;
        alreadyHandleOnCompletion = false;
        if (renderView != null) {
            renderView.setShouldExchangeWidthAndHeight(false);
        }
    }

    /**
     * Holds the player weakly, so a queued message does not keep a discarded player alive.
     * Messages that arrive after the player is collected are dropped.
     */
    private static class MainHandler extends Handler {
        WeakReference<PlayerImpl> playerRef;

        MainHandler(PlayerImpl player) {
            super(Looper.getMainLooper());
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerImpl player = playerRef.get();
            if (player != null) {
                player.dispatchMessage(msg);
            }
        }

    }

    /**
     * Posts code 1 for this player instead of opening inline. Both setDataSource and
     * onSurfaceCreated call it, so the open can be requested before or after the surface exists.
     */
    private void openVideo() {
        if (Logger.isEnabled()) {
            Logger.debugDetail(TAG, "watchPreCache", "openVideo");
        }
        Handler handler = PlayerHandler.getInstance().getHandler();
        // Dropping this player's pending opens on the shared handler collapses repeated calls into
        // one openVideoImpl.
        handler.removeMessages(1, this);
        Message msg = handler.obtainMessage(1);
        msg.obj = this;
        handler.sendMessage(msg);
    }

    /**
     * Needs both a surface holder and a URI; otherwise it returns and waits for the other one to
     * arrive. It resets per-open state, takes audio focus, releases any old core, then builds and
     * wires a new core and starts an async prepare.
     */
    void openVideoImpl() {
        if (renderHolder == null || uri == null) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "openVideoImpl ignore mUri = " + uri);
            }
            return;
        }
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "openVideoImpl execute");
        }
        // resetState sets targetState to idle. Restoring the saved value keeps a start() issued
        // before this open.
        int requestedTargetState = targetState;
        resetState();
        targetState = requestedTargetState;
        AudioManager am = null;
        if (context != null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (am != null) {
            // Requests permanent focus on the music stream with no focus-change listener, so later
            // focus losses are not reported here.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        releaseImpl(false);
        // Every internal listener is attached before prepareAsync, so the prepared, error and info
        // callbacks of this open all reach this class.
        try {
            mediaPlayer = PlayerFactory.createPlayer(context, config);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setExtraCallBack(extraListener);

            // Marks the caches as unknown for this open. -1 also keeps the near-end test in
            // errorListener false until real values are read.
            duration = -1;
            currentPosition = -1;
            // Attaches the current surface before the data source is set, so the first decoded
            // frame has somewhere to go.
            bindDisplay(mediaPlayer, renderHolder);

            startTime = System.currentTimeMillis();
            prepareTime = 0;
            mediaPlayer.setDataSource(context, uri, headers);
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                Logger.warnDetail(TAG, "Unable to open content: " + uri, ">>" + ex);
            }
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    @Override
    public boolean isInPlaybackState() {
        // True for prepared, playing, paused and completed (codes 2 to 5), and only while a core
        // exists. Idle, preparing and error all return false.
        return (mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Reads the live position and caches it in currentPosition for the error handler's near-end
     * test. Returns 0 outside playback state or if the core throws.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                currentPosition = mediaPlayer.getCurrentPosition();
                return currentPosition;
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the first positive duration ever cached and queries the core only until one is
     * known. It returns -1 outside playback state. If the core throws, it returns whatever was
     * cached, which can be 0 or -1.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            try {
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
            }
            return duration;
        }
        return -1;
    }

    @Override
    public boolean isPlaying() {

        // Defaults to false outside playback state, and also when the core throws
        // IllegalStateException.
        boolean isPlying = false;
        if (isInPlaybackState()) {
            try {
                isPlying = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
            }
        }
        return isPlying;
    }

    /**
     * Unlike start, this pauses the core directly on the calling thread. targetState becomes
     * paused even when nothing was playing, so a later prepare or surface change does not
     * auto-start.
     */
    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "Call the pause interface...");
                }
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * In playback state, posts code 5 with the position, replacing any queued seek from this
     * player. Otherwise it only stores the position for the prepared and surface-changed callbacks
     * to replay.
     */
    @Override
    public void seekTo(int i) {
        if (isInPlaybackState()) {
            Handler handler = PlayerHandler.getInstance().getHandler();
            handler.removeMessages(5, this);
            Message msg = handler.obtainMessage(5);
            msg.arg1 = i;
            msg.obj = this;
            handler.sendMessage(msg);
        } else {
            pendingSeekPosition = i;
        }
    }

    /**
     * Checks the state again because it may have changed between posting and running. A seek that
     * arrives too late is stored as pending instead of reaching the core.
     */
    void seekToImpl(int i) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(i);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = i;
        }
    }

    @Override
    public void start() {
        // targetState is set even when not yet playable. onPrepared and onSurfaceChanged check it
        // and call start() again once the core is ready.
        targetState = STATE_PLAYING;
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "call start.");
        }
        if (isInPlaybackState()) {
            Handler handler = PlayerHandler.getInstance().getHandler();
            handler.removeMessages(4, this);
            Message msg = handler.obtainMessage(4);
            msg.obj = this;
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts the core only if targetState is still playing when this runs. A pause, stop or
     * release issued after the post therefore cancels the start.
     */
    void startImpl() {
        long time = 0;
        if (Logger.isEnabled()) {
            time = System.currentTimeMillis();
            Logger.debug(TAG, "startImpl.");
        }

        boolean execute = false;
        if (isInPlaybackState() && targetState == STATE_PLAYING) {
            execute = true;
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "startImpl. execute = " + execute + "; useTime = " + (System.currentTimeMillis() - time)
                    + "; mTargetState = " + targetState);
        }
    }

    @Override
    public void setDataSource(String url, @Nullable Map<String, String> headers, @Nullable Bundle extras) {
        if (Logger.isEnabled()) {
            Logger.debugDetail(TAG, "watchPreCache", "setVideoPath " + url);
        }
        // Replaces the URI and headers for the next open. Any previous core is released by
        // openVideoImpl rather than here.
        this.uri = Uri.parse(url);
        this.headers = headers;

        // Both flags default to false when extras is null or lacks the key. checkNeedLoop lets
        // onPrepared override isLoop based on clip length.
        this.looping = extras != null && extras.getBoolean("isLoop", false);
        this.checkNeedLoop = extras != null && extras.getBoolean("checkNeedLoop", false);
        this.loopCount = 0;

        openVideo();
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public boolean isRotated() {
        return this.rotated;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    /**
     * Clears every queued message and callback of this player on the shared handler, so a pending
     * open, start or seek cannot run after the stop. It then queues code 2 with the background
     * flag in arg1.
     */
    @Override
    public void stopPlayback(boolean isInBackground) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "stopPlayback --- removeCallbacksAndMessages " + isInBackground);
        }

        Handler handler = PlayerHandler.getInstance().getHandler();
        handler.removeCallbacksAndMessages(this);// 这里把本播放器在mEventHandler上面的消息和回调都移除，下面重新生成一个新的消息执行操作
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        handler.removeMessages(2, this);
        Message msg = handler.obtainMessage(2);
        msg.arg1 = isInBackground ? 1 : 0;
        msg.obj = this;
        handler.sendMessage(msg);
    }

    /**
     * With isBackground, the URI, loop flag, rotation and client listeners are dropped as well. A
     * later surface creation then finds no URI and does not reopen.
     */
    void stopPlaybackImpl(boolean isBackground) {
        long time = 0;
        if (Logger.isEnabled()) {
            time = System.currentTimeMillis();
            Logger.debug(TAG, "stopPlaybackImpl --- start");
        }

        if (isBackground) {
            uri = null;
            looping = false;
            rotated = false;
            clearListeners();
        }
        // State drops to idle only when a core existed. With no core, the states set synchronously
        // by stopPlayback stand.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {

                e.printStackTrace();
            }
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "stopPlaybackImpl --- end use time = " + (System.currentTimeMillis() - time) + "ms");
        }
    }

    /**
     * States change at once, so isInPlaybackState turns false before the core is actually released
     * by code 3. A queued release from this player is replaced by this one.
     */
    @Override
    public void release(boolean cleartargetstate) {
        currentState = STATE_IDLE;
        if (cleartargetstate)
            targetState = STATE_IDLE;

        Handler handler = PlayerHandler.getInstance().getHandler();
        handler.removeMessages(3, this);
        Message msg = handler.obtainMessage(3);
        msg.arg1 = cleartargetstate ? 1 : 0;
        msg.obj = this;
        handler.sendMessage(msg);
    }

    /**
     * The inner finally makes release run even if stop throws. mediaPlayer is set to null whether
     * or not either call failed.
     */
    void releaseImpl(boolean cleartargetstate) {
        long time = 0;
        if (Logger.isEnabled()) {
            time = System.currentTimeMillis();
            Logger.debug(TAG, "release --- start clear = " + cleartargetstate);
        }

        if (mediaPlayer != null) {
            try {
                // stop is tried first on a core that may be idle or in error. Any exception from
                // it is caught by the outer block after release has run.
                try {
                    mediaPlayer.stop();
                } finally {
                    mediaPlayer.release();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate)
                targetState = STATE_IDLE;
        }
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "release --- end use time = " + (System.currentTimeMillis() - time) + "ms");
        }
    }

    @Override
    public int getDecodeType() {
        // Reports the player type from the options given at construction. It does not depend on
        // the current core.
        return config.getPlayerType();
    }

    /**
     * Returns 0 for unknown commands and for commands with no result. Loop commands always store
     * the flag, so a core created by the next openVideoImpl picks it up through setLooping.
     */
    @Override
    public int sendCommand(int type, Object param) {
        int result = 0;
        switch (type) {
            case 262: // start looping
                looping = true;
                if (isInPlaybackState()) {
                    mediaPlayer.setLooping(true);
                }
                break;
            case 263: // stop looping
                looping = false;
                if (isInPlaybackState()) {
                    mediaPlayer.setLooping(false);
                }
                break;
            case 260: // prepare time
                result = (int) prepareTime;
                break;
            case 259: // source type: 1 local file, 2 local proxy
                if (uri != null) {
                    String tempUri = uri.toString();
                    if (tempUri.startsWith("file://") || tempUri.startsWith("/")) {
                        result = 1;
                    } else if (tempUri.contains("127.0.0.1")) {
                        result = 2;
                    }
                }
                break;
            case 256: // reset loop count
                loopCount = 0;
                break;
            case 261: // render canvas type
                // Non-Integer params are ignored. The canvas type is only applied while a render
                // view exists.
                if (param instanceof Integer) {
                    int canvasType = (int) param;
                    if (renderView != null) {
                        renderView.setCanvasType(canvasType);
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Runs on the main looper and turns internal codes 50 to 58 into client listener calls. Each
     * case logs and drops the event when no listener is registered, except code 55, which keeps a
     * copy. Only onPrepared receives the core; the other listeners get null as the player.
     */
    private void dispatchMessage(Message msg) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "AcosMainHandler what = " + msg.what + "; arg1 = " + msg.arg1 + "; arg2 = " + msg.arg2);
        }
        switch (msg.what) {
            case 50:
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "ignore MSG_status_OnPrepare");
                    }
                }
                break;
            case 51:
                if (onErrorListener != null) {
                    onErrorListener.onError(null, msg.arg1, msg.arg2);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "ignore MSG_status_OnError");
                    }
                }
                break;
            case 52:
                // Rotation info with a positive angle is applied to the render view and not passed
                // to the client. Negative angles such as -90 fall through to onInfo.
                if (renderView != null && msg.arg1 == 1021 && msg.arg2 > 0) {
                    renderView.setVideoRotation(msg.arg2);
                    if (Logger.isEnabled()) {
                        Logger.debugDetail(TAG, "info", "rotate = " + msg.arg2);
                    }
                } else {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(null, msg.arg1, msg.arg2);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnInfo");
                        }
                    }
                }
                break;
            case 53:
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(null);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "ignore MSG_status_OnCompletion");
                    }
                }
                break;
            case 54:
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(null, msg.arg1, msg.arg2);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "ignore MSG_status_OnSizeChange");
                    }
                }
                break;
            case 57:
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(null);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "ignore MSG_status_OnSeekCompletion");
                    }
                }
                break;
            case 58:
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(null, msg.arg1);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "ignore MSG_status_onBufferingUpdate");
                    }
                }
                break;
            case 55:
                // The extra event's own what code travels in the message Bundle under
                // ExtraCallBackWhat, because arg1, arg2 and obj already carry its other values.
                if (extraCallBack != null) {
                    extraCallBack.onEvent(msg.getData().getInt("ExtraCallBackWhat"), msg.arg1, msg.arg2, msg.obj);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "ignore MSG_status_OnExtraCallback");
                    }
                    // keep a copy of the event that had no receiver
                    pendingExtraMessage = Message.obtain(msg);
                }
                break;
        }


    }

    /**
     * Compares whole seconds against the looper_duration_limit preference, default 15. With that
     * default, 15,999 ms gives 15 and passes, while 16,000 gives 16 and fails. An unknown duration
     * of -1 or anything under 1,000 ms gives 0 and fails.
     */
    private boolean isShortEnoughToLoop() {
        int temp = getDuration() / 1000;
        return temp > 0 && temp <= PlayerPrefs.getInstance().getInt("looper_duration_limit", 15);
    }

    /**
     * Clears only the client listeners. The internal listeners stay attached to the core, and
     * their messages are then logged and dropped by dispatchMessage.
     */
    private void clearListeners() {
        onPreparedListener = null;
        onBufferingUpdateListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        extraCallBack = null;
    }


    /**
     * Client listeners are read only when dispatchMessage runs. Replacing one also affects events
     * already queued but not yet delivered.
     */
    @Override
    public void setOnCompletionListener(PlayerCore.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(PlayerCore.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnPreparedListener(PlayerCore.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerCore.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerCore.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public void setOnInfoListener(PlayerCore.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setOnSeekCompleteListener(PlayerCore.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setExtraCallBack(ExtraCallBack extraCallBack) {
        this.extraCallBack = extraCallBack;
    }

    @Override
    public Bundle getMetadata() {
        // Returns null until setExtras has been called at least once.
        return extras;
    }

    @Override
    public void setHardWareFlag(boolean isHardWare) {
    }


    @Override
    public void setExtras(Bundle extras) {
        // The bundle is created even when the argument is null or empty. Later calls merge into
        // it, and keys that repeat overwrite earlier values.
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        if (extras == null || extras.isEmpty()) {
            return;
        }
        this.extras.putAll(extras);
    }

    @Override
    public View getRenderView() {
        // The render view is created in the constructor, so this is non-null for the life of the
        // player.
        return renderView.getView();
    }

    @Override
    public void setVideoScale(int width, int height, boolean requestLayout) {
        // Both setters act only on the view. The core's own video size is not touched.
        renderView.setVideoSizeWithLayout(width, height, requestLayout);
    }

    @Override
    public void setViewSize(int width, int height) {
        renderView.setVideoSize(width, height);
    }

    /**
     * Called from the constructor, when mediaPlayer is still null, so the binding branch is
     * skipped. setRenderView then takes over the callback registration.
     */
    private void createRenderView() {
        RenderView newView;

        // API 18-19 render through a SurfaceView, all others through a TextureView
        boolean useSurfaceView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;

        // SurfaceRenderView is used on API 18 and 19; on every other level a TextureRenderView is
        // used.
        if (useSurfaceView) {
            newView = new SurfaceRenderView(context);
        } else {
            TextureRenderView textureRenderView = new TextureRenderView(context);
            newView = textureRenderView;
            if (mediaPlayer != null) {
                textureRenderView.createRenderer().bindPlayer(mediaPlayer);
                textureRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        }
        setRenderView(newView);
    }

    /**
     * Detaches the core from the old view and removes the callback before switching views. A known
     * video size is pushed to the new view so its first layout is right.
     */
    private void setRenderView(RenderView renderView) {
        if (this.renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            this.renderView.removeRenderCallback(renderCallback);
            this.renderView = null;
        }

        if (renderView == null) {
            return;
        }

        this.renderView = renderView;
        // Only sizes already reported by a prepare or size change are applied. A fresh player has
        // 0x0 and skips this.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }
        this.renderView.addRenderCallback(renderCallback);
    }

    private void releaseSurface() {
        // Clears and detaches the core's surface once the view has lost it, so the core does not
        // keep drawing into a destroyed surface.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.detachSurface();
        }
    }

    /**
     * With no holder, the display is cleared. With one, the holder binds itself to the core, which
     * covers both surface and texture views.
     */
    private void bindDisplay(PlayerCore mediaPlayer, RenderHolder renderHolder) {
        if (mediaPlayer == null) {
            return;
        }

        if (renderHolder == null) {
            mediaPlayer.setDisplay(null);
            return;
        }

        renderHolder.bindPlayer(mediaPlayer);
    }

    /**
     * Each callback first checks that the holder belongs to the current render view. Callbacks
     * from a replaced view are logged and ignored.
     */
    RenderCallback renderCallback = new RenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSurfaceChanged");
            }

            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            surfaceWidth = width;
            surfaceHeight = height;
            // Starts only when the client wants playback and both video and surface sizes are
            // known. A queued seek is replayed first; seekTo stores it again if the core is not
            // yet playable.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth > 0 && width > 0) && (videoHeight > 0 && height > 0);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (pendingSeekPosition != 0) {
                    seekTo(pendingSeekPosition);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSurfaceCreated");
            }

            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            // A new surface either binds to the existing core or triggers an open. That open
            // covers a setDataSource made before any surface existed, and it is skipped if no URI
            // is set.
            renderHolder = holder;
            if (mediaPlayer != null)
                bindDisplay(mediaPlayer, holder);
            else
                openVideo();

        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderHolder holder) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSurfaceDestroyed");
            }
            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // Dropping the holder makes later openVideoImpl calls wait for a new surface. The core
            // itself stays alive.
            renderHolder = null;
            releaseSurface();
        }
    };

    /**
     * Null-safe wrapper around the core's own prepared flag. Loop and buffering decisions use it
     * in addition to currentState.
     */
    protected static boolean isPreparedState(PlayerCore mp) {
        if (mp == null) {
            return false;
        }
        return mp.isPrepared();
    }

    /**
     * Records sizes and prepare time, settles auto-looping, pushes the size to the view and
     * notifies the client. It then replays a pending seek and decides whether to start now or
     * leave it to onSurfaceChanged.
     */
    private PlayerCore.OnPreparedListener preparedListener = new PlayerCore.OnPreparedListener() {
        @Override
        public void onPrepared(PlayerCore arg0) {
            currentState = STATE_PREPARED;

            videoWidth = arg0.getVideoWidth();
            videoHeight = arg0.getVideoHeight();
            prepareTime = System.currentTimeMillis() - startTime;
            if (Logger.isEnabled()) {
                Logger.debugDetail(TAG, "watchPreCache", "onPrepare, mW = " + videoWidth + "; mH = " + videoHeight + "; t = " + prepareTime + "ms");
            }
            // With checkNeedLoop, clip length overrides the isLoop extra. For example, a 10 s clip
            // loops and a 40 s clip does not, given the default 15 s limit.
            if (checkNeedLoop && isPreparedState(arg0)) {
                if (isShortEnoughToLoop()) {
                    looping = true;
                    arg0.setLooping(true);
                } else {
                    looping = false;
                    arg0.setLooping(false);
                }
            }

            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                }
            }

            // The client hears about prepare before the pending seek and the start are posted. A
            // seek or start it issues in onPrepared is queued behind them.
            handler.sendEmptyMessage(50);
            // Copied first because seekTo may store it back when the state is not playable.
            int seekToPosition = pendingSeekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            if (videoWidth != 0 && videoHeight != 0) {
                // Sizes differ, so a surface-changed callback is expected to start playback.
                // Nothing is started here in that case.
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    // We didn't actually change the size (it was already at the size
                    // we need), so we won't get a "surface changed" callback, so
                    // start the video here instead of in the callback.
                    if (targetState == STATE_PLAYING) {
                        start();
                    }

                }
            } else {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (targetState == STATE_PLAYING) {
                    // Unknown size means no surface-changed start will fire for it, so playback
                    // starts here if wanted.
                    start();
                }
            }

        }
    };

    /**
     * Only forwards the event as code 57. No state changes on seek completion.
     */
    private PlayerCore.OnSeekCompleteListener seekCompleteListener = new PlayerCore.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PlayerCore mp) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSeekComplete");
            }
            handler.sendEmptyMessage(57);
        }
    };

    /**
     * Code 65670 is turned into a buffer percentage and consumed. Rotation codes set the rotation
     * flag. All other codes, rotation included, go to the client as code 52.
     */
    private PlayerCore.OnInfoListener infoListener = new PlayerCore.OnInfoListener() {

        @Override
        public boolean onInfo(PlayerCore mp, int what, int extra) {

            if (what == 65670) {
                // extra is added to the position as milliseconds. For example, position 30,000,
                // extra 10,000 and duration 80,000 give (40,000 × 100) / 80,000 = 50. An unknown
                // duration of -1 gives a negative result, which is dropped.
                int percent = (int) ((getCurrentPosition() + extra) * 100f / (float) getDuration());
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "bufferInfo, percent = " + percent);
                }
                if (percent >= 0 && percent <= 100) {
                    bufferPercentage = percent;
                    Message msg = handler.obtainMessage(58);
                    msg.arg1 = percent;
                    handler.sendMessage(msg);
                }
                return true;
            } else if (what == 1021 && (extra == 90 || extra == 270 || extra == -90 || extra == -270)) {
                // Any ±90 or ±270 marks the video rotated and swaps width and height in the view.
                // Only positive angles are also applied as a view rotation in dispatchMessage.
                rotated = true;
                if (renderView != null) {
                    renderView.setShouldExchangeWidthAndHeight(true);
                }
            }
            Message msg = handler.obtainMessage(52);
            msg.arg1 = what;
            msg.arg2 = extra;
            handler.sendMessage(msg);
            return false;
        }
    };

    private PlayerCore.OnErrorListener errorListener = new PlayerCore.OnErrorListener() {

        // Handles only the first error per open; later errors return true without reaching the
        // client. An error within 5 s of the end of a clip longer than 20 s, or within 2.5 s of
        // the end of a shorter one, is sent as info 22202 with the error code in arg2 and returns
        // false. For example, duration 60,000 at position 56,000 leaves 4,000 ms and is converted;
        // at 50,000 it is reported as error 51. Both paths set the error state.
        @Override
        public boolean onError(PlayerCore mp, int what, int extra) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "onError, what = " + what + "; extra = " + extra
                        + "; mProgress = " + currentPosition + "; mDuration = " + duration
                        + "; mAlreadyHandleOnError = " + alreadyHandleOnError);
            }
            if (alreadyHandleOnError) {
                Logger.warn(TAG, "onError ignore !!!");
                return true;
            }
            alreadyHandleOnError = true;

            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            // an error close to the end of the video is reported as a normal completion
            if (currentPosition > 0 && duration > 0
                    && ((duration > 20 * 1000 && duration - currentPosition < 5 * 1000)
                    || (duration <= 20 * 1000 && duration - currentPosition < 2500))) {
                if (Logger.isEnabled()) {
                    Logger.error(TAG, "onError, just change to onComplete");
                }
                Message msg = handler.obtainMessage(52);
                msg.arg1 = 22202;
                msg.arg2 = what;
                handler.sendMessage(msg);
                return false;
            }

            Message msg = handler.obtainMessage(51);
            msg.arg1 = what;
            msg.arg2 = extra;
            handler.sendMessage(msg);
            return true;
        }
    };

    private PlayerCore.OnCompletionListener completionListener = new PlayerCore.OnCompletionListener() {
        @Override
        public void onCompletion(PlayerCore mp) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onCompletion " + looping + "; mCurrentState = " + currentState + "; mAlreadyHandleOnCompletion = " + alreadyHandleOnCompletion + "; mCurrentLooperCount = " + loopCount);
            }
            // Counts every completion, including ones that loop. With checkNeedLoop and a short
            // clip, the first completion (count 1) loops and the second (count 2) ends normally.
            loopCount++;
            boolean logicLooper = looping;
            if (checkNeedLoop && isShortEnoughToLoop()) {
                logicLooper = loopCount < 2;
            }
            // A loop while still playable posts info 22201 with extra 1, then rewinds if the core
            // is prepared, or else restarts it. The completed state and the once-guard are both
            // skipped.
            if (logicLooper && isInPlaybackState()) {
                infoListener.onInfo(mp, 22201, 1);
                if (isPreparedState(mp)) {
                    seekTo(0);
                } else {
                    start();
                }
                return;
            }
            // Non-looping completions reach the client once per open. The error state is kept if
            // an error came first.
            if (alreadyHandleOnCompletion) {
                Logger.warn(TAG, "onCompletion ignore !!!");
                return;
            }
            alreadyHandleOnCompletion = true;

            if (currentState != STATE_ERROR) {
                currentState = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
            }
            // A loop that was wanted but could not run in place reopens the source instead. Info
            // 22201 with extra 2 is posted first. An http URI is swapped for the client's local
            // path when the client supplies one.
            if (logicLooper) {
                infoListener.onInfo(mp, 22201, 2);
                String tempUri = uri == null ? null : uri.toString();
                if (!TextUtils.isEmpty(tempUri) && tempUri.startsWith("http")) {
                    String file = extraListener.queryLocalPath();
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "queryLocalPath " + file);
                    }
                    if (!TextUtils.isEmpty(file)) {
                        uri = Uri.parse(file);
                    }
                }
                // The stop clears this player's queued messages and queues code 2, so the open
                // queued right after it is not removed.
                stopPlayback(false);
                openVideo();
                return;
            }

            // Code 53 is posted only for a real end of playback, not for looping.
            handler.sendEmptyMessage(53);
        }
    };

    private PlayerCore.OnBufferingUpdateListener bufferingListener = new PlayerCore.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PlayerCore mp, int percent) {
            // After prepare, buffering progress goes to the client as info code 600 with the
            // percent in arg2. Before that, it goes as a plain buffering update. bufferPercentage
            // is not changed on either path.
            if (isPreparedState(mp)) {
                Message msg = handler.obtainMessage(52);
                msg.arg1 = 600;
                msg.arg2 = percent;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(58);
                msg.arg1 = percent;
                handler.sendMessage(msg);
            }

        }
    };

    private PlayerCore.OnVideoSizeChangedListener videoSizeListener = new PlayerCore.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PlayerCore mp, int width, int height) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onVideoSizeChanged " + width + "; " + height
                        + " >> mVideoWidth = " + videoWidth + "; mVideoHeight = "
                        + videoHeight);
            }

            // Sizes are stored before the view update so onSurfaceChanged and onPrepared see the
            // latest values. A 0x0 size is passed on unchanged.
            videoWidth = width;
            videoHeight = height;
            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight);
            }
            Message msg = handler.obtainMessage(54);
            msg.arg1 = width;
            msg.arg2 = height;
            handler.sendMessage(msg);
        }
    };

    /**
     * Client listeners. They are set by the public setters and cleared by a background stop, and
     * are read only by dispatchMessage on the main looper.
     */
    private PlayerCore.OnPreparedListener onPreparedListener;
    private PlayerCore.OnSeekCompleteListener onSeekCompleteListener;
    private PlayerCore.OnBufferingUpdateListener onBufferingUpdateListener;
    private PlayerCore.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private PlayerCore.OnErrorListener onErrorListener;
    private PlayerCore.OnInfoListener onInfoListener;
    private PlayerCore.OnCompletionListener onCompletionListener;
    private ExtraCallBack extraCallBack;

    /**
     * Internal ExtraCallBack given to each core. Play status changes are ignored, local-path
     * queries are answered by the client's callback or null, and events are reposted as code 55
     * for dispatchMessage.
     */
    private ExtraCallBack extraListener = new ExtraCallBack() {

        @Override
        public void onPlayStatusChange(int playStatus) {

        }

        @Override
        public String queryLocalPath() {
            return extraCallBack != null ? extraCallBack.queryLocalPath() : null;
        }

        @Override
        public void onEvent(int what, int arg1, int arg2, Object object) {
            Message msg = handler.obtainMessage(55);
            // The event's what code goes into the Bundle because arg1, arg2 and obj already carry
            // the event's other values.
            msg.getData().putInt("ExtraCallBackWhat", what);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = object;
            handler.sendMessage(msg);
        }
    };
}
