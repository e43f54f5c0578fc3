/*
 * Drives one shared Android MediaPlayer from a singleton. Public calls record the wanted state and
 * post numbered messages to a background HandlerThread, where MediaHandler opens, starts, stops or
 * releases the player. The player's listeners turn each event into a numbered message for
 * MainHandler, which passes it to the caller's PlaybackConfig callbacks on the main thread.
 * currentState holds what the player has reached and targetState what the caller wants, so a start
 * or seek asked for before preparation is kept and applied once the player is ready. TextureView
 * and SurfaceView callbacks attach the display, open a pending video when no player exists, and
 * release the player when the surface goes away unless it was detached. Looping uses either the
 * player's own setLooping, or counted completions and position checks that end a short clip after
 * a limited number of plays when loop checking is on.
 */
package com.daldevik.player.playimpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.lanveto.media.ACOSMediaPlayer;
import video.yixia.tv.playcorelib.PlayerCoreLib;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

import java.util.Map;

/**
 * Play core backed by the system MediaPlayer. Player calls run on a work thread,
 * listener callbacks are delivered on the main thread.
 *
 * States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 playback complete.
 */
@TargetApi(14)
public class SystemMediaManager implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, PlayerController, PlayerConstants{
    /**
     * Used as the log tag and also as the name of the work thread.
     */
    private String tag = "SystemMediaManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * manager that is only partly built.
     */
    private static volatile SystemMediaManager instance;

    //The handle for the main thread
    private MainHandler mainHandler;
    //The handle to the work thread
    private MediaHandler workHandler;
    /**
     * Its looper backs workHandler, so every open, start, stop and release message runs one at a
     * time, in the order it was posted, on this single thread.
     */
    private HandlerThread handlerThread;
    /**
     * mediaPlay: Cannot be instantiated repeatedly, it needs to be recreated after release
     */
    private MediaPlayer mediaPlayer;
    //set surface token
    private static final String SET_SURFACE_TOKEN = "msg_token_set_surface";
    //Audio session id, reused by every new player
    private int audioSessionId;

    //current play state
    private volatile int currentState = STATE_IDLE;

    /**
     * The state the caller wants. onPrepared and the surface size callbacks call start only when
     * this is STATE_PLAYING, so a start asked for during preparation is remembered here.
     */
    private volatile int targetState = STATE_IDLE;
    /**
     * The video directory
     */
    private Uri uri;
    /**
     * Video playback header information
     */
    private Map<String, String> headers;
    /**
     * The video width
     */
    private int videoWidth;
    /**
     * The video heigth
     */
    private int videoHeight;
    /**
     * The video duration
     */
    private int duration;
    /**
     * The width of the screen
     */
    private int surfaceWidth;
    /**
     * The height of the screen
     */
    private int surfaceHeight;
    /**
     * Buffered percentage
     */
    private int bufferPercentage;
    /**
     * Video seek position
     */
    private int seekWhenReady;

    /**
     * surfaceview holder object
     */
    private SurfaceHolder surfaceHolder;
    /**
     * texture surface object
     */
    private Surface surface;
    /**
     * set when the player is detached from its surface
     */
    private volatile boolean surfaceDetached;
    /**
     * pending start video if required as soon as possible
     */
    private volatile boolean pendingStart;
    /**
     * the time of video prepare opend
     */
    private long prepareStartTime;
    /**
     * the time of prepare cost
     */
    private long prepareCostTime;
    //Listeners and callbacks supplied by the caller
    private PlaybackConfig listeners;
    /**
     * Number of onCompletion calls since the last startPlayback or detach command; with loop
     * checking on, the second one ends looping.
     */
    private int completionCount = 0;
    /**
     * Loop ends detected by checkLoopCompletion from the play position rather than from
     * onCompletion.
     */
    private int loopCount = 0;
    /**
     * Wall-clock time of the last loop end counted by checkLoopCompletion, used to skip repeat
     * polls within the same loop.
     */
    private long lastLoopTime = 0;
    private boolean loopCheckEnabled = false;
    /**
     * Whether the next player opened gets setLooping(true); commands 262 and 263 also change it on
     * a live player.
     */
    private volatile boolean looping = false;
    /**
     * Turns on duration-limited looping: onPrepared loops only short clips, and completions or
     * position checks stop the loop after a second play.
     */
    private volatile boolean needLoopCheck = false;

    private int reservedA = 0;
    private int reservedB = 0;
    private int reservedC = 0;

