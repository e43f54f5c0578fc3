/*
 * Shows video from a media player on a SurfaceView and exposes it through the VideoPlayerView
 * interface. Two state fields drive it: currentState is what the player has reached, while
 * targetState is what the caller asked for, so start and seekTo calls made before preparation are
 * replayed once the player is prepared or the surface matches the video size. A player is built
 * only when both a URI (from setVideoPathWithOptions) and a surface (from surfaceCreated) exist,
 * and whichever arrives second triggers openVideo. openVideo wires internal listeners that update
 * state and then forward to the caller's listeners, and the measured size comes from
 * calculateScale fitting the video aspect ratio into a container.
 */
package com.daldevik.player.playimpl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

/**
 * 基于ACOSMediaPlayer的播放器，目前已废弃
 */
@Deprecated
public class FFmpegVideoView extends SurfaceView implements VideoPlayerView {

    private static final boolean DEBUG = false;

    private String logTag = "FFmpegVideoView";
    private Context context;
    private ACOSMediaPlayer mediaPlayer;
    /**
     * Cached player duration; -1 means not read yet, and it is reset on each openVideo and
     * whenever getDuration runs outside a playback state.
     */
    private int duration;
    /**
     * Last buffer percentage accepted by the info listener, always within 0..100.
     */
    private int bufferPercent;

    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not playable, and PREPARED, PLAYING,
     * PAUSED and COMPLETED as playable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private Uri videoUri;
    private Map<String, String> headers;

    /**
     * Size reported by the player; stays 0 until onPrepared or a size change supplies it.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Latest surface size from surfaceChanged, compared with the video size to decide when start
     * may run.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Result of calculateScale; onMeasure uses it only when both values are positive.
     */
    private int scaledWidth;
    private int scaledHeight;

    /**
     * Passed to the player inside openVideo, so a change applies only to the next player that is
     * built.
     */
    private boolean hardwareDecode = false;
    /**
     * When true and a player exists in any non-error, non-idle state, surfaceCreated reattaches
     * the new surface instead of reopening.
     */
    private boolean surfaceReplacing = false;

    private boolean layoutDirty;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, or until stopPlayback(true);
     * openVideo does nothing while it is null.
     */
    private SurfaceHolder surfaceHolder;

    // 全局播放循环标识
    private boolean looping = false;

    // 无缝快速切换参数
    private int seamlessParam1 = 0;
    private int seamlessParam2 = 0;
    private int seamlessParam3 = 0;

    /**
     * Position to seek to once playable; 0 means nothing is pending, so a request for position 0
     * made before preparation is not replayed.
     */
    private int seekWhenReady = 0;

    private boolean canPause;
    private boolean canSeekBack;
    private boolean canSeekForward;

    /**
     * Caller listeners; the internal listeners below forward to them, and stopPlayback(true)
     * clears all of them except extraCallBack.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener onDoingPrepareAsyncListener;
    private ExtraCallBack extraCallBack;
    private MediaPlayer.OnInfoListener onInfoListener;

    /**
     * Lazily created by getBurden; setBurden merges into it.
     */
    private Bundle burden;

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            // Detaching first stops the player from drawing on a surface that is going away;
            // surfaceCreated later unblocks the messages again.
            Logger.debug(logTag, "SurfaceDestroyed...");

