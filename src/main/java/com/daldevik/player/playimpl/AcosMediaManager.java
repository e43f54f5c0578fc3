/*
 * Wraps one ACOSMediaPlayer behind a process-wide singleton that opens, starts, seeks, stops and
 * releases playback, and binds the player to either a SurfaceView holder or a TextureView surface.
 * Public calls record a target state on the caller's thread and post the player work to a
 * MediaHandler on a private HandlerThread. Player listener callbacks become messages for a
 * MainHandler, which relays them to the listeners in the current PlaybackConfig. currentState and
 * targetState are shared by both threads: a start requested too early is kept in targetState and
 * carried out later by onPrepared or a surface-size callback once the surface matches the video.
 * Each open replaces any queued open and resets per-video state, and when looping is on,
 * completion can replay by seeking to zero or by reopening the source.
 */
package com.daldevik.player.playimpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.util.Map;

import video.yixia.tv.playcorelib.PlayerCoreLib;
import video.yixia.tv.playcorelib.config.NetworkConfig;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

/**
 * Implements both surface callback interfaces, so one instance can be registered on a
 * SurfaceHolder or as a TextureView listener; the surface it receives becomes the display target
 * handed to the player.
 */
@TargetApi(14)
public class AcosMediaManager implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, PlayerController, PlayerConstants {

    // player states
    private static final int STATE_PLAY_ERROR = -1;
    /**
     * isInPlaybackState treats IDLE, PREPARING and PLAY_ERROR as not playable; PREPARED, PLAYING,
     * PAUSE and PLAY_COMPLETION let position, duration, seek and start calls reach the player.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSE = 4;
    private static final int STATE_PLAY_COMPLETION = 5;

    // messages for the worker thread handler
    private static final int MSG_OpenVideoImpl = 1;
    /**
     * Before each of these worker messages is posted, removeMessages drops the queued one of the
     * same kind, so at most one of each waits in the queue and the newest arguments win.
     */
    private static final int MSG_stopPlaybackImpl = 2;
    private static final int MSG_ReleaseImpl = 3;
    private static final int MSG_Impl_start = 4;
    private static final int MSG_Impl_seekTo = 5;

    // messages for the main thread handler
    private static final int MSG_status_OnPrepare = 50;
    private static final int MSG_status_OnError = 51;
    private static final int MSG_status_OnInfo = 52;
    private static final int MSG_status_OnCompletion = 53;
    private static final int MSG_status_OnSizeChange = 54;
    private static final int MSG_status_OnExtraCallback = 55;
    private static final int MSG_status_OnDoingAsyncPrepare = 56;
    private static final int MSG_status_OnSeekCompletion = 57;
    private static final int MSG_status_onBufferingUpdate = 58;

    // info codes
    private static final int MEDIA_INFO_BUFFERING_UPDATE = 65670;
    /**
     * Rotation info whose extra is ±90 or ±270 sets rotated; the main handler rotates the video
     * view only when the extra is positive.
     */
    private static final int PLAYER_INFO_VIDEO_ROTATION_CHANGED = 1021;
    /**
     * Every standard buffering percentage is sent with this as the info what, so those percentages
     * reach the caller through the info listener and not the buffering listener.
     */
    private static final int INFO_acos_EVENT_INIT = 600;

    // commands for sendCommand
    private static final int CMD_REFRESH = 256;
    private static final int CMD_IS_LOCAL = 259;
    private static final int CMD_STAT = 260;
    private static final int CMD_LOOP_START = 262;
    private static final int CMD_LOOP_STOP = 263;

    /**
     * Bundle keys read by startPlayback; both default to false when the bundle is null or lacks
     * the key.
     */
    private static final String EXTRA_LOOP = "isLoop";
    private static final String EXTRA_LOOP_CHECK = "checkNeedLoop";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AcosMediaManager instance;
    private String TAG = "AcosMediaManager";
    /**
     * Reset by startPlayback and CMD_REFRESH but not by a reopen; when checkNeedLoop is set,
     * reaching 2 stops further replays.
     */
    private int completionCount = 0;//播放计数

    /**
     * Both flags are cleared by resetState on every open, so each opened source passes at most one
     * error and one final completion to the caller.
     */
    private boolean errorHandled = false; //已处理onError
    private boolean completionHandled = false; //已处理onCompletion

    /**
     * Read through isReplaceSurfaceMode and cleared as soon as a surface callback uses it.
     */
    private boolean replaceSurfaceMode = false;//window切换标识

    /**
     * Set by setHardWareFlag and handed to the next player at open; isLive and onPrepared compare
     * it with what the player reports.
     */
    private volatile boolean hardWareDecode = false; //硬解标识
    /**
     * OR-ed with each VideoSource's loop flag in openVideoImpl and cleared by stopPlaybackImpl, so
     * a reopen must carry the loop flag in its VideoSource to keep looping.
     */
    private volatile boolean looping = false; //播放完成是否重新播放
    private volatile boolean rotated = false;
    /**
     * openVideoImpl can only switch this on; startPlayback is the only place that turns it off.
     * When set, onPrepared picks looping from the clip length and onCompletion allows one replay.
     */
    private volatile boolean checkNeedLoop = false; //是否进行循环播放短视频校验

    /**
     * Keeps a copy of the last extra-callback message that arrived while no extra listener was
     * set; startPlayback clears it.
     */
    private Message cachedExtraMessage; // 用来缓存播放过程中的一些状态信息
    /**
     * startSeamless 参数设置。
     */
    private int seamlessStart = 0;
    /**
     * When any of seamlessStart, seamlessEnd or seamlessMode is positive, openVideoImpl passes all
     * three to startSeamless before prepareAsync.
     */
    private int seamlessEnd = 0;
    private int seamlessMode = 0;

