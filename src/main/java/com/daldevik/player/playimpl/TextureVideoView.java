/*
 * Plays a single source into a TextureView through its own ACOSMediaPlayer, tracking the player's
 * actual state in currentState and the caller's wish in targetState. A player is created by
 * openVideo only once both a Surface and a source URI exist, so whichever of
 * setVideoPathWithOptions and onSurfaceTextureAvailable runs second actually opens it. Player
 * events arrive through relay listeners built in the constructor, which update the state fields
 * and then forward to the callbacks the client set. Requests made before preparation, such as
 * start and seekTo, are kept in targetState and pendingSeekPosition and replayed by the prepared
 * relay or the surface callbacks.
 */
package com.daldevik.player.playimpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

@Deprecated
@TargetApi(14)
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener, VideoPlayerView {
    private static final boolean debug = false;
    private String logTag;
    private ACOSMediaPlayer player;
    /**
     * currentState follows the player through the STATE_ constants; targetState holds what the
     * caller last asked for, so a start or pause issued too early can be honored once the player
     * becomes ready.
     */
    private int currentState;
    private int targetState;
    private Uri sourceUri;
    private Map<String, String> headers;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;
    /**
     * Updated only by infoRelay; the player's own buffering callback is ignored.
     */
    private int bufferPercent;
    /**
     * Latest TextureView size from onSurfaceTextureSizeChanged, compared with the video size
     * before auto-starting.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean scaleDirty;
    private boolean hardWareDecode;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * When set and a player exists outside IDLE and ERROR, a new surface is reattached to that
     * player instead of reopening the source.
     */
    private boolean resumeOnSurfaceAvailable;
    /**
     * Restart-on-completion flag, read from the isLoop option.
     */
    private boolean loop;
    private int seamlessFirst;
    private int seamlessSecond;
    private int seamlessThird;
    /**
     * Seek requested while not in playback state, in milliseconds; 0 means none, so a request to
     * seek to 0 is never deferred.
     */
    private int pendingSeekPosition;
    /**
     * First positive duration from the player; -1 means unknown.
     */
    private int cachedDuration;
    /**
     * Size written by applyVideoScale and forced onto onMeasure when both are positive.
     */
    private int measuredWidth;
    private int measuredHeight;
    private Bundle burden;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener;
    private ExtraCallBack extraCallBack;
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;
    /**
     * Relays are attached to every new player in openVideo; they adjust this view's state and then
     * call the matching client callback where one is set.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteRelay;
    private MediaPlayer.OnPreparedListener preparedRelay;
    private MediaPlayer.OnInfoListener infoRelay;
    private MediaPlayer.OnErrorListener errorRelay;
    private MediaPlayer.OnCompletionListener completionRelay;
    private MediaPlayer.OnBufferingUpdateListener bufferingRelay;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedRelay;
    private Context context;

    public TextureVideoView(Context context) {
        super(context);
        this.logTag = "FFmpegVideoViewTex";
        this.currentState = STATE_IDLE;
        this.targetState = STATE_IDLE;
        this.hardWareDecode = false;
        this.resumeOnSurfaceAvailable = false;
        this.loop = false;
        this.seamlessFirst = 0;
        this.seamlessSecond = 0;
        this.seamlessThird = 0;
        this.seekCompleteRelay = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if(TextureVideoView.this.seekCompleteListener != null) {
                    TextureVideoView.this.seekCompleteListener.onSeekComplete(mp);
                }

            }
        };
        this.preparedRelay = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marked PREPARED first so the seekTo and start below pass isInPlaybackState and
                // act on the player.
                TextureVideoView.this.currentState = STATE_PREPARED;
                TextureVideoView.this.canPause = TextureVideoView.this.canSeekForward = TextureVideoView.this.canSeekBackward = true;
                if(TextureVideoView.this.preparedListener != null) {
                    // The client hears onPrepared before videoWidth and videoHeight are refreshed
                    // and before any pending seek is applied.
                    TextureVideoView.this.preparedListener.onPrepared(mp);
                }

                TextureVideoView.this.videoWidth = mp.getVideoWidth();
                TextureVideoView.this.videoHeight = mp.getVideoHeight();
                int seekToPosition = TextureVideoView.this.pendingSeekPosition;
                // A seek stored while preparing is replayed now; seekTo clears pendingSeekPosition
                // because the state is already PREPARED.
                if(seekToPosition != 0) {
                    TextureVideoView.this.seekTo(seekToPosition);
                }

                // With a known video size, starting waits until the surface reports exactly that
                // size, otherwise onSurfaceTextureSizeChanged starts it later; with a zero width
                // or height it starts as soon as targetState asks for playing.
                if(TextureVideoView.this.videoWidth != 0 && TextureVideoView.this.videoHeight != 0) {
                    if(TextureVideoView.this.surfaceWidth == TextureVideoView.this.videoWidth && TextureVideoView.this.surfaceHeight == TextureVideoView.this.videoHeight && TextureVideoView.this.targetState == STATE_PLAYING) {
                        TextureVideoView.this.start();
                    }
                } else if(TextureVideoView.this.targetState == STATE_PLAYING) {
                    TextureVideoView.this.start();
                }

            }
        };
        this.infoRelay = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // info 65670 is turned into a buffering percentage of the duration
                if(what == 65670 && TextureVideoView.this.bufferingUpdateListener != null) {
                    // Example: position 30000, extra 15000, duration 90000 gives 100 * 45000 /
                    // 90000 = 50. Outside playback state getDuration returns -1, so the result is
                    // negative and dropped.
                    int percent = (int)(100.0F * (float)(TextureVideoView.this.getCurrentPosition() + extra) / (float)TextureVideoView.this.getDuration());
                    // Out-of-range values are swallowed: the event is still reported as handled
                    // and no listener is called.
                    if(percent < 0 || percent > 100) {
                        return true;
                    }

                    TextureVideoView.this.bufferPercent = percent;
                    TextureVideoView.this.bufferingUpdateListener.onBufferingUpdate(mp, percent);
                    return true;
                } else {
                    // Any other code, or this one when no buffering listener is set, goes to the
                    // info listener, and the event is reported as unhandled.
                    if(TextureVideoView.this.infoListener != null) {
                        TextureVideoView.this.infoListener.onInfo(mp, what, extra);
                    }

                    return false;
                }
            }
        };
        this.errorRelay = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Both states become ERROR, so isInPlaybackState turns false and no pending start
                // is replayed; the error is always reported as handled.
                TextureVideoView.this.currentState = STATE_ERROR;
                TextureVideoView.this.targetState = STATE_ERROR;
                if(TextureVideoView.this.errorListener != null) {
                    TextureVideoView.this.errorListener.onError(mp, what, extra);
                }

                return true;
            }
        };
        this.completionRelay = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                TextureVideoView.this.currentState = STATE_PLAYBACK_COMPLETED;
                TextureVideoView.this.targetState = STATE_PLAYBACK_COMPLETED;
                // Without looping the client gets completion; with looping it gets info 22201
                // instead and the source is reopened.
                if(!TextureVideoView.this.loop) {
                    if(TextureVideoView.this.completionListener != null) {
                        TextureVideoView.this.completionListener.onCompletion(mp);
                    }
                } else {
                    if(TextureVideoView.this.infoListener != null) {
                        TextureVideoView.this.infoListener.onInfo(mp, 22201, 0);
                    }

                    // restart the same source when looping
                    String tmpPath = TextureVideoView.this.sourceUri.toString();
                    // false keeps the client callbacks and skips detaching the surface.
                    TextureVideoView.this.stopPlayback(false);
                    // Set after stopPlayback, which resets targetState to IDLE, so the reopened
                    // player starts once prepared.
                    TextureVideoView.this.targetState = STATE_PLAYING;
                    TextureVideoView.this.setVideoPathWithOptions(tmpPath, TextureVideoView.this.headers, null);
                    // Reassigned after the call because stopPlayback and the null option both
                    // leave loop false.
                    TextureVideoView.this.loop = true;
                }

            }
        };
        // Player buffering percentages are discarded; bufferPercent comes from infoRelay.
        this.bufferingRelay = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        };
        this.videoSizeChangedRelay = new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Stored before the client is told, so later scaling and surface size checks see
                // the new dimensions.
                TextureVideoView.this.videoWidth = width;
                TextureVideoView.this.videoHeight = height;
                if(null != TextureVideoView.this.videoSizeChangedListener) {
                    TextureVideoView.this.videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                }

            }
        };
        this.context = context;
        this.initView();
    }

    @Override
    public boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a player object; most
        // controls use it to decide between acting now and deferring.
        return null != this.player && this.currentState != STATE_ERROR && this.currentState != STATE_IDLE && this.currentState != STATE_PREPARING;
    }

    private void initView() {
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.bufferPercent = 0;
        // A non-opaque texture and focus let onKeyDown receive media keys; this view is its own
        // SurfaceTextureListener.
        this.setOpaque(false);
        this.setSurfaceTextureListener(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = STATE_IDLE;
        this.targetState = STATE_IDLE;
    }

    private void openVideo() {
        // Silently does nothing until both a surface and a URI exist; the arrival of the missing
        // one calls this again.
        if(null != this.surface && null != this.sourceUri) {
            try {
                // Drops any previous player while keeping targetState, so a start requested
                // earlier survives the reopen.
                this.release(false);
                this.player = new ACOSMediaPlayer();
                this.player.setOnBufferingUpdateListener(this.bufferingRelay);
                this.player.setOnCompletionListener(this.completionRelay);
                this.player.setOnErrorListener(this.errorRelay);
                this.player.setOnInfoListener(this.infoRelay);
                this.player.setOnPreparedListener(this.preparedRelay);
                this.player.setOnSeekCompleteListener(this.seekCompleteRelay);
                this.player.setOnVideoSizeChangedListener(this.videoSizeChangedRelay);
                this.player.setOnDoingPrepareAsyncListener(this.doingPrepareAsyncListener);
                this.player.setExtraCallBack(this.extraCallBack);
                // Reset so getDuration queries the new player.
                this.cachedDuration = -1;
                int timeOutConnect = 0;
                int timeOutRead = 0;
                // Timeouts come from preferences keyed by network type and default to 0 when
                // unset.
                if(NetworkUtils.isWifiConnected(this.context)) {
                    timeOutConnect = PlayerPrefs.getInstance().getInt("time_out_wifi_connect", 0);
                    timeOutRead = PlayerPrefs.getInstance().getInt("time_out_wifi_read", 0);
                } else {
                    timeOutConnect = PlayerPrefs.getInstance().getInt("time_out_3g_connect", 0);
                    timeOutRead = PlayerPrefs.getInstance().getInt("time_out_3g_read", 0);
                }

                this.player.setConnectTimeOut(timeOutConnect);
                this.player.setReadTimeOut(timeOutRead);
                this.player.setHardWareDecodeSupport(this.hardWareDecode);
                this.player.setDataSource(this.context, this.sourceUri);
                // Headers are applied after the data source, one call per entry.
                if(this.headers != null && !this.headers.isEmpty()) {
                    Iterator iterator = this.headers.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Entry entry = (Entry)iterator.next();
                        this.player.setHeaders((String)entry.getKey(), (String)entry.getValue());
                    }
                }

                // The seamless call is made only when at least one of the three values is
                // positive.
                if(this.seamlessFirst > 0 || this.seamlessSecond > 0 || this.seamlessThird > 0) {
                    this.player.startSeamless(this.seamlessFirst, this.seamlessSecond, this.seamlessThird, "");
                }

                // Preparation starts before the surface is attached; the state becomes PREPARING
                // only if both calls return.
                this.player.prepareAsync();
                this.player.attachSurface(this.surface);
                this.currentState = STATE_PREPARING;
            } catch (Exception e) {
                // Any failure while building the player puts both states in ERROR and reports
                // error code 1 to the client with whatever player object exists.
                this.currentState = STATE_ERROR;
                this.targetState = STATE_ERROR;
                if(this.errorListener != null) {
                    this.errorListener.onError(this.player, 1, 0);
                }
            }

        }
    }

    public void resume() {
        // Ignored unless the player is in playback state.
        if(this.isInPlaybackState()) {
            this.player.resume();
        }

    }

    /**
     * No aspect mode or size swap here. Example: surface 1080x1920, video 1920x1080: ratios 0.5625
     * and 1.778 are far apart, and 1920*1920 exceeds 1080*1080, so height becomes 1080*1080/1920 =
     * 607 after truncation, giving 1080x607. Without positive video and surface sizes nothing
     * changes.
     */
    private void applyVideoScale(int surfaceWidth, int surfaceHeight, boolean requestLayout) {
        if(Logger.isEnabled()) {
            Logger.debug(this.logTag, "setVideoViewScale before calculate>> width = " + surfaceWidth + "; height = " + surfaceHeight);
            Logger.debug(this.logTag, "setVideoViewScale before calculate>> mVideoHeight = " + this.videoHeight + "; mVideoWidth = " + this.videoWidth);
        }

        if(this.videoHeight > 0 && this.videoWidth > 0) {
            if(surfaceWidth > 0 && surfaceHeight > 0) {
                float viewRatio = (float)surfaceWidth * 1.0F / (float)surfaceHeight;
                boolean full = Math.abs(viewRatio - (float)this.videoWidth * 1.0F / (float)this.videoHeight) < 0.1F;
                if(Logger.isEnabled()) {
                    Logger.debug(this.logTag, "setVideoViewScale calculate>> " + viewRatio + "; " + (float)this.videoWidth * 1.0F / (float)this.videoHeight + "; full = " + full);
                }

                // Within 0.1 of the video ratio, the height is recomputed from the width just as
                // in the wider-video branch.
                if(full) {
                    surfaceHeight = (int)((float)(this.videoHeight * surfaceWidth) * 1.0F / (float)this.videoWidth);
                } else if(this.videoWidth * surfaceHeight > this.videoHeight * surfaceWidth) {
                    surfaceHeight = (int)((float)(this.videoHeight * surfaceWidth) * 1.0F / (float)this.videoWidth);
                } else {
                    surfaceWidth = (int)((float)(this.videoWidth * surfaceHeight) * 1.0F / (float)this.videoHeight);
                }

                if(Logger.isEnabled()) {
                    Logger.debug(this.logTag, "setVideoViewScale after calculate>> width = " + surfaceWidth + "; height = " + surfaceHeight);
                }

                // Stored for onMeasure; a layout pass is requested only when the caller asks.
                this.measuredWidth = surfaceWidth;
                this.measuredHeight = surfaceHeight;
                if(requestLayout) {
                    this.requestLayout();
                }

            }
        }
    }

    @Override
    public int getBufferPercentage() {
        // Last value accepted by infoRelay, 0 until then.
        return this.bufferPercent;
    }

    @Override
    public int getCurrentPosition() {
        // 0 when not in playback state.
        return this.isInPlaybackState()?this.player.getCurrentPosition():0;
    }

    @Override
    public int getDuration() {
        if(this.isInPlaybackState()) {
            // Caches the first positive duration; a zero or negative answer is asked for again on
            // the next call, and leaving playback state resets the cache to -1.
            if(this.cachedDuration > 0) {
                return this.cachedDuration;
            } else {
                this.cachedDuration = this.player.getDuration();
                return this.cachedDuration;
            }
        } else {
            this.cachedDuration = -1;
            return this.cachedDuration;
        }
    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.player.isPlaying();
    }

    @Override
    public void pause() {
        if(this.isInPlaybackState() && this.player.isPlaying()) {
            this.player.pause();
            this.currentState = STATE_PAUSED;
        }

        // Set to PAUSED even when nothing is playing, so a later prepare will not auto-start.
        this.targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is kept and replayed by preparedRelay or
        // onSurfaceTextureSizeChanged; a later seek overwrites an earlier pending one.
        if(this.isInPlaybackState()) {
            this.player.seekTo(msec);
            this.pendingSeekPosition = 0;
        } else {
            this.pendingSeekPosition = msec;
        }

    }

    @Override
    public void start() {
        if(this.isInPlaybackState()) {
            this.player.start();
            this.currentState = STATE_PLAYING;
        }

        // Before preparation only targetState changes; the prepared relay or a surface callback
        // performs the actual start.
        this.targetState = STATE_PLAYING;
    }

    @Override
    public void setVideoPath(String videoPath) {
        this.setVideoPathWithOptions(videoPath, (Map) null, (Bundle) null);
    }

    @Override
    public void setVideoPathWithOptions(String path, Map<String, String> header, Bundle option) {
        // A new source clears any pending seek and reads the loop flag from the isLoop option,
        // defaulting to false with no bundle.
        this.sourceUri = Uri.parse(path);
        this.headers = header;
        this.pendingSeekPosition = 0;
        this.loop = null != option && option.getBoolean("isLoop", false);
        // May do nothing yet if no surface exists; onSurfaceTextureAvailable opens the source
        // then.
        this.openVideo();
        this.requestLayout();
        this.invalidate();
    }

    @Override
    public void stopPlayback(boolean hold) {
        // Clearing sourceUri stops onSurfaceTextureAvailable from reopening the old source.
        this.sourceUri = null;
        this.loop = false;
        // hold drops the client callbacks, though not extraCallBack, and also detaches the surface
        // before release.
        if(hold) {
            this.bufferingUpdateListener = null;
            this.completionListener = null;
            this.errorListener = null;
            this.doingPrepareAsyncListener = null;
            this.infoListener = null;
            this.seekCompleteListener = null;
            this.preparedListener = null;
            this.videoSizeChangedListener = null;
        }

        if(null != this.player) {
            // If stop or release throws, the exception is only printed and player, currentState
            // and targetState keep their values.
            try {
                this.player.stop();
                if(hold) {
                    this.player.detachSurface();
                }

                this.player.release();
                this.currentState = STATE_IDLE;
                this.targetState = STATE_IDLE;
                this.player = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void release(boolean reset) {
        // currentState always returns to IDLE; targetState is reset only when reset is true, which
        // lets openVideo keep a requested start.
        if(null != this.player) {
            this.player.release();
            this.player = null;
            this.currentState = STATE_IDLE;
            if(reset) {
                this.targetState = STATE_IDLE;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isInPlaybackState = this.isInPlaybackState();
        // Back, volume, menu and call keys always go straight to the superclass.
        boolean needDispatch = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        // Media keys are handled only while in playback state.
        if(isInPlaybackState && needDispatch) {
            // The headset hook is consumed without any action.
            if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                return true;
            }

            // Play/pause toggles play and pause and is consumed.
            if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if(this.player.isPlaying()) {
                    this.pause();
                } else {
                    this.start();
                }

                return true;
            }

            // Stop pauses but still goes on to the superclass.
            if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP && this.player.isPlaying()) {
                this.pause();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setVideoViewSize(int surfaceWidth, int surfaceHeight, boolean requestLayout) {
        // No surface size swap or aspect mode is applied here; see applyVideoScale.
        this.scaleDirty = false;
        this.applyVideoScale(surfaceWidth, surfaceHeight, requestLayout);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        this.bufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        this.seekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        this.videoSizeChangedListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        this.infoListener = l;
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallBack) {
        this.extraCallBack = extraCallBack;
    }

    @Override
    public void setHardWareFlag(boolean hard) {
        this.hardWareDecode = hard;
    }

    @Override
    public boolean isLive() {
        // Reports the hardware-decode flag set through setHardWareFlag, so getDecodeType returns 3
        // when it is set and 2 otherwise.
        return this.hardWareDecode;
    }

    @Override
    public int getDecodeType() {
        return this.isLive()?3:2;
    }

    @Override
    public int sendCommand(int cmd, Object value) {
        // Commands are ignored and 0 is returned.
        return 0;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener listener) {
        this.doingPrepareAsyncListener = listener;
    }

    private boolean canResumeAfterSurface() {
        // Like isInPlaybackState but also true while PREPARING, and only when
        // resumeOnSurfaceAvailable is set.
        return null != this.player && this.currentState != STATE_ERROR && this.currentState != STATE_IDLE && this.resumeOnSurfaceAvailable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Positive stored sizes from applyVideoScale override the measure specs.
        if(this.measuredWidth > 0 && this.measuredHeight > 0) {
            this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface wraps each texture delivered here; the previous one was released in
        // onSurfaceTextureDestroyed.
        this.surface = new Surface(surface);
        // Three cases: resume a flagged player on the new surface, reattach a ready player, or
        // call openVideo, which rebuilds the player from sourceUri (replacing one that is
        // preparing or in error) and does nothing if no source is set.
        if(this.canResumeAfterSurface()) {
            this.resumeOnSurfaceAvailable = false;
            this.player.attachSurface(this.surface);
            if(this.targetState == STATE_PLAYING) {
                this.start();
            }
        } else if(this.isInPlaybackState()) {
            this.player.attachSurface(this.surface);
            if(this.targetState == STATE_PLAYING) {
                this.start();
            }
        } else {
            this.openVideo();
        }

        // Messages blocked in onSurfaceTextureDestroyed are unblocked for whichever player now
        // exists; failures are only printed.
        if(null != this.player) {
            try {
                this.player.blockMessage(false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The size is recorded even when nothing starts, so preparedRelay can compare it later.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        boolean isValidState = this.targetState == STATE_PLAYING;
        boolean hasValidSize = this.videoWidth == width && this.videoHeight == height;
        // Starts only when the caller wants playback and the surface now matches the video size
        // exactly; the pending seek goes first.
        if(this.player != null && isValidState && hasValidSize) {
            if(this.pendingSeekPosition != 0) {
                this.seekTo(this.pendingSeekPosition);
            }

            this.start();
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if(null != this.player) {
            // The player keeps its state but loses its output and has its messages blocked until a
            // new surface arrives.
            this.player.detachSurface();

            try {
                this.player.blockMessage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(null != this.surface) {
            this.surface.release();
            this.surface = null;
        }

        // Returning true lets the TextureView release the SurfaceTexture itself, since this view
        // no longer renders into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public Bundle getBurden() {
        // Created on first access, so the result is never null.
        if(null == this.burden) {
            this.burden = new Bundle();
        }

        return this.burden;
    }

    @Override
    public void setBurden(Bundle burden) {
        // Merges into the existing Bundle, overwriting equal keys; null or empty input is ignored.
        if(null != burden && !burden.isEmpty()) {
            this.getBurden().putAll(burden);
        }

    }

    @Override
    public void setViewSize(int surfaceWidth, int surfaceHeight) {
    }

    @Override
    public View getVideoView() {
        return this;
    }
}