            if (mediaPlayer != null) {
                mediaPlayer.detachSurface();
                try {
                    mediaPlayer.blockMessage(true); // Block the message queue when surface is destroyed.
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clearing the holder makes any openVideo a no-op until a new surface is created.
            surfaceHolder = null;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            Logger.debug(logTag, "surfaceCreated...");
            surfaceHolder = holder;
            // A player that is still preparing counts here but not in isInPlaybackState, so during
            // replacement it keeps its player and only gets the new surface.
            if(isReplacingSurface()){
                Logger.debug(logTag,"FFmpegVideoView, in playback state, so we just set surface. for replace");
                surfaceReplacing = false;
                mediaPlayer.attachSurface(holder.getSurface());
            }else if (isInPlaybackState()) {
                Logger.debug(logTag, "FFmpegVideoView, in playback state, so we just set surface.");
                mediaPlayer.attachSurface(holder.getSurface());
            } else {
                // The first surface, or a new one while the player is not prepared, rebuilds the
                // player from videoUri; with no URI set this returns at once.
                openVideo();
            }

            // Runs after every branch, so a player just built by openVideo is also unblocked.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.blockMessage(false); // Unblock the message que when surface is created.
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            Logger.debug(logTag, "surfaceChanged...");

            surfaceWidth = width;
            surfaceHeight = height;

            // Playback starts here only if the caller wants it and the surface already has the
            // video size that onPrepared requested, e.g. video 1280x720, setFixedSize(1280, 720),
            // then surfaceChanged reports 1280x720 and start runs.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == width && videoHeight == height);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                // A seek stored before preparation is replayed before starting.
                if (seekWhenReady != 0) {
                    seekTo(seekWhenReady);
                }
                start();
            }

        }
    };

    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {

            Logger.debug(logTag, "onSeekComplete");
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Setting PREPARED before calling the caller's listener means isInPlaybackState is
            // already true inside that callback.
            currentState = STATE_PREPARED;
            canPause = canSeekBack = canSeekForward = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            Logger.debug(logTag, "onPrepared(), mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight);

            // The state is now playable, so seekTo seeks at once and clears seekWhenReady.
            int seek = seekWhenReady;
            if (seek != 0) {
                seekTo(seek);
            }
            // With a known size, start runs now only if the surface already matches; otherwise
            // setFixedSize leads to surfaceChanged, which starts it. With no size reported, start
            // runs directly if wanted.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight && targetState == STATE_PLAYING) {
                    start();
                }
            } else if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            // 65670: buffering progress reported by the player
            if (what == 65670 && onBufferingUpdateListener != null) {
                // Adds extra to the current position and divides by the duration, e.g. extra 5000,
                // position 10000, duration 60000 gives 25; with duration -1 the result is negative
                // and is dropped below.
                int percent = (int) (100f * (extra + getCurrentPosition()) / getDuration());
                if (Logger.isEnabled()) {
                    Logger.debug(logTag, "bufferInfo, percent = " + percent);
                }

                if (percent >= 0 && percent <= 100) {
                    bufferPercent = percent;
                    onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
                // This code is consumed even when the percent is out of range, so the caller's
                // info listener never receives it.
                return true;
            }

            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }

            // Other codes go to the caller, and false is returned whatever the caller's listener
            // answers.
            return false;
          
        }
    };

    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            Logger.error(logTag, "onError, what = " + what + "; extra = " + extra);
            // Both states become ERROR, so isInPlaybackState is false until a new openVideo or
            // release resets them.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {

            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;

            // When looping, the caller's completion listener is not called; the same URI and
            // headers are opened again instead.
            if (looping) {
                if (onInfoListener != null) {
                    // 发送循环播放信息
                    onInfoListener.onInfo(mp, 22201, 0);
                }
                // Capture the URI first, because stopPlayback clears videoUri and looping and
                // releases the player. setVideoPathWithOptions then builds a new player on the
                // surface that is still attached.
                String temp = videoUri.toString();
                Map<String, String> tempHeaders = headers;
                // Passing false keeps the caller's listeners and the surface callback, so the new
                // player reports to the same listeners and can use the current surface.
                stopPlayback(false);
                looping = true;
                // stopPlayback reset targetState to IDLE; PLAYING makes onPrepared start the new
                // player on its own.
                targetState = STATE_PLAYING;
                Bundle loopBurden = new Bundle();
                loopBurden.putBoolean("isLoop", true);
                setVideoPathWithOptions(temp, tempHeaders, loopBurden);

            } else {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        }
    };

    /**
     * Does nothing; buffer progress comes from the info listener instead.
     */
    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
    };

    private MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {

            Logger.debug(logTag, "FFmpegVideoView, onVideoSizeChanged " + w + "; " + h + " >>" + " mVideoWidth = " + videoWidth
                    + "; mVideoHeight = " + videoHeight);

            // setFixedSize asks the surface to take the new size, which then arrives through
            // surfaceChanged.
            videoWidth = w;
            videoHeight = h;
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }

            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(mp, w, h);
            }
        }
    };

    /**
     * Constructor
     * 
     * @param context
     */
    public FFmpegVideoView(Context context) {

        super(context);
        Logger.debug(logTag, "In the constructor of FFmpegVideoView");
        this.context = context;
        // The surface callback registered here drives opening, and focus lets onKeyDown receive
        // keys.
        initVideoView();
    }

    @Override
    public boolean isInPlaybackState() {

        // True only with a player in PREPARED, PLAYING, PAUSED or COMPLETED.
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    private void initVideoView() {

        videoWidth = 0;
        videoHeight = 0;
        bufferPercent = 0;

        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    private void openVideo() {

        if ((surfaceHolder == null) || videoUri == null) {
            return;
        }

        Logger.debug(logTag, "FFmpegVideoView, openVideo.");

        try {
            // Passing false drops the old player but keeps targetState, so a start requested
            // earlier still applies when the new player is prepared.
            release(false);
            mediaPlayer = new ACOSMediaPlayer();

            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            // These two are handed to the player directly, not wrapped by an internal listener.
            mediaPlayer.setOnDoingPrepareAsyncListener(onDoingPrepareAsyncListener);
            mediaPlayer.setExtraCallBack(extraCallBack);

            // Forces getDuration to read the new player's length.
            duration = -1;

            int connectTimeOut = 0;
            int readTimeOut;
            // Timeouts come from preferences by connection type, defaulting to 0 when a key is
            // absent.
            if (NetworkUtils.isWifiConnected(context)) {
                connectTimeOut = PlayerPrefs.getInstance().getInt("time_out_wifi_connect", 0);
                readTimeOut = PlayerPrefs.getInstance().getInt("time_out_wifi_read", 0);
            } else {
                connectTimeOut = PlayerPrefs.getInstance().getInt("time_out_3g_connect", 0);
                readTimeOut = PlayerPrefs.getInstance().getInt("time_out_3g_read", 0);
            }
            if (Logger.isEnabled()) {
                Logger.debug(logTag, "connect = " + connectTimeOut + "; read = " + readTimeOut);
            }

            mediaPlayer.setConnectTimeOut(connectTimeOut);
            mediaPlayer.setReadTimeOut(readTimeOut);
            mediaPlayer.setHardWareDecodeSupport(hardwareDecode);
            mediaPlayer.setDataSource(context, videoUri);

            if (headers != null && !headers.isEmpty()) {
                Set<Entry<String, String>> entrys = headers.entrySet();
                for (Entry<String, String> entry : entrys) {

                    if (Logger.isEnabled()) {
                        Logger.debugDetail(logTag, "sniffer_flow", entry.getKey() + " : " + entry.getValue());
                    }

                    // Headers are applied one entry at a time after the data source and before
                    // prepareAsync.
                    mediaPlayer.setHeaders(entry.getKey(), entry.getValue());
                }
            }
            // Seamless mode starts only when at least one of the three values is positive.
            if (seamlessParam1 > 0 || seamlessParam2 > 0 || seamlessParam3 > 0) {
                mediaPlayer.startSeamless(seamlessParam1, seamlessParam2, seamlessParam3, "");
            }

            mediaPlayer.prepareAsync();
            mediaPlayer.attachSurface(surfaceHolder.getSurface());

            // PREPARING is set only after preparation and surface attach both succeeded; any
            // exception above goes to the catch block instead.
            currentState = STATE_PREPARING;

        } catch (Exception ex) {

            if (Logger.isEnabled()) {
                Logger.warnDetail(logTag, "Unable to open content: " + videoUri, ">>" + ex);
            }

            // The player built so far stays in mediaPlayer, and the caller is told with what = 1
            // and extra = 0.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, 1, 0);
            }
            return;
        }
    }

    /**
     * Does nothing unless the player is playable, and leaves both state fields unchanged.
     */
    public void resume() {

        if (isInPlaybackState()) {
            mediaPlayer.resume();
        }

    }

    /**
     * Fits the video ratio into the container and stores the result for onMeasure; if either size
     * is not positive, the previous scaled size is kept.
     */
    private void calculateScale(int containerWidth, int containerHeight, boolean needRequestLayout) {

        int width = containerWidth;
        int height = containerHeight;

        if (Logger.isEnabled()) {
            Logger.debug(logTag, "setVideoViewScale before calculate>> " + "width = " + width + "; height = " + height);
            Logger.debug(logTag, "setVideoViewScale before calculate>> " + "mVideoHeight = " + videoHeight + "; mVideoWidth = " + videoWidth);
        }

        if (videoHeight > 0 && videoWidth > 0) {
            if (width > 0 && height > 0) {
                float scaleFactor = width * 1.f / height;
                // Ratios within 0.1 keep the full width, e.g. container 1920x1080 with video
                // 1280x720 gives height 720*1920/1280 = 1080.
                boolean isFullScreen = Math.abs(scaleFactor - videoWidth * 1.f / videoHeight) < 0.1f;

                if (Logger.isEnabled()) {
                    Logger.debug(logTag, "setVideoViewScale calculate>> " + scaleFactor + "; " + videoWidth * 1.f / videoHeight
                            + "; full = " + isFullScreen);
                }

                if (isFullScreen) {
                    height = (int) (videoHeight * width * 1.f / videoWidth);
                } else {
                    // Otherwise the limiting side wins, e.g. container 1080x1080 with video
                    // 1280x720: 1280*1080 > 720*1080, so height = 720*1080/1280 = 607 after
                    // truncation and width stays 1080.
                    if (videoWidth * height > videoHeight * width) {
                        height = (int) (videoHeight * width * 1.f / videoWidth);
                    } else {
                        width = (int) (videoWidth * height * 1.f / videoHeight);
                    }
                }

                if (Logger.isEnabled()) {
                    Logger.debug(logTag, "setVideoViewScale after calculate>> " + "width = " + width + "; height = " + height);
                }

                this.scaledWidth = width;
                this.scaledHeight = height;

                if (needRequestLayout) {
                    requestLayout();
                }
            }
        }
    }

    @Override
    public int getBufferPercentage() {

        return bufferPercent;
    }

    @Override
    public int getCurrentPosition() {

        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    /**
     * Caches the first positive duration; a zero or negative value from the player is read again
     * on the next call.
     */
    @Override
    public int getDuration() {

        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }

            duration = mediaPlayer.getDuration();

            return duration;
        }

        duration = -1;
        return duration;
    }

    @Override
    public boolean isPlaying() {

        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {

        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            Logger.debug(logTag, "Call the pause interface...");
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        // targetState becomes PAUSED even when nothing is playing, which stops onPrepared and
        // surfaceChanged from auto-starting.
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {

        // When not yet playable the position is stored and replayed by onPrepared or
        // surfaceChanged.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenReady = 0;
        } else {
            seekWhenReady = msec;
        }
    }

    @Override
    public void start() {

        try {
            if (isInPlaybackState()) {
                Logger.debug(logTag, "FFmpegVideoView::start.");
                mediaPlayer.start();
                currentState = STATE_PLAYING;
            }
            // Recorded even when not playable, so onPrepared or surfaceChanged will start later;
            // if the player throws, neither state changes.
            targetState = STATE_PLAYING;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setVideoPath(String path) {

        setVideoPathWithOptions(path, null, null);

    }

    @Override
    public void setVideoPathWithOptions(String path, Map<String, String> headers, Bundle burden) {

        // Headers are stored by reference, and targetState is left as it is, so playback still
        // needs start unless it was already requested.
        videoUri = Uri.parse(path);
        this.headers = headers;
        seekWhenReady = 0;
        boolean isLoop = false;
        if (burden != null) {
            isLoop = burden.getBoolean("isLoop", false);
        }
        looping = isLoop;
        // Builds the player only if a surface already exists; otherwise surfaceCreated opens it.
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void stopPlayback(boolean needReleaseAll) {

        videoUri = null;
        looping = false;

        // A full release also clears the caller listeners and removes the surface callback, so
        // later surface events no longer reopen a player.
        if (needReleaseAll) {
            onBufferingUpdateListener = null;
            onCompletionListener = null;
            onErrorListener = null;
            onDoingPrepareAsyncListener = null;
            onInfoListener = null;
            onSeekCompleteListener = null;
            onPreparedListener = null;
            onVideoSizeChangedListener = null;
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                
                if (needReleaseAll) {
                    Logger.debug(logTag, "Call the stopPlayback, SurfaceView CallBack is removed.");
                    getHolder().removeCallback(surfaceCallback);
                    mediaPlayer.detachSurface();
                    surfaceHolder = null;
                }
                mediaPlayer.release();

                // States reset only when stop and release succeed; if either throws, the exception
                // is printed and mediaPlayer stays set.
                currentState = STATE_IDLE;
                targetState = STATE_IDLE;
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release(boolean cleartargetstate) {

        // Without the flag, targetState survives, so a later open can still honour an earlier
        // start or pause.
        Logger.debug(logTag, "release() :: clear = " + cleartargetstate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back, volume, menu and call keys always go to the default handling.
        boolean isKeyToPlay = (keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL);

        if (isInPlaybackState() && isKeyToPlay) {
            // Headset hook is consumed without action; stop pauses but still falls through to the
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setVideoViewSize(int w, int h, boolean needRequestLayout) {
        // Resets the dirty flag, then scales against the given container size.
        layoutDirty = false;
        calculateScale(w, h, needRequestLayout);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {

        this.onCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {

        this.onErrorListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {

        this.onPreparedListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {

        this.onBufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {

        this.onSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {

        this.onVideoSizeChangedListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {

        this.onInfoListener = l;
    }

    @Override
    public void setExtraCallback(ExtraCallBack l) {

        this.extraCallBack = l;
    }

    @Override
    public void setHardWareFlag(boolean hard) {

        this.hardwareDecode = hard;
    }

    @Override
    public boolean isLive() {

        return this.hardwareDecode;
    }

    @Override
    public int getDecodeType() {

        // Picks 3 when isLive is true and 2 otherwise.
        return (isLive()) ? 3 : 2;
    }
    
    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener l) {

        this.onDoingPrepareAsyncListener = l;
    }

    private boolean isReplacingSurface(){
        // Unlike isInPlaybackState, this also counts PREPARING.
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && surfaceReplacing);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        // Once a scaled size exists it is used whatever the measure specs say.
        if (scaledWidth > 0 && scaledHeight > 0) {
            setMeasuredDimension(scaledWidth, scaledHeight);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public int sendCommand(int cmd, Object arg) {
        // Returns 0 for every command.
        return 0;
    }

    @Override
    public Bundle getBurden() {
        if (burden == null) {
            burden = new Bundle();
        }
        return burden;
    }

    @Override
    public void setBurden(Bundle burden) {
        // Null or empty bundles are ignored; keys already present are overwritten by those in the
        // new bundle.
        if (burden != null && !burden.isEmpty())
            getBurden().putAll(burden);

    }

    @Override
    public View getVideoView() {
        return this;
    }
    
    @Override
    public void setViewSize(int widthSpec, int heightSpec) {
        
    }
    
}