    /**
     * Applied as request headers one entry at a time at open; null or empty adds none.
     */
    private Map<String, String> videoHeaders;

    /**
     * Set from the VideoSource on the worker thread and cleared by stopPlaybackImpl; a looping
     * reopen may swap it for a local path. openVideo and CMD_IS_LOCAL read it.
     */
    private Uri videoUri;

    // currentState is the player's current state.
    // targetState is the state that a method caller intends to reach.
    // For instance, regardless the player's current state is Prepared,
    // playback may be moved into Started state next by an external "start" call.
    private volatile int currentState = STATE_IDLE;
    /**
     * Volatile because the caller's thread writes them in start, pause, stopPlayback and release,
     * the worker thread writes them in the Impl methods, and both threads read them.
     */
    private volatile int targetState = STATE_IDLE;

    // All the stuff we need for playing and showing a video
    private Surface surface;
    /**
     * openVideoImpl uses only one display target: it prefers surfaceHolder and attaches surface
     * only when no holder is set.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Last accepted 0–100 value from the buffering info path; reset to 0 on each open.
     */
    private int bufferPercentage = 0;
    /**
     * 0 also means that no seek is pending, so a seek to 0 requested before prepare is not
     * replayed later.
     */
    private int pendingSeekPosition = 0; // recording the seek position while preparing

    private int videoWidth;
    private int videoHeight;
    /**
     * Written only by surfaceChanged and onSurfaceTextureSizeChanged and never reset, so
     * onPrepared compares the video size with the last surface size reported.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * getDuration and getCurrentPosition store their results here; openVideoImpl sets both to -1,
     * and errorListener reads them to judge whether an error came near the end.
     */
    private int duration;
    private int currentPosition;
    private long openStartTime; // 开始调用openVideo 的时间点
    /**
     * Returned by sendCommand(CMD_STAT) as an int; stays zero until the current open reaches
     * onPrepared.
     */
    private long prepareCostTime;// onPrepared 回调时间 - openVideo时间


    /**
     * messageHandler runs player work one message at a time on handlerThread; mainHandler relays
     * results on the main looper.
     */
    private HandlerThread handlerThread;
    private Handler mainHandler;
    private Handler messageHandler;

    /**
     * Replaced only when a VideoSource carries a non-null config, and cleared by
     * stopPlayback(true); every relay in MainHandler checks it for null first.
     */
    private PlaybackConfig callbacks;

    // preparedListener runs when the media is opened and ready to play
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        public void onPrepared(MediaPlayer mp) {
            // PREPARED is set first so isInPlaybackState is true, which sends the seekTo and start
            // calls below to the worker queue instead of storing them.
            currentState = STATE_PREPARED;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // Measured from openStartTime, which openVideoImpl sets just before setDataSource.
            prepareCostTime = System.currentTimeMillis() - openStartTime;

            if (Logger.isEnabled()) {
                Logger.debugDetail(TAG, "watchPreCache", "onPrepare, mW = " + videoWidth + "; mH = " + videoHeight + "; t = " + prepareCostTime + "ms");
            }

            // The length is compared in whole seconds after integer division: 15 900 ms gives 15
            // and loops under the default limit of 15, while 16 000 ms gives 16 and does not.
            if (checkNeedLoop) {
                if (mp.getDuration() / 1000 <= PlayerPrefs.getInstance().getInt("looper_duration_limit", 15)) {
                    looping = true;
                    mp.setLooping(true);
                } else {
                    looping = false;
                    mp.setLooping(false);
                }
            }

            // The prepared relay goes to the main thread, while the seek and start below go to the
            // worker thread, so those two paths have no fixed order with each other.
            mainHandler.sendEmptyMessage(MSG_status_OnPrepare);
            // Replays a seek requested while preparing; seekTo now posts it, because the state is
            // PREPARED.
            if (pendingSeekPosition != 0) {
                seekTo(pendingSeekPosition);
            }

            // A zero width or height needs no surface match, so playback starts at once if start
            // was already requested; otherwise start waits until a surface callback reports
            // exactly the video's size.
            if (videoWidth == 0 || videoHeight == 0) {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            } else {
                // both width and height are non-zero, so we start once the surface size matches
                if ((surfaceWidth == videoWidth) && (surfaceHeight == videoHeight)) {
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            }

            // The flush runs only when hardware decoding was requested and the new player does not
            // report 1 from isHardWareDecode.
            if (hardWareDecode) {
                //请求了硬解但实际未使用硬解
                if (mediaPlayer.isHardWareDecode() != 1) {
                    NetworkConfig.getInstance().flush();
                }
            }
        }
    };