    /**
     * In the constructor
     */
    private SystemMediaManager() {
        if (Logger.isEnabled()) Logger.debug(tag, "In the constructor of SystemMediaManager");
        // The thread must be started before getLooper, which waits until the thread has made its
        // looper; the work handler can only be built after that.
        handlerThread = new HandlerThread(tag);
        handlerThread.start();
        workHandler = new MediaHandler(handlerThread.getLooper());
        // Bound to the main looper, so listener callbacks reach the caller on the UI thread
        // whichever thread first calls getInstance.
        mainHandler = new MainHandler();
    }

    /**
     * get instance
     */
    public static SystemMediaManager getInstance() {
        // The outer check skips locking once the manager exists. The inner check, under the class
        // lock, stops two racing threads from each creating a manager and a work thread.
        if (instance == null) {
            synchronized (SystemMediaManager.class) {
                if (instance == null) {
                    instance = new SystemMediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears per-video values before a new open. It leaves seekWhenReady, the surface and the
     * holder alone, so a saved seek position and the attached display carry over to the new
     * player. The duration of 0 set here is changed to -1 in openVideoImpl.
     */
    private void resetState() {
        videoWidth = 0;
        videoHeight = 0;
        bufferPercentage = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        duration = 0;
    }

    /**
     * Open the new video
     */
    private void openPendingVideo() {
        // releaseImpl keeps uri and listeners, so when a surface comes back after a release this
        // reopens the same video. stopPlaybackImpl clears uri, so after a stop a new surface opens
        // nothing.
        if (uri == null || listeners == null) {
            if (Logger.isEnabled()) Logger.warn(tag, "call openVideo,but params is invalid !!!");
            return;
        }

        VideoSource model = new VideoSource();
        model.setHeaders(headers);
        model.setUri(uri);
        model.setConfig(listeners);
        sendOpenMessage(model);
    }

    /**
     * Posts an open request to the work thread
     */
    private void sendOpenMessage(VideoSource model) {
        // Message 1 means open. It is handled by MediaHandler on the work thread, so an open waits
        // behind any stop or release posted before it.
        Message msg = workHandler.obtainMessage(1);
        msg.obj = model;
        workHandler.sendMessage(msg);
    }

    /**
     * Runs on the work thread. It copies the source into fields, asks for audio focus, frees the
     * old player and builds a new one wired to this class's listeners, then prepares it
     * asynchronously. If any step throws, both states become error and errorListener reports
     * MEDIA_ERROR_UNKNOWN to the main thread.
     */
    private void openVideoImpl(VideoSource model) {

        long start = System.currentTimeMillis();
        if (Logger.isEnabled()) Logger.debug(tag, "openVideoImpl---------- start");

        // A fresh open clears the detach flag, so a later surface destruction releases this player
        // instead of only removing its display.
        surfaceDetached = false;
        /**loading urls, request the head information*/
        uri = model.getUri();
        headers = model.getHeaders();
        // The OR keeps a loop flag already set by startPlayback or command 262, even when the
        // model's own flag is false. stopPlaybackImpl is the step that turns looping off.
        looping = looping || model.isLoop();
        needLoopCheck = needLoopCheck || model.isNeedLoopCheck();
        // A null config keeps the previous listeners. This happens when onCompletion reopens a
        // looping video without setting a config.
        if (model.getConfig() != null) {
            listeners = model.getConfig();
        }

        // With no uri, nothing is reset and any existing player is left as it is.
        if (uri == null) {
            if (Logger.isEnabled()) Logger.debug(tag, "SystemVideoView, openVideoImpl ignore ");
            return;
        } else {
            if (Logger.isEnabled()) Logger.debug(tag, "SystemVideoView, openVideoImpl execute");
        }

        resetState();

        //get the audio output focus
        Context mAppContext = PlayerCoreLib.getInstance().getAppContext();
        // With no app context, audio focus is not requested and the open carries on without it.
        AudioManager am = (mAppContext != null) ? (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE) : null;
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Release the previous player
        releaseImpl(false);
        // releaseImpl(false) runs first because a MediaPlayer cannot be reused after release, so
        // the old one must be freed before a new one is built.
        try {
            mediaPlayer = new MediaPlayer();

            // The first player's session id is stored, and every later player joins that same
            // session. A stored value of 0 means no session has been kept yet, so the new player's
            // id is taken instead.
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            // Register listeners
            mediaPlayer.setOnPreparedListener(preparedListener);
            // These listeners belong to this instance, so the events of every player created here
            // update the same state fields and go through the same main-thread messages.
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

            bufferPercentage = 0;
            // -1 marks the duration as unknown until getDuration reads a positive value in a
            // playback state.
            duration = -1;
            mediaPlayer.reset();

            // Prepare start time
            prepareStartTime = System.currentTimeMillis();
            // Stays 0 until onPrepared measures it, so command 260 returns 0 while preparing.
            prepareCostTime = 0l;
            // The class targets API 14, so the branch that passes headers is taken on any device
            // that meets that level.
            if (Build.VERSION.SDK_INT >= 14) {
                mediaPlayer.setDataSource(mAppContext, uri, headers);
            } else {
                mediaPlayer.setDataSource(mAppContext, uri);
            }
            // A TextureView surface takes priority over a SurfaceView holder. With neither, the
            // player prepares without a display, and a surface callback attaches one later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            } else if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Only ever sets looping to true, since a new player starts without looping;
            // onPrepared may still override this when needLoopCheck is set.
            if (looping) {
                mediaPlayer.setLooping(true);
            }

            // Prepare asynchronously
            mediaPlayer.prepareAsync();
            // The state moves to 2 in preparedListener. Until then isInPlaybackState is false, so
            // seekTo and start are only recorded.
            currentState = STATE_PREPARING; // preparing
        } catch (Exception ex) {
            // errorListener is called directly on the work thread here and posts message 51 to the
            // main thread. The partly set up player stays in mediaPlayer until the next release or
            // stop.
            ex.printStackTrace();
            if (Logger.isEnabled()) Logger.warn(tag, "Unable to open content: " + uri);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        if (Logger.isEnabled())
            Logger.debug(tag, "openVideo---------- end " + (System.currentTimeMillis() - start));
    }

    /**
     * OnPreparedListener
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer player) {

            // MediaPlayer delivers callbacks on the looper of the thread that created it, here the
            // work thread, so this runs in order with queued open and start messages.
            currentState = STATE_PREPARED; // prepared

            if (needLoopCheck) {
                // The duration in milliseconds is cut to whole seconds before comparing with the
                // stored limit, which defaults to 15. For example, 15 900 ms gives 15, which is at
                // most 15, so the clip loops; 16 000 ms gives 16, so looping is turned off.
                if (player.getDuration() / 1000 <= PlayerPrefs.getInstance().getInt("looper_duration_limit", 15)) {
                    looping = true;
                    player.setLooping(true);
                } else {
                    looping = false;
                    player.setLooping(false);
                }
            }

            //Pre-loading is completed
            mainHandler.sendEmptyMessage(50);
            // Width and height may be 0 here, for audio-only content or when the size is not yet
            // known.
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            prepareCostTime = System.currentTimeMillis() - prepareStartTime;
            if (Logger.isEnabled())
                Logger.debug(tag, "onPrepared(), mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight + "; use time = " + prepareCostTime + "ms");

            // Judgement to play
            int seekToPosition = seekWhenReady;  // this argument for seekTo
            // Now that the state is 2, a seek saved while preparing can be applied; a successful
            // seekTo sets seekWhenReady back to 0.
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // With no video size, playback starts as soon as the caller wants it. With a known
            // size, it starts only when the surface already matches it exactly. Otherwise
            // surfaceChanged or onSurfaceTextureSizeChanged starts it once they report a matching
            // size.
            if (videoWidth == 0 || videoHeight == 0) {
                //No video size (e.g. audio only): start when the target state is playing
                if (targetState == STATE_PLAYING) {
                    start();
                }
            } else if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                // We know the video size, which can be started immediately
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }

        }
    };

    /**
     * OnVideoSizeChangedListener
     */
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            if (Logger.isEnabled()) {
                Logger.debug(tag, "SystemMediaManager, onVideoSizeChanged " + width + "; "
                        + height + " >> mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight);
            }
            // The sizes are stored for getVideoWidth and getVideoHeight and for the start checks
            // in the surface size callbacks.
            videoWidth = width;
            videoHeight = height;
            // Message 54 carries width and height in arg1 and arg2, so no object is allocated for
            // the main thread.
            Message msg = mainHandler.obtainMessage(54);
            msg.arg1 = width;
            msg.arg2 = height;
            mainHandler.sendMessage(msg);
        }
    };

    /**
     * OnCompletionListener
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer player) {

            if (Logger.isEnabled()) Logger.debug(tag, "onCompletion " + looping);

            // Counts every completion. Only startPlayback and command 256 set it back to 0.
            completionCount++;
            boolean actualCycle = looping;
            // With loop checking on, only the first completion loops. For example, the first call
            // gives count 1 and loops; the second gives count 2, so actualCycle becomes false and
            // playback completes.
            if (actualCycle && needLoopCheck && completionCount >= 2) {
                actualCycle = false;
            }
            // Loop in place while the player is still usable
            if (actualCycle && isInPlaybackState()) {
                infoListener.onInfo(player, 22201, 0);
                seekTo(0);
                return;
            }
            // From here on, the player cannot loop in place, or looping is over.
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;

            //Play complete to send a message
            if (actualCycle) {
                infoListener.onInfo(player, 22201, 0);
                String oldPath = (uri == null) ? null : uri.toString();
                if (!TextUtils.isEmpty(oldPath)) {
                    if (oldPath.startsWith("http")) {
                        String localPath = extraCallBack.queryLocalPath();
                        if (Logger.isEnabled()) Logger.debug(tag, "queryLocalPath " + localPath);
                        if (!TextUtils.isEmpty(localPath)) {
                            uri = Uri.parse(localPath);
                        }
                    }
                }
                VideoSource model = new VideoSource();
                model.setUri(uri);
                model.setHeaders(headers);
                model.setLoop(true);
                model.setNeedLoopCheck(needLoopCheck);
                stopPlayback(false);
                sendOpenMessage(model);
            } else {
                // Message 53 makes the caller's completion listener run on the main thread.
                mainHandler.sendEmptyMessage(53);
            }
        }
    };

    /**
     * OnInfoListener
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer player, int what, int extra) {

            if (Logger.isEnabled()) Logger.debug(tag, "onInfo, what = " + what + "; extra = " + extra);
            // Forwards what and extra in arg1 and arg2. This class also calls it directly to
            // report info 22201. Returning false tells the player the info was not consumed.
            Message msg = mainHandler.obtainMessage(52);
            msg.arg1 = what;
            msg.arg2 = extra;
            mainHandler.sendMessage(msg);
            return false;
        }
    };

    /**
     * OnBufferingUpdateListener
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer arg0, int bufferPercentage) {
            // The percentage goes to the main thread in arg1.
            Message msg = mainHandler.obtainMessage(58);
            msg.arg1 = bufferPercentage;
            mainHandler.sendMessage(msg);
        }
    };

    /**
     * OnErrorListener
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {

            if (Logger.isEnabled())
                Logger.error(tag, "onError, what = " + framework_err + "; extra = " + impl_err);

            //Set the error state
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            Message msg = mainHandler.obtainMessage(51);
            msg.arg1 = framework_err;
            msg.arg2 = impl_err;
            mainHandler.sendMessage(msg);

			/* If an Error handler is registered, return true, otherwise return false
			*If true is returned, the Completion handler is not called.
			*If false is returned, the Completion handler is called.*/
            return true;
        }
    };

    /**
     * OnSeekCompleteListener
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (Logger.isEnabled()) Logger.debug(tag, "onSeekComplete");
            // Message 57 makes the caller's seek-complete listener run on the main thread.
            mainHandler.sendEmptyMessage(57);
        }
    };

    /**
     * Checked at the time of reproduction
     */
    @Override
    public boolean isInPlaybackState() {
        // True only while a player exists and the state is prepared, playing, paused or completed
        // (2 to 5).
        return ((mediaPlayer != null) && (currentState != STATE_ERROR) && (currentState != STATE_IDLE) && (currentState != STATE_PREPARING));
    }


    /**
     * Video Cache Percent
     */
    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Current play position
     */
    @Override
    public int getCurrentPosition() {
        // Returns 0 outside a playback state or if the player throws. Each successful read also
        // feeds checkLoopCompletion.
        if (isInPlaybackState()) {
            try {
                int position = mediaPlayer.getCurrentPosition();
                checkLoopCompletion(position);
                return position;
            } catch (IllegalStateException e) {
            }
        }
        return 0;
    }

    /**
     * Counts a loop end when the position is within the last second of the clip. For example, with
     * totalTime 10 000 and position 9 400, (10 000 − 9 400) / 1000 is 0, so it counts if more than
     * 5 000 ms have passed since lastLoopTime. That half-duration gap stops repeated polls in the
     * same last second from counting twice. The local named duration holds the current wall-clock
     * time, not the field.
     */
    private void checkLoopCompletion(int position) {
        if (needLoopCheck) {
            int totalTime = getDuration();
            long duration = System.currentTimeMillis();
            // Both values must be over 1000 ms, so clips of a second or less, and the first second
            // of play, are never counted.
            if (totalTime > 1000 && position > 1000) {
                long diff = (totalTime - position) / 1000;
                if (diff == 0 && (duration - lastLoopTime) > totalTime / 2) {
                    lastLoopTime = duration;
                    loopCount++;
                    // Acts only when no onCompletion has been counted. The first detected end
                    // reports info 22201, and the second marks playback completed and posts
                    // message 53.
                    if (completionCount == 0) {
                        if (loopCount >= 2) {
                            currentState = STATE_COMPLETED;
                            targetState = STATE_COMPLETED;
                            mainHandler.sendEmptyMessage(53);
                        } else if (loopCount == 1 && infoListener != null) {
                            infoListener.onInfo(mediaPlayer, 22201, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Video total time
     */
    @Override
    public int getDuration() {
        // Caches the first positive duration. A zero or negative value from the player is asked
        // for again on each call. Outside a playback state the cache is reset to -1, so the next
        // video reads its own duration.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }

            try {
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
            }
        } else {
            duration = -1;
        }
        return duration;
    }

    /**
     * Video Play State
     */
    @Override
    public boolean isPlaying() {
        // Returns false when not in a playback state or if the player throws.
        if (isInPlaybackState()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {

            }
        }
        return false;
    }

    /**
     * Video Pause
     */
    @Override
    public void pause() {
        // The local copy keeps the null check and the calls on the same player while the work
        // thread may replace or clear the field. Unlike start, pause calls the player on the
        // caller's thread.
        MediaPlayer player = mediaPlayer;
        if (isInPlaybackState() && player != null) {
            try {
                if (player.isPlaying()) {
                    if (Logger.isEnabled()) Logger.debug(tag, "Call the pause interface...");
                    player.pause();
                    // The state changes only if the player was actually playing. targetState
                    // becomes paused in every case, so a pending start is cancelled.
                    currentState = STATE_PAUSED;
                }
            } catch (IllegalStateException e) {
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Video position
     */
    @Override
    public void seekTo(int timeMS) {
        // A successful seek clears the saved position. If the player is not ready, or throws, the
        // position is kept for onPrepared or a surface size callback to apply later. For example,
        // seekTo(30000) during preparation stores 30000, and onPrepared then calls seekTo(30000).
        MediaPlayer player = mediaPlayer;
        if (isInPlaybackState() && player != null) {
            try {
                player.seekTo(timeMS);
                seekWhenReady = 0;
            } catch (IllegalStateException e) {
                seekWhenReady = timeMS;
            }
        } else {
            seekWhenReady = timeMS;
        }
    }

    /**
     * Video play
     */
    @Override
    public void start() {
        // Records the wish to play first, so onPrepared can act on it. The message is posted only
        // when the player is ready, and removing any queued start first merges repeated calls into
        // one.
        targetState = STATE_PLAYING;
        if (isInPlaybackState()) {
            if (Logger.isEnabled()) Logger.debug(tag, "SystemMediaManager::start.");
            workHandler.removeMessages(4);
            Message msg = workHandler.obtainMessage(4);
            workHandler.sendMessage(msg);
        }
    }

    private void startImpl() {
        long t2 = Logger.isEnabled() ? System.currentTimeMillis() : 0;
        if (Logger.isEnabled()) Logger.debug(tag, "SystemMediaManager::startImpl.");
        boolean execute = false;
        // Both checks are made again because pause, stop or release may have changed the states
        // after the message was posted.
        if (isInPlaybackState() && targetState == STATE_PLAYING) {
            execute = true;
            try {
                mediaPlayer.start();
                currentState = STATE_PLAYING;
            } catch (Exception ignore) {

            }
        }
        if (Logger.isEnabled()) {
            long t3 = System.currentTimeMillis();
            Logger.debug(tag, "SystemMediaManager::startImpl. execute = " + execute + "; useTime = " + (t3 - t2)
                    + "; mTargetState = " + targetState);
        }
    }

    /**
     * Start Playing Video, Create Video Msg
     */
    @Override
    public void startPlayback(PlaybackConfig config, String url, @Nullable Map<String, String> headers, @Nullable Bundle params) {
        // Resets the saved seek and the loop counters for a new video. The loop flags come from
        // the Bundle keys "isLoop" and "checkNeedLoop", and both are false when params is null.
        // targetState is not set, so playback begins after preparation only once start has been
        // called.
        seekWhenReady = 0;
        looping = params != null && params.getBoolean("isLoop");
        needLoopCheck = params != null && params.getBoolean("checkNeedLoop", false);

        completionCount = 0;
        loopCount = 0;
        lastLoopTime = 0;

        VideoSource model = new VideoSource();
        model.setHeaders(headers);
        model.setUri(Uri.parse(url));
        model.setConfig(config);
        model.setLoop(looping);
        model.setNeedLoopCheck(needLoopCheck);
        sendOpenMessage(model);
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getDecodeType() {
        return 1;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Video Play Stop
     */
    @Override
    public void stopPlayback(boolean isReset) {
        // Drops every queued work message, so no stale open, start or surface update runs after
        // the stop. The states become idle at once, and isReset travels in arg1.
        workHandler.removeCallbacksAndMessages(null);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        Message msg = workHandler.obtainMessage(2);
        msg.arg1 = isReset ? 1 : 0;
        workHandler.sendMessage(msg);
    }

    private void stopPlaybackImpl(boolean isReset) {
        long t0 = System.currentTimeMillis();
        if (Logger.isEnabled()) Logger.debug(tag, "stopPlaybackImpl --- start");
        // Clearing uri stops surface callbacks from reopening this video. With isReset, listeners
        // are also dropped, so no further events reach the caller.
        uri = null;
        looping = false;
        if (isReset) {
            listeners = null;
        }

        if (mediaPlayer != null) {
            //Stop preload data
            try {
                // stop throws IllegalStateException in some player states; it is ignored and the
                // player is released anyway.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            // reset is called before release only when isReset is set.
            if (isReset) {
                //MediaPlayer recycling
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;

            currentState = STATE_IDLE;
            targetState = STATE_IDLE;

            //Remove audio focus
            Context mAppContext = PlayerCoreLib.getInstance().getAppContext();
            AudioManager am = (mAppContext != null) ? (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE) : null;
            if (am != null) {
                am.abandonAudioFocus(null);
            }
            if (Logger.isEnabled()) Logger.debug(tag, "stopPlayback, ok");
        } else {
            if (Logger.isEnabled()) Logger.debug(tag, "stopPlayback, ignore");
        }

        long t1 = System.currentTimeMillis();
        if (Logger.isEnabled())
            Logger.debug(tag, "stopPlaybackImpl --- end use time = " + (t1 - t0) + "ms");
    }

    /**
     * release video
     */
    @Override
    public void release(boolean clearTargetState) {
        // currentState becomes idle at once, so isInPlaybackState is false on the caller's thread
        // before the work thread frees the player. clearTargetState also cancels a pending start,
        // and removing queued release messages merges repeated calls into one.
        currentState = STATE_IDLE;

        if (clearTargetState) {
            targetState = STATE_IDLE;
        }

        workHandler.removeMessages(3);
        Message msg = workHandler.obtainMessage(3);
        //Release the container state
        msg.arg1 = clearTargetState ? 1 : 0;
        workHandler.sendMessage(msg);
    }

    private void releaseImpl(boolean clearTargetState) {
        long t0 = System.currentTimeMillis();
        if (Logger.isEnabled())
            Logger.debug(tag, "release --- start clear = " + clearTargetState);

        // Does nothing when no player exists. uri and listeners are kept, so openPendingVideo can
        // reopen the same video later.
        if (mediaPlayer != null) {
            //MediaPlayer recycling
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }

        long t1 = System.currentTimeMillis();
        if (Logger.isEnabled())
            Logger.debug(tag, "release --- end use time = " + (t1 - t0) + "ms");
    }

    private boolean isPlayable() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && loopCheckEnabled;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Handles player commands
     */
    @Override
    public int sendCommand(int command, Object cmdParams) {
        // Commands without a result return 0.
        int result = 0;
        switch (command) {
            case 262: // set loop
                looping = true;
                // The loop flag is stored even when the player is not ready; openVideoImpl applies
                // it to the next player.
                if (isInPlaybackState()) {
                    mediaPlayer.setLooping(true);
                }
                break;
            case 263: // cancel loop
                looping = false;
                if (isInPlaybackState()) {
                    mediaPlayer.setLooping(false);
                }
                break;
            case 256: // detach player
                // While detached, destroying a surface only clears the player's display instead of
                // releasing it. The loop counters start again here.
                surfaceDetached = true;

                completionCount = 0;
                loopCount = 0;
                lastLoopTime = 0;
                break;
            case 259: // request mode: 1 local file, 2 local proxy, 0 otherwise
                if (uri != null) {
                    String uriString = uri.toString();
                    if (uriString.startsWith("file://") || uriString.startsWith("/")) {
                        result = 1;
                    } else if (uriString.contains("127.0.0.1")) {
                        result = 2;
                    }
                }
                break;
            case 260: // open duration
                // Preparation time in milliseconds, 0 until onPrepared has measured it.
                result = (int) prepareCostTime;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        if (Logger.isEnabled()) Logger.debug(tag, "onSurfaceTextureAvailable, call openVideo");

        // The surface is stored so that later opens attach it ahead of any SurfaceView holder.
        surface = new Surface(st);
        if (Logger.isEnabled()) {
            Logger.debug(tag, "onSurfaceTextureAvailable, mMediaPlayer " + (mediaPlayer == null));
        }
        // With a live player, the surface is set on the work thread so it stays in order with
        // other player calls. The token lets onSurfaceTextureDestroyed drop this message if it has
        // not yet run. Without a player, the pending video is opened and picks up this surface.
        if (mediaPlayer != null) {
            // Set the surface on the work thread so it is ordered with the other player calls
            Message msg = Message.obtain(workHandler, new Runnable() {
                @Override
                public void run() {
                    if (Logger.isEnabled())
                        Logger.debug(tag, "onSurfaceTextureAvailable, mMediaPlayer.setSurface start");
                    if (mediaPlayer != null && surface != null) {
                        try {
                            mediaPlayer.setSurface(surface);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (Logger.isEnabled())
                        Logger.debug(tag, "onSurfaceTextureAvailable, mMediaPlayer.setSurface end");
                }
            });
            msg.obj = SET_SURFACE_TOKEN;
            msg.sendToTarget();
        } else {
            openPendingVideo();
        }
        surfaceDetached = false;
        pendingStart = false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        if (Logger.isEnabled()) {
            Logger.debug(tag,
                    "onSurfaceTextureSizeChanged mSurfaceWidth = " + surfaceWidth + "; mSurfaceHeight = " + surfaceHeight);
        }
        // Starts playback once the caller wants it and the surface matches the video size exactly.
        // Only a positive saved seek is applied first.
        surfaceWidth = width;
        surfaceHeight = height;
        // Judgement to play
        boolean isValidState = (targetState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekWhenReady > 0) {
                seekTo(seekWhenReady);
            }
            if (Logger.isEnabled()) Logger.debug(tag, "onSurfaceTextureSizeChanged, call start");
            start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (Logger.isEnabled()) Logger.debug(tag, "onSurfaceTextureDestroyed, call release");
        // The position is saved so a later reopen can resume there; it is 0 when the player is not
        // in a playback state.
        seekWhenReady = getCurrentPosition();
        // A detached player keeps running without a display. Otherwise the player is released with
        // its target state cleared, and any queued surface update is removed so it cannot use the
        // surface released below.
        if (surfaceDetached && mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        } else {
            surfaceDetached = false;
            currentState = STATE_IDLE;
            workHandler.removeCallbacksAndMessages(SET_SURFACE_TOKEN);
            Message msg = workHandler.obtainMessage(3);
            msg.arg1 = 1;
            workHandler.sendMessage(msg);
        }

        // Returning true below tells the TextureView to release the SurfaceTexture, so the Surface
        // wrapping it is released here first.
        if (surface != null) {
            surface.release();
            surface = null;
        }

        // We have handled surface's release.
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (Logger.isEnabled()) Logger.debug(tag, "surfaceView surfaceCreated...");
        // The holder is stored so openVideoImpl can use it when no TextureView surface exists. A
        // detached player is given this display again and resumes a pending start; otherwise the
        // pending video is opened.
        this.surfaceHolder = holder;

        if (surfaceDetached && mediaPlayer != null) {
            mediaPlayer.setDisplay(this.surfaceHolder);
            if (pendingStart) {
                pendingStart = false;
                start();
            }
        } else {
            openPendingVideo();
        }
        surfaceDetached = false;
        pendingStart = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (Logger.isEnabled()) Logger.debug(tag, "surfaceView surfaceChanged...");
        // The same start rule as the TextureView path, except that any non-zero saved seek is
        // applied first.
        surfaceWidth = w;
        surfaceHeight = h;
        if (Logger.isEnabled())
            Logger.debug(tag, "mSurfaceWidth = " + surfaceWidth + "; mSurfaceHeight = " + surfaceHeight);

        // Judgement to play
        boolean isValidState = (targetState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == w && videoHeight == h);
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekWhenReady != 0) {
                seekTo(seekWhenReady);
            }
            if (Logger.isEnabled()) Logger.debug(tag, "surfaceChanged, call start");
            start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (Logger.isEnabled()) Logger.debug(tag, "surfaceView SurfaceDestroyed...");
        // The holder is cleared before the position is saved. As in the TextureView path, a
        // detached player only loses its display, and otherwise a release that clears the target
        // state is queued.
        surfaceHolder = null;
        seekWhenReady = getCurrentPosition();
        if (surfaceDetached && mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        } else {
            surfaceDetached = false;
            currentState = STATE_IDLE;
            Message msg = workHandler.obtainMessage(3);
            msg.arg1 = 1;
            workHandler.sendMessage(msg);
        }
    }

    @Override
    public void setHardWareFlag(boolean hardWareFlag) {

    }

    /**
     * Posts message 56 so the caller's OnDoingPrepareAsync runs on the main thread.
     */
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareListener = new ACOSMediaPlayer.OnDoingPrepareAsyncListener() {
        @Override
        public void OnDoingPrepareAsync() {
            mainHandler.sendEmptyMessage(56);
        }
    };


    /**
     * main handler
     */
    private class MainHandler extends Handler {

        public MainHandler() {
            // Tied to the main looper, so every case below runs on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each case checks that listeners and the matching callback are not null, since
            // stopPlayback(true) can clear listeners on the work thread. Only the prepared
            // callback receives the current player; the others receive null.
            switch (msg.what) {
                case 50: // prepared
                    if (listeners != null && listeners.getOnPreparedListener() != null) {
                        listeners.getOnPreparedListener().onPrepared(mediaPlayer);
                    }
                    break;
                case 53: // completed
                    if (listeners != null && listeners.getOnCompletionListener() != null) {
                        listeners.getOnCompletionListener().onCompletion(null);
                    }
                    break;
                case 52: // info
                    if (listeners != null && listeners.getOnInfoListener() != null) {
                        listeners.getOnInfoListener().onInfo(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 51: // error
                    if (listeners != null && listeners.getOnErrorListener() != null) {
                        listeners.getOnErrorListener().onError(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 57: // seek complete
                    if (listeners != null && listeners.getOnSeekCompleteListener() != null) {
                        listeners.getOnSeekCompleteListener().onSeekComplete(null);
                    }
                    break;
                case 54: // video size changed
                    if (listeners != null && listeners.getOnVideoSizeChangedListener() != null) {
                        listeners.getOnVideoSizeChangedListener().onVideoSizeChanged(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 58: // buffering update
                    if (listeners != null && listeners.getOnBufferingUpdateListener() != null) {
                        listeners.getOnBufferingUpdateListener().onBufferingUpdate(null, msg.arg1);
                    }
                    break;
                case 56: // doing prepare
                    if (listeners != null && listeners.getOnDoingPrepareAsyncListener() != null) {
                        listeners.getOnDoingPrepareAsyncListener().OnDoingPrepareAsync();
                    }
                    break;
                // The event id is read from the message Bundle under "ExtraCallBackWhat", and the
                // rest of the values come from arg1, arg2 and obj.
                case 55: // extra callback event
                    if (listeners != null && listeners.getOnExtraCallBack() != null) {
                        listeners.getOnExtraCallBack().onEvent(msg.getData().getInt("ExtraCallBackWhat"), msg.arg1, msg.arg2, msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * extra callback
     */
    private ExtraCallBack extraCallBack = new ExtraCallBack() {

        @Override
        public void onPlayStatusChange(int stateCode) {
        }

        @Override
        public String queryLocalPath() {
            // Passes the request on to the caller's extra callback, or returns null when there is
            // none, in which case onCompletion keeps the http uri.
            return listeners != null
                    && listeners.getOnExtraCallBack() != null ? listeners.getOnExtraCallBack().queryLocalPath() : null;
        }

        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
        }
    };

    /**
     * Runs every MediaPlayer-changing step on the work thread: 1 opens, 2 stops, 3 releases and 4
     * starts, with arg1 set to 1 meaning true for stop and release.
     */
    private class MediaHandler extends Handler {

        MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (Logger.isEnabled()) Logger.debug(tag, "AcosMediaHandler what = " + msg.what);
            switch (msg.what) {
                case 1: // open
                    openVideoImpl((VideoSource) msg.obj);
                    break;
                case 4: // start
                    startImpl();
                    break;
                case 2: // stop
                    stopPlaybackImpl(msg.arg1 == 1 ? true : false);
                    break;
                case 3: // release
                    releaseImpl(msg.arg1 == 1 ? true : false);
                    break;
                default:
                    break;
            }
        }
    }
}
