/*
 * A TextureView that acts as a video view by forwarding every playback call, including start,
 * pause, seek, duration, live and state queries, hardware flag and commands, to the single
 * AcosMediaManager instance. It stores the listeners, the prepare-async listener and the extra
 * callback that callers register, and returns them through its getters. The manager is set as the
 * surface texture listener at construction and is cleared, together with every stored listener, on
 * stop or release. setVideoViewSize computes a fitted or filled size from the manager's video size
 * and the scale mode from sendCommand, swapping the requested axes while the manager reports
 * isReady. onMeasure then applies that stored size.
 */
package com.daldevik.player.playimpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.util.Map;

import video.yixia.tv.playcorelib.util.Logger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureVideoView2 extends TextureView implements VideoPlayerView, PlaybackConfig {
    /**
     * Log tag for every Logger call in this class.
     */
    private String tag = "FFmpegVideoViewTexNew";
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener;
    private ExtraCallBack extraCallback;

    /**
     * Forced size for onMeasure, applied only when both values are positive. It is written
     * directly by setViewSize or by updateScale after its calculation.
     */
    private int fixedWidth, fixedHeight;
    /**
     * Created on first use by getBurden, so getBurden never returns null.
     */
    private Bundle burden;

    public TextureVideoView2(Context context) {
        super(context);
        init();
    }

    /**
     * Makes the shared manager the receiver of surface texture availability, size and destruction
     * events. This is the only place it is set.
     */
    private void init() {
        if (Logger.isEnabled()) {
            Logger.debug(tag, "In the constructor of FFmpegVideoViewTexNew");
        }
        setSurfaceTextureListener(AcosMediaManager.getInstance());
    }

    /**
     * Called after every stopPlayback and release. It drops all stored listeners and sets the
     * texture listener to null, and nothing later in this class restores the manager as listener.
     */
    private void clearListeners() {
        preparedListener = null;
        bufferingListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        videoSizeListener = null;
        doingPrepareAsyncListener = null;
        extraCallback = null;
        setSurfaceTextureListener(null);
    }

    @Override
    public Bundle getBurden() {
        if (burden == null) {
            burden = new Bundle();
        }
        return burden;
    }

    /**
     * Merges through putAll: matching keys are overwritten and others are kept. A null or empty
     * argument changes nothing, so the stored bundle cannot be emptied this way.
     */
    @Override
    public void setBurden(Bundle burden) {
        if (burden != null && !burden.isEmpty()) {
            getBurden().putAll(burden);
        }
    }

    @Override
    public int getDecodeType() {
        // 3 whenever the manager reports isLive, otherwise PlayerConstants.DECODE_TYPE_SOFTWARE.
        if (AcosMediaManager.getInstance().isLive()) {
            return 3;
        }
        return PlayerConstants.DECODE_TYPE_SOFTWARE;
    }

    /**
     * Same as the full call with no headers and no burden.
     */
    @Override
    public void setVideoPath(String url) {
        setVideoPathWithOptions(url, null, null);
    }

    /**
     * Hands this view and the request to the manager. The burden argument is not copied into this
     * view's own burden field.
     */
    @Override
    public void setVideoPathWithOptions(String url, Map<String, String> headers, Bundle burden) {
        AcosMediaManager.getInstance().startPlayback(this, url, headers, burden);
    }

    /**
     * Stops the manager first, then clears the listeners.
     */
    @Override
    public void stopPlayback(boolean looping) {
        AcosMediaManager.getInstance().stopPlayback(looping);
        clearListeners();
    }

    @Override
    public void release(boolean cleartargetstate) {
        AcosMediaManager.getInstance().release(cleartargetstate);
        clearListeners();
    }

    @Override
    public void setVideoViewSize(int width, int height, boolean layout) {
        updateScale(width, height, layout);
    }

    /**
     * Sets the forced size directly, skipping the ratio calculation and requestLayout.
     */
    @Override
    public void setViewSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener compllisten) {
        completionListener = compllisten;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onerrlisten) {
        errorListener = onerrlisten;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedlisten) {
        preparedListener = preparedlisten;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener updatetlisten) {
        bufferingListener = updatetlisten;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekclisten) {
        seekCompleteListener = seekclisten;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener change) {
        videoSizeListener = change;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener infolisten) {
        infoListener = infolisten;
    }

    @Override
    public void setExtraCallback(ExtraCallBack callback) {
        extraCallback = callback;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener listener) {
        doingPrepareAsyncListener = listener;
    }

    /**
     * Unlike the surface-based view, this forwards the flag to the manager.
     */
    @Override
    public void setHardWareFlag(boolean flag) {
        AcosMediaManager.getInstance().setHardWareFlag(flag);
    }

    @Override
    public boolean isPlaying() {
        return AcosMediaManager.getInstance().isPlaying();
    }

    @Override
    public boolean isLive() {
        return AcosMediaManager.getInstance().isLive();
    }

    /**
     * Starts at 0, SCALE_MODE_DEFAULT, and changes only through sendCommand option 261.
     */
    private int scaleMode = 0;

    @Override
    public int sendCommand(int what, Object obj) {
        // option 261 carries the scale mode used by updateScale
        if (what == 261 && obj instanceof Integer) {
            scaleMode = (Integer) obj;
        }
        // Every command, 261 included, is still passed to the manager, and its result is returned.
        return AcosMediaManager.getInstance().sendCommand(what, obj);
    }

    @Override
    public void pause() {
        AcosMediaManager.getInstance().pause();
    }

    @Override
    public void start() {
        AcosMediaManager.getInstance().start();
    }

    @Override
    public int getDuration() {
        return AcosMediaManager.getInstance().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return AcosMediaManager.getInstance().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        AcosMediaManager.getInstance().seekTo(pos);
    }

    @Override
    public boolean isInPlaybackState() {
        return AcosMediaManager.getInstance().isInPlaybackState();
    }

    @Override
    public int getBufferPercentage() {
        return AcosMediaManager.getInstance().getBufferPercentage();
    }

    @Override
    public MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return preparedListener;
    }

    @Override
    public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return bufferingListener;
    }

    @Override
    public MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return completionListener;
    }

    @Override
    public MediaPlayer.OnErrorListener getOnErrorListener() {
        return errorListener;
    }

    @Override
    public MediaPlayer.OnInfoListener getOnInfoListener() {
        return infoListener;
    }

    @Override
    public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return seekCompleteListener;
    }

    @Override
    public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return videoSizeListener;
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        return doingPrepareAsyncListener;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return extraCallback;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    /**
     * Always false; it overrides nothing.
     */
    public boolean isSeekable() {
        return false;
    }

    /**
     * Once a positive size is stored, it overrides the parent's measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Derives the view size from the manager's video size and scaleMode, stores it for onMeasure,
     * and calls requestLayout only when layout is true. The cross-multiplied comparisons check
     * which side is relatively wider without dividing.
     */
    private void updateScale(int width, int height, boolean layout) {
        int mVideoWidth = AcosMediaManager.getInstance().getVideoWidth();
        int mVideoHeight = AcosMediaManager.getInstance().getVideoHeight();
        // While the manager reports isReady, the requested axes trade places before any test, and
        // the swapped pair is what gets stored. For example, 1920x1080 becomes 1080x1920 (ratio
        // 0.5625); against a 640x480 video (1.333) the gap of 0.77 leaves every mode except FILL
        // on fit.
        if (AcosMediaManager.getInstance().isReady()) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        if (Logger.isEnabled()) {
            Logger.debug(tag, "setVideoViewScale before calculate>> width = " + width + "; height = " + height);
            Logger.debug(tag, "setVideoViewScale before calculate>> mVideoHeight = " + mVideoHeight + "; mVideoWidth = " + mVideoWidth);
        }
        // An unknown video size or a non-positive request returns early, leaving the previous
        // forced size and requesting no layout.
        if (mVideoHeight <= 0 || mVideoWidth <= 0) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        // mode 3 always fills; modes 1 and 2 fill only when the aspect ratios are close enough
        boolean full;
        if (scaleMode == PlayerConstants.SCALE_MODE_FILL) {
            full = true;
        } else if (scaleMode == PlayerConstants.SCALE_MODE_LOOSE) {
            full = Math.abs(width * 1.0f / height - mVideoWidth * 1.0f / mVideoHeight) < PlayerConstants.SCALE_TOLERANCE_1;
        } else if (scaleMode == PlayerConstants.SCALE_MODE_STRICT) {
            full = Math.abs(width * 1.0f / height - mVideoWidth * 1.0f / mVideoHeight) < PlayerConstants.SCALE_TOLERANCE_2;
        } else {
            // Mode 0, and any value other than 1, 2 or 3, allows a ratio gap of only 0.1.
            full = Math.abs(width * 1.0f / height - mVideoWidth * 1.0f / mVideoHeight) < 0.1f;
        }
        if (Logger.isEnabled()) {
            Logger.debug(tag, "setVideoViewScale calculate>> " + (width * 1.0f / height) + "; " + (mVideoWidth * 1.0f / mVideoHeight) + "; full = " + full);
        }
        // Fill enlarges the axis on which the video is relatively longer so the result covers the
        // view. For a 1920x1080 request, not swapped, and a 640x480 video, height becomes
        // 1920*480/640 = 1440.
        if (full) {
            if (mVideoWidth * height > width * mVideoHeight) {
                width = (int) (mVideoWidth * height * 1.0f / mVideoHeight);
            } else {
                height = (int) (width * mVideoHeight * 1.0f / mVideoWidth);
            }
        } else {
            // Fit reduces one axis to keep the video's ratio. In the swapped example, 640*1920 =
            // 1228800 exceeds 1080*480 = 518400, so height becomes 1080*480/640 = 810, giving
            // 1080x810.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = (int) (width * mVideoHeight * 1.0f / mVideoWidth);
            } else {
                width = (int) (mVideoWidth * height * 1.0f / mVideoHeight);
            }
        }
        if (Logger.isEnabled()) {
            Logger.debug(tag, "setVideoViewScale after calculate>> width = " + width + "; height = " + height);
        }
        // With layout false, this size takes effect only at the next measure pass.
        fixedWidth = width;
        fixedHeight = height;
        if (layout) {
            requestLayout();
        }
    }

}