    // seekCompleteListener runs when a seekTo completes
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSeekComplete");
            }
            mainHandler.sendEmptyMessage(MSG_status_OnSeekCompletion);
        }
    };

    /**
     * Handles the buffering-progress code itself and forwards every other code to the main thread;
     * onCompletion also calls it directly to report replay info codes 22201.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MEDIA_INFO_BUFFERING_UPDATE) {
                // Turns the buffered amount ahead of the playhead into a share of the whole:
                // position 30 000 ms plus extra 6 000 ms over a duration of 120 000 ms gives 30.
                // Outside playback getDuration returns -1 and getCurrentPosition 0, so a positive
                // extra gives a negative value.
                int tmpPercent = (int) ((getCurrentPosition() + extra) * 100f / getDuration());
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "bufferInfo, percent = " + tmpPercent);
                }
                // Values outside 0–100 leave bufferPercentage unchanged and are not relayed.
                if ((tmpPercent >= 0) && (tmpPercent <= 100)) {
                    bufferPercentage = tmpPercent;
                    Message msg = mainHandler.obtainMessage(MSG_status_onBufferingUpdate);
                    msg.arg1 = tmpPercent;
                    mainHandler.sendMessage(msg);
                }
                // The buffering code is consumed here and returns true; every other code returns
                // false after it is relayed.
                return true;
            } else {
                if (what == PLAYER_INFO_VIDEO_ROTATION_CHANGED) {
                    if (extra == 90 || extra == 270 || extra == -90 || extra == -270) {
                        rotated = true;// 视频带有90/270度旋转
                    }
                }

                Message msg = mainHandler.obtainMessage(MSG_status_OnInfo);
                msg.arg1 = what;
                msg.arg2 = extra;
                mainHandler.sendMessage(msg);
            }
            return false;
        }
    };

    /**
     * Turns the first error of an open into either an info message or an error message for the
     * main thread; later errors are ignored until resetState clears errorHandled.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "onError, what = " + what + "; extra = " + extra + "; mProgress = " + currentPosition + "; mDuration = " + duration + "; mAlreadyHandleOnError = " + errorHandled);
            }

            if(errorHandled){
                Logger.warn(TAG,"onError ignore !!!");
                return true;
            }
            errorHandled = true;
            currentState = STATE_PLAY_ERROR;
            targetState = STATE_PLAY_ERROR;
            // An error near the end is relayed as info code 22202, with the error's what in arg2.
            // Over 20 s the limit is 5 s left: duration 60 000 and position 56 000 leave 4 000,
            // which qualifies. At 20 s or less it is 2.5 s: 12 000 and 10 000 leave 2 000, which
            // qualifies. Both are cached fields, so the position is as recent as the last
            // getCurrentPosition call.
            if ((currentPosition > 0) && (duration > 0) && (((duration > 20 * 1000) && (duration - currentPosition < 5 * 1000)) || ((duration <= 20 * 1000) && (duration - currentPosition < 2500)))) {
                if (Logger.isEnabled()) {
                    Logger.error(TAG, "onError, just change to onComplete");
                }
                Message msg = mainHandler.obtainMessage(MSG_status_OnInfo);
                msg.arg1 = 22202;
                msg.arg2 = what;
                mainHandler.sendMessage(msg);
                return false;
            } else {
                Message msg = mainHandler.obtainMessage(MSG_status_OnError);
                msg.arg1 = what;
                msg.arg2 = extra;
                mainHandler.sendMessage(msg);
            }
            return true;
        }
    };
    /**
     * Chooses between an in-place replay, a full reopen of the same source, and reporting
     * completion to the caller.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        public void onCompletion(MediaPlayer mp) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onCompletion " + looping + "; mCurrentState = " + currentState + "; mAlreadyHandleOnCompletion = "+completionHandled);
            }
            completionCount ++;
            // With the loop check on, only the first completion may replay: a count of 1 keeps
            // needReplay and a count of 2 clears it, so a short clip plays twice before completion
            // is reported.
            boolean needReplay = looping;
            if (needReplay) {
                if(checkNeedLoop&&completionCount>=2){
                    needReplay = false;
                }
            }
            // While the player is still playable, the replay is a seek to 0, announced as info
            // 22201 with extra 1; completionHandled is not set on this path, so later completions
            // are still handled.
            if (needReplay && isInPlaybackState()) {
                infoListener.onInfo(mp, 22201, 1);
                seekTo(0);
            } else {
                if(completionHandled){
                    Logger.warn(TAG,"onCompletion ignore !!!");
                    return;
                }
                completionHandled = true;
                // An error state is kept, so a completion that arrives after an error does not
                // overwrite it.
                if (currentState != STATE_PLAY_ERROR) {
                    currentState = STATE_PLAY_COMPLETION;
                    targetState = STATE_PLAY_COMPLETION;
                }
                // Looping, but the player is no longer playable: the source is reopened, announced
                // as info 22201 with extra 2.
                if (needReplay) {
                    infoListener.onInfo(mp, 22201, 2);
                    //循环播放-需要考虑可能URI变化的场景
                    String uriStr = (videoUri == null) ? null : videoUri.toString();
                    // For an http source the caller's extra callback may supply a local path; a
                    // non-empty answer replaces videoUri, and the reopen plays that path instead.
                    if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith("http")) {
                        String localPath = extraCallBack.queryLocalPath();
                        if (Logger.isEnabled()) {
                            Logger.debug(TAG, "queryLocalPath " + localPath);
                        }
                        if (!TextUtils.isEmpty(localPath)) {
                            videoUri = Uri.parse(localPath);
                        }
                    }
                    // No config is set, so openVideoImpl keeps the current callbacks; the loop
                    // flags are set because stopPlaybackImpl clears looping before the open runs.
                    VideoSource now = new VideoSource();
                    now.setUri(videoUri);
                    now.setHeaders(videoHeaders);
                    now.setLoop(true);
                    now.setNeedLoopCheck(checkNeedLoop);
                    // The stop is posted before the open on the single worker queue, so the old
                    // player is stopped and released before the new one is created; false keeps
                    // the callbacks and the surface holder.
                    stopPlayback(false);
                    postOpenVideo(now);
                } else {
                    mainHandler.sendEmptyMessage(MSG_status_OnCompletion);
                }
            }
        }
    };
    /**
     * Standard buffering percentages are relayed as info INFO_acos_EVENT_INIT with the percentage
     * in arg2; the buffering listener receives only the values computed in infoListener.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Message msg = mainHandler.obtainMessage(MSG_status_OnInfo);
            msg.arg1 = INFO_acos_EVENT_INIT;
            msg.arg2 = percent;
            mainHandler.sendMessage(msg);
        }
    };
    /**
     * Updates the cached video size that the surface callbacks compare against, then relays width
     * in arg1 and height in arg2.
     */
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "FFmpegVideoView, onVideoSizeChanged " + width + "; " + height + " >> mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight);
            }
            videoWidth = width;
            videoHeight = height;
            Message msg = mainHandler.obtainMessage(MSG_status_OnSizeChange);
            msg.arg1 = width;
            msg.arg2 = height;
            mainHandler.sendMessage(msg);
        }
    };

    /**
     * Bridge handed to the player: events go to the main thread, and local-path queries are
     * answered at once on the calling thread from the caller's extra callback, or with null when
     * none is set.
     */
    private ExtraCallBack extraCallBack = new ExtraCallBack() {

        public void onEvent(int what, int arg1, int arg2, Object obj) {
            Message msg = mainHandler.obtainMessage(MSG_status_OnExtraCallback);
            // The event code goes into the message's data bundle because arg1, arg2 and obj
            // already carry the event's own values.
            msg.getData().putInt("ExtraCallBackWhat", what);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            mainHandler.sendMessage(msg);

        }

        @Override
        public String queryLocalPath() {

            if (callbacks != null && callbacks.getOnExtraCallBack() != null) {
                return callbacks.getOnExtraCallBack().queryLocalPath();
            }
            return null;
        }

        @Override
        public void onPlayStatusChange(int stateCode) {

        }

    };

    /**
     * Relays the player's async-prepare notice to the main thread for the caller's listener.
     */
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener = new ACOSMediaPlayer.OnDoingPrepareAsyncListener() {

        @Override
        public void OnDoingPrepareAsync() {
            mainHandler.sendEmptyMessage(MSG_status_OnDoingAsyncPrepare);
        }
    };

    /**
     * Runs on handlerThread; every lifecycle call posted through messageHandler runs here one at a
     * time, so open, stop, release, start and seek never overlap each other.
     */
    private class MediaHandler extends Handler {

        MediaHandler(Looper Looper) {
            super(Looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "AcosMediaHandler what = " + msg.what);
            }
            switch (msg.what) {
                case MSG_OpenVideoImpl:
                    //视频开启流程
                    openVideoImpl((VideoSource) msg.obj);
                    break;
                // Booleans travel in arg1 as 1 for true and 0 for false.
                case MSG_stopPlaybackImpl:
                    //停止流程
                    stopPlaybackImpl(msg.arg1 == 1);
                    break;
                case MSG_ReleaseImpl:
                    //释放流程-MediaPlayer.release()
                    releaseImpl(msg.arg1 == 1);
                    break;

                case MSG_Impl_start:
                    //视频开始流程
                    startImpl();
                    break;
                case MSG_Impl_seekTo:
                    //视频seek流程
                    seekToImpl(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main looper and delivers each relayed event to the matching listener in
     * callbacks; events with no listener are only logged, except extra callbacks, which are also
     * cached.
     */
    private class MainHandler extends Handler {
        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "AcosMainHandler what = " + msg.what + "; arg1 = " + msg.arg1 + "; arg2 = " + msg.arg2);
            }
            switch (msg.what) {
                // player status callback
                case MSG_status_OnPrepare:
                    if (callbacks != null && callbacks.getOnPreparedListener() != null) {
                        // Only the prepared relay passes the player instance; every other relay
                        // passes null as the player argument.
                        callbacks.getOnPreparedListener().onPrepared(mediaPlayer);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnPrepare");
                        }
                    }
                    break;

                case MSG_status_OnError:
                    if (callbacks != null && callbacks.getOnErrorListener() != null) {
                        callbacks.getOnErrorListener().onError(null, msg.arg1, msg.arg2);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnError");
                        }
                    }
                    break;
                case MSG_status_OnInfo:
                    // Rotation info with a positive angle rotates the caller's video view and is
                    // not forwarded; negative angles and all other codes go to the info listener.
                    if (callbacks != null && (msg.arg1 == PLAYER_INFO_VIDEO_ROTATION_CHANGED) && msg.arg2>0){
                        View view = callbacks.getVideoView();
                        if(view != null ){
                            view.setRotation(msg.arg2);
                        }
                        if (Logger.isEnabled()) {
                            Logger.debugDetail(TAG, "info", "rotate = " + msg.arg2);
                        }
                    }else   if (callbacks != null && callbacks.getOnInfoListener() != null) {
                        callbacks.getOnInfoListener().onInfo(null, msg.arg1, msg.arg2);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnInfo");
                        }
                    }
                    break;
                case MSG_status_OnCompletion:
                    if (callbacks != null && callbacks.getOnCompletionListener() != null) {
                        callbacks.getOnCompletionListener().onCompletion(null);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnCompletion");
                        }
                    }
                    break;
                case MSG_status_OnSizeChange:
                    if (callbacks != null && callbacks.getOnVideoSizeChangedListener() != null) {
                        callbacks.getOnVideoSizeChangedListener().onVideoSizeChanged(null, msg.arg1, msg.arg2);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnSizeChange");
                        }
                    }
                    break;
                case MSG_status_OnExtraCallback:
                    if (callbacks != null && callbacks.getOnExtraCallBack() != null) {
                        callbacks.getOnExtraCallBack().onEvent(msg.getData().getInt("ExtraCallBackWhat"), msg.arg1, msg.arg2, msg.obj);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnExtraCallback");
                        }
                        // Message.obtain copies the message because the handler recycles the
                        // original after handleMessage returns.
                        cachedExtraMessage = Message.obtain(msg);
                    }
                    break;
                case MSG_status_OnDoingAsyncPrepare:
                    if (callbacks != null && callbacks.getOnDoingPrepareAsyncListener() != null) {
                        callbacks.getOnDoingPrepareAsyncListener().OnDoingPrepareAsync();
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnDoingAsyncPrepare");
                        }
                    }
                    break;
                case MSG_status_OnSeekCompletion:
                    if (callbacks != null && callbacks.getOnSeekCompleteListener() != null) {
                        callbacks.getOnSeekCompleteListener().onSeekComplete(null);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_OnSeekCompletion");
                        }
                    }
                    break;
                case MSG_status_onBufferingUpdate:
                    if (callbacks != null && callbacks.getOnBufferingUpdateListener() != null) {
                        callbacks.getOnBufferingUpdateListener().onBufferingUpdate(null, msg.arg1);
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.warn(TAG, "ignore MSG_status_onBufferingUpdate");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private ACOSMediaPlayer mediaPlayer;

    /**
     * The worker thread is started before its handler is built, because MediaHandler needs its
     * looper; the main handler binds to the main looper whichever thread runs this.
     */
    private AcosMediaManager() {
        super();

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "In the constructor of FFmpegVideoView");
        }
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        messageHandler = new MediaHandler(handlerThread.getLooper());
        mainHandler = new MainHandler();
    }

    /**
     * Double-checked locking: only the first caller that finds the instance null, inside the class
     * lock, creates it.
     */
    public static AcosMediaManager getInstance(){
        if(instance==null){
            synchronized (AcosMediaManager.class){
                if(instance==null){
                    instance = new AcosMediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears per-video state at the start of each open; surface sizes, the pending seek, loop
     * flags, callbacks and the player itself are handled elsewhere.
     */
    private void resetState(){
        videoWidth = 0;
        videoHeight = 0;
        bufferPercentage = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        rotated = false;

        duration = 0;
        currentPosition = 0;
        errorHandled = false;
        completionHandled = false;
    }

    /**
     * Reopens the current videoUri with the current headers and callbacks when a surface arrives
     * with no usable player; it does nothing if either is missing. Loop flags are not put in the
     * VideoSource, but the fields persist because openVideoImpl only ORs them in.
     */
    private void openVideo() {
        if (videoUri == null || callbacks == null) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "call openVideo,but params is invalid !!!");
            }
            return;
        }
        VideoSource now = new VideoSource();
        now.setHeaders(videoHeaders);
        now.setUri(videoUri);
        now.setConfig(callbacks);
        postOpenVideo(now);
    }

    /**
     * Dropping queued opens makes rapid calls collapse to the latest source: two startPlayback
     * calls before the worker runs open only the second.
     */
    private void postOpenVideo(VideoSource now) {
        if (Logger.isEnabled()) {
            Logger.debugDetail(TAG, "watchPreCache", "FFmpegVideoView, openVideo hasOpenVideoMsg = " + messageHandler.hasMessages(MSG_OpenVideoImpl) + " params = " + now.getUri());
        }
        messageHandler.removeMessages(MSG_OpenVideoImpl);
        Message msg = messageHandler.obtainMessage(MSG_OpenVideoImpl);
        msg.obj = now;
        messageHandler.sendMessage(msg);
    }

    private void openVideoImpl(VideoSource now) {

        if (Logger.isEnabled()) {
            Logger.warnDetail(TAG, "watchPreCache", "AcosMediaManager openVideoImpl");
        }
        // A seek recorded for the previous source is discarded.
        pendingSeekPosition = 0;
        videoUri = now.getUri();
        // Loop flags are OR-ed in, so a source without them cannot turn looping off; looping is
        // cleared only by stopPlaybackImpl, CMD_LOOP_STOP, onPrepared and startPlayback.
        looping = looping || now.isLoop();
        videoHeaders = now.getHeaders();
        checkNeedLoop = checkNeedLoop || now.isNeedLoopCheck();
        // A null config keeps the callbacks already set; the looping reopen relies on this.
        if (now.getConfig() != null) {
            callbacks = now.getConfig();
        }

        if (videoUri == null) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "FFmpegVideoView, openVideoImpl ignore mUri = " + videoUri);
            }
            return;
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "FFmpegVideoView, openVideoImpl execute");
        }

        // resetState sets targetState to IDLE, so saving and restoring it keeps a start requested
        // before or during the open.
        int requestedTarget = targetState;
        resetState();
        targetState = requestedTarget;

        Context context = PlayerCoreLib.getInstance().getAppContext();
        AudioManager am = null;
        if (context != null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Focus is requested for music with no listener, so a later loss of focus is not reported
        // to this class.
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // we shouldn't clear the target state, because somebody might have
        // called {@link #start()} previously
        releaseImpl(false);

        try {
            mediaPlayer = new ACOSMediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnDoingPrepareAsyncListener(doingPrepareAsyncListener);
            mediaPlayer.setExtraCallBack(extraCallBack);
            // -1 marks both cached values as unknown until the getters fill them; the near-end
            // test in errorListener fails while they are -1.
            duration = -1;
            currentPosition = -1;

            //超时时间接口
            int connTimeOut = 0;
            int readTimeOut = 0;

            // Timeouts come from preferences with separate Wi-Fi and non-Wi-Fi keys; a missing key
            // gives 0.
            if (NetworkUtils.isWifi(context)) {
                connTimeOut = PlayerPrefs.getInstance().getInt("time_out_wifi_connect", 0);
                readTimeOut = PlayerPrefs.getInstance().getInt("time_out_wifi_read", 0);
            } else {
                connTimeOut = PlayerPrefs.getInstance().getInt("time_out_3g_connect", 0);
                readTimeOut = PlayerPrefs.getInstance().getInt("time_out_3g_read", 0);
            }
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "connect = " + connTimeOut + "; read = " + readTimeOut);
            }

            mediaPlayer.setConnectTimeOut(connTimeOut);
            mediaPlayer.setReadTimeOut(readTimeOut);

            mediaPlayer.setHardWareDecodeSupport(hardWareDecode); //开启硬件解码功能
            // The timer starts just before setDataSource, so prepareCostTime covers source setup
            // and preparation.
            openStartTime = System.currentTimeMillis();
            prepareCostTime = 0;
            mediaPlayer.setDataSource(context, videoUri);
            if (videoHeaders != null && !videoHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : videoHeaders.entrySet()) {
                    if (Logger.isEnabled()) {
                        Logger.debugDetail(TAG, "sniffer_flow", entry.getKey() + " : " + entry.getValue());
                    }
                    mediaPlayer.setHeaders(entry.getKey(), entry.getValue());
                }
            }

            if (seamlessStart > 0 || seamlessEnd > 0 || seamlessMode > 0) {
                mediaPlayer.startSeamless(seamlessStart, seamlessEnd, seamlessMode, "");
            }

            if (Logger.isEnabled()) {
                Logger.warnDetail(TAG, "watchPreCache", "AcosMediaManager prepareAsync");
            }

            // The display target is attached after prepareAsync is issued; if neither a holder nor
            // a surface exists yet, surfaceCreated or onSurfaceTextureAvailable attaches one
            // later.
            mediaPlayer.prepareAsync();

            // bind the current display target, if any
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            } else if (surface != null) {
                mediaPlayer.attachSurface(surface);
            }

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                Logger.warnDetail(TAG, "Unable to open content: " + videoUri, ">>" + ex);
            }
            // Any setup exception goes through errorListener with what 1. resetState cleared
            // errorHandled, and the cached position is 0 or -1, so it is relayed as an error and
            // not as near-end info.
            currentState = STATE_PLAY_ERROR;
            targetState = STATE_PLAY_ERROR;
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    @Override
    public boolean isInPlaybackState() {
        // PAUSE and PLAY_COMPLETION count as playable, so seek and start still reach the player
        // after a pause or completion.
        return ((mediaPlayer != null) && (currentState != STATE_PLAY_ERROR) && (currentState != STATE_IDLE) && (currentState != STATE_PREPARING));
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        // Refreshes the cached position read by errorListener's near-end test; returns 0 outside
        // playback or if the player throws IllegalStateException.
        if (isInPlaybackState()) {
            try {
                currentPosition = mediaPlayer.getCurrentPosition();
                return currentPosition;
            } catch (IllegalStateException ex) {

            }
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // A positive duration is cached and returned until the next open without asking the player
        // again; zero or negative is queried again on each call. Outside playback -1 is returned.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            try {
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException ex) {

            }
            return duration;
        }
        return -1;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException ex) {

            }
            return false;
        }
        return false;
    }

    @Override
    public void pause() {
        // The player is read once into a local, so the null check and the calls use the same
        // instance while the worker thread may replace mediaPlayer.
        ACOSMediaPlayer player = mediaPlayer;
        if (isInPlaybackState() && player != null && player.isPlaying()) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "Call the pause interface...");
            }
            player.pause();
            currentState = STATE_PAUSE;
        }
        // targetState becomes PAUSE even when nothing was playing, so a start still queued on the
        // worker, or one due from onPrepared or a surface callback, is skipped.
        targetState = STATE_PAUSE;
    }

    @Override
    public void seekTo(int pos) {
        // When playable, the seek is posted to the worker and replaces any queued seek; otherwise
        // the position waits in pendingSeekPosition for onPrepared or a surface-size callback.
        if (isInPlaybackState()) {
            messageHandler.removeMessages(MSG_Impl_seekTo);
            Message msg = messageHandler.obtainMessage(MSG_Impl_seekTo);
            msg.arg1 = pos;
            messageHandler.sendMessage(msg);
        } else {
            pendingSeekPosition = pos;
        }
    }

    private void seekToImpl(int pos) {
        // The state is checked again on the worker, because a stop or release may have run since
        // the seek was posted; a seek that arrives too late is stored instead.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = pos;
        }
    }

    @Override
    public void start() {
        // targetState is set first, so a start called while preparing or without a surface is
        // remembered and carried out later by onPrepared or a surface callback.
        targetState = STATE_PLAYING;
        if (isInPlaybackState()) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "FFmpegVideoView::start.");
            }

            messageHandler.removeMessages(MSG_Impl_start);
            Message msg = messageHandler.obtainMessage(MSG_Impl_start);
            messageHandler.sendMessage(msg);
        }
    }

    private void startImpl() {
        long time1 = 0;
        if (Logger.isEnabled()) {
            time1 = System.currentTimeMillis();
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "FFmpegVideoView::startImpl.");
        }

        boolean playing = false;
        // A pause that ran after start was posted changes targetState, and then this start is
        // skipped.
        if (isInPlaybackState() && targetState == STATE_PLAYING) {
            // Records that playback was started; it is used only in the timing log below.
            playing = true;
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }

        if (Logger.isEnabled()) {
            long time2 = System.currentTimeMillis();
            Logger.debug(TAG, "FFmpegVideoView::startImpl. execute = " + playing + "; useTime = " + (time2 - time1) + "; mTargetState = " + targetState);
        }
    }

    /**
     * Begins a new source: resets the completion count and reads both loop flags from the bundle,
     * which, unlike openVideoImpl's OR, can turn them off. The open runs later on the worker, and
     * targetState is not set here, so playback starts only after a separate start call.
     */
    @Override
    public void startPlayback(PlaybackConfig callback, String playInfo, @Nullable Map<String, String> headers, @Nullable Bundle extra) {
        if (Logger.isEnabled()) {
            Logger.debugDetail(TAG, "watchPreCache", "setVideoPath " + playInfo);
        }
        cachedExtraMessage = null;
        looping = (extra != null && extra.getBoolean(EXTRA_LOOP, false));
        checkNeedLoop = (extra != null && extra.getBoolean(EXTRA_LOOP_CHECK, false));
        completionCount = 0;
        VideoSource now = new VideoSource();
        now.setHeaders(headers);
        now.setUri(Uri.parse(playInfo));
        now.setConfig(callback);
        now.setLoop(looping);
        now.setNeedLoopCheck(checkNeedLoop);
        postOpenVideo(now);

    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns whether rotation info reported a 90 or 270 degree turn for the current source;
     * cleared on each open and on stop.
     */
    @Override
    public boolean isReady() {
        return rotated;
    }

    /**
     * Both states become IDLE on the caller's thread at once, so isInPlaybackState is false before
     * the worker stops the player.
     */
    @Override
    public void stopPlayback(boolean andClear) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "stopPlayback --- removeCallbacksAndMessages " + andClear);
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        messageHandler.removeMessages(MSG_stopPlaybackImpl);
        Message message = messageHandler.obtainMessage(MSG_stopPlaybackImpl);
        message.arg1 = andClear ? 1 : 0;
        messageHandler.sendMessage(message);
    }

    private void stopPlaybackImpl(boolean andClear) {

        long time1 = System.currentTimeMillis();
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "stopPlaybackImpl --- start");
        }

        // The source and looping are cleared on every stop; with andClear the callbacks are
        // dropped as well.
        videoUri = null;
        looping = false;
        rotated = false;

        if (andClear) {
            callbacks = null;
        }

        // With andClear the surface is detached and the holder forgotten before release. If stop
        // or release throws, the exception is printed and mediaPlayer keeps its reference.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                if (andClear) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "Call the stopPlayback, SurfaceView CallBack is removed.");
                    }
                    mediaPlayer.detachSurface();
                    this.surfaceHolder = null;
                }
                mediaPlayer.release();
                currentState = STATE_IDLE;
                targetState = STATE_IDLE;
                mediaPlayer = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (Logger.isEnabled()) {
            long time2 = System.currentTimeMillis();
            long cost = time2 - time1;
            Logger.debug(TAG, "stopPlaybackImpl --- end use time = " + cost + "ms");
        }
    }

    @Override
    public void release(boolean cleartargetstate) {
        currentState = STATE_IDLE;
        if (cleartargetstate) {
            targetState = STATE_IDLE;
        }
        messageHandler.removeMessages(MSG_ReleaseImpl);
        Message message = messageHandler.obtainMessage(MSG_ReleaseImpl);
        message.arg1 = cleartargetstate ? 1 : 0;
        messageHandler.sendMessage(message);
    }

    /**
     * Unlike stopPlaybackImpl, it leaves videoUri, looping, callbacks and surfaces as they are;
     * openVideoImpl calls it directly on the worker with false.
     */
    private void releaseImpl(boolean cleartargetstate) {

        long time1 = System.currentTimeMillis();

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "release --- start clear = " + cleartargetstate);
        }

        // mediaPlayer is cleared even when stop or release throws, so the next open always creates
        // a fresh player.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }

        if (Logger.isEnabled()) {
            long time2 = System.currentTimeMillis();
            long cost = time2 - time1;
            Logger.debug(TAG, "release --- end use time = " + cost + "ms");
        }
    }

    /**
     * 设置硬解标记
     */
    @Override
    public void setHardWareFlag(boolean hardWareFlag) {
        hardWareDecode = hardWareFlag;
        if (Logger.isEnabled()) {
            Logger.debugDetail(TAG, "doPlay", "isHardWare = " + hardWareDecode);
        }
    }


    /**
     * Returns whether hardware decoding is in effect: the player's isHardWareDecode result equal
     * to 1 when a player exists, otherwise the requested flag, which is also the answer if the
     * query throws.
     */
    @Override
    public boolean isLive() {
        try {
            if (mediaPlayer == null) return hardWareDecode;
            return mediaPlayer.isHardWareDecode() == 1;
        } catch (Exception e) {
            return hardWareDecode;
        }
    }

    @Override
    public int getDecodeType() {
        // The result depends on isLive alone: 3 when true, 2 when false.
        return isLive() ? 3 : 2;
    }

    /**
     * Like isInPlaybackState, but PREPARING also passes and replaceSurfaceMode is required; the
     * surface callbacks use it to put a new surface on a running player.
     */
    private boolean isReplaceSurfaceMode() {
        return ((mediaPlayer != null) && (currentState != STATE_PLAY_ERROR) && (currentState != STATE_IDLE) && replaceSurfaceMode);
    }

    @Override
    public int sendCommand(int cmd, Object data) {
        switch (cmd) {
            case CMD_STAT:
                // The cast keeps milliseconds; the result is zero until the current open is
                // prepared.
                return (int) prepareCostTime;
            case CMD_LOOP_START:
                // The field also drives onCompletion's replay choice, so it takes effect even when
                // the player call is skipped outside playback.
                looping = true;
                if (isInPlaybackState()) {
                    mediaPlayer.setLooping(true);
                }
                break;
            case CMD_LOOP_STOP:
                looping = false;
                if (isInPlaybackState()) {
                    mediaPlayer.setLooping(false);
                }
                break;
            case CMD_REFRESH:
                //新开流或重新刷新播放的情况，重置次数
                completionCount = 0;
                break;
            case CMD_IS_LOCAL:
                Uri uri = videoUri;
                if (uri != null) {
                    String source = uri.toString();
                    if (!source.startsWith("file://") && !source.startsWith("/")) {
                        if (source.contains("127.0.0.1")) {
                            return 2;
                        }
                    } else {
                        return 1;
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "textureView onSurfaceTextureAvailable... "+surfaceTexture);
        }
        // A new Surface wraps the texture each time one becomes available;
        // onSurfaceTextureDestroyed releases it.
        surface = new Surface(surfaceTexture);
        // Replace mode attaches the new surface to the running player without reopening, and
        // carries out a remembered start.
        if (isReplaceSurfaceMode()) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "textureView FFmpegVideoView, in playback state, so we just set surface. for replace");
            }
            replaceSurfaceMode = false;
            mediaPlayer.attachSurface(surface);
            if (targetState == STATE_PLAYING) {
                start();
            }
        } else if (mediaPlayer != null) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "textureView FFmpegVideoView, in playback state, so we just set surface. mCurrentState = " + currentState + "; mTargetState = " + targetState);
            }
            boolean needOpenVideo = false;
            // If attaching to the existing player throws, the source is reopened from scratch;
            // otherwise a remembered start is carried out.
            try {
                mediaPlayer.attachSurface(surface);
            } catch (Exception ex) {
                needOpenVideo = true;
                ex.printStackTrace();
            }
            if (needOpenVideo) {
                //attachSurface执行失败时重新开流
                openVideo();
            } else if (targetState == STATE_PLAYING) {
                start();
            }
        } else {
            // No player yet: this is the usual first open, using the videoUri and callbacks set
            // earlier.
            openVideo();
        }
        // blockMessage(false) is the counterpart of blockMessage(true) in the destroyed callbacks.
        // After openVideo this still refers to the old player or to null, since the open runs
        // later on the worker.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.blockMessage(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "textureView onSurfaceTextureSizeChanged...");
        }
        // Recorded for onPrepared, which starts playback only when these match the video size.
        surfaceWidth = width;
        surfaceHeight = height;
        boolean isValid = (targetState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);
        // Starts only when a player exists, start was requested and the surface exactly matches
        // the video; a stored seek is replayed first, and seekTo stores it again if the player is
        // not yet playable.
        if (mediaPlayer != null && isValid && hasValidSize) {
            if (pendingSeekPosition != 0) {
                seekTo(pendingSeekPosition);
            }
            start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "textureView onSurfaceTextureDestroyed... "+surfaceTexture);
        }
        // The player is detached and told to block messages before the surface goes away.
        if (mediaPlayer != null) {
            mediaPlayer.detachSurface();
            try {
                mediaPlayer.blockMessage(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returning true tells the TextureView that it may release the SurfaceTexture; the Surface
        // that wrapped it is released here.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "surfaceView surfaceCreated...");
        }
        // The holder is stored first, so an open that is already queued or is posted below picks
        // it up in openVideoImpl.
        this.surfaceHolder = surfaceHolder;
        boolean needOpenVideo = false;
        if (isReplaceSurfaceMode()) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "surfaceView FFmpegVideoView, in playback state, so we just set surface. for replace");
            }
            replaceSurfaceMode = false;
            mediaPlayer.setDisplay(this.surfaceHolder);
        } else if (mediaPlayer != null) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "surfaceView FFmpegVideoView, in playback state, so we just set surface.");
            }
            mediaPlayer.setDisplay(this.surfaceHolder);
            if (targetState == STATE_PLAYING) {
                start();
            }
        } else {
            needOpenVideo = true;
        }
        if (needOpenVideo) {
            openVideo();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.blockMessage(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "surfaceView surfaceChanged...");
        }
        // Same start rule as onSurfaceTextureSizeChanged: the player must exist, start must have
        // been requested, and the surface must match the video size exactly.
        surfaceWidth = width;
        surfaceHeight = height;
        boolean isValid = (targetState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);
        if (mediaPlayer != null && isValid && hasValidSize) {
            if (pendingSeekPosition != 0) {
                seekTo(pendingSeekPosition);
            }
            start();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "surfaceView SurfaceDestroyed...");
        }
        // Detaches the player and blocks its messages while no surface exists; surfaceCreated
        // unblocks them.
        if (mediaPlayer != null) {
            mediaPlayer.detachSurface();
            try {
                mediaPlayer.blockMessage(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The holder is forgotten, so the next open does not bind a destroyed surface.
        this.surfaceHolder = null;
    }
}
