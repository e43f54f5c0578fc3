/*
 * Presents a SurfaceView as a VideoPlayerView whose playback calls all go to the shared
 * AcosMediaManager singleton, which is registered as this view's surface holder callback at
 * construction. Listener setters only store the callbacks and the matching getters hand them back;
 * nothing in this class invokes them. Sizing flows from setVideoViewSize through applyVideoScale,
 * which combines the manager's video dimensions with the aspect mode captured by sendCommand and
 * writes measuredWidth and measuredHeight; onMeasure then reports those in place of the layout's
 * spec. Stopping or releasing clears every stored callback and unregisters the holder callback,
 * which is added only once, in the constructor.
 */
package com.daldevik.player.playimpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import video.yixia.tv.playcorelib.util.Logger;

import java.util.Map;

@TargetApi(14)
public class SurfaceVideoView extends SurfaceView implements VideoPlayerView, PlaybackConfig {
    private String logTag;
    /**
     * Size forced onto onMeasure; both must be positive to override the layout, and they stay 0
     * until setViewSize or a successful applyVideoScale writes them.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Lazily created extras Bundle; see getBurden.
     */
    private Bundle burden;
    private android.media.MediaPlayer.OnPreparedListener preparedListener;
    private android.media.MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private android.media.MediaPlayer.OnCompletionListener completionListener;
    private android.media.MediaPlayer.OnErrorListener errorListener;
    private android.media.MediaPlayer.OnInfoListener infoListener;
    private android.media.MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private android.media.MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener;
    private ExtraCallBack extraCallBack;
    /**
     * Scaling mode for applyVideoScale: 3 never fills, 1 and 2 widen the fill tolerance, and any
     * other value uses the tightest one. It is set only through sendCommand.
     */
    private int aspectMode;

    public SurfaceVideoView(Context context) {
        super(context);
        this.logTag = "FFmpegVideoViewNew";
        this.aspectMode = 0;
        this.initView();
    }

    private void initView() {
        if(Logger.isEnabled()) {
            Logger.debug(this.logTag, "In the constructor of FFmpegVideoViewNew");
        }

        // The manager receives this holder's surface lifecycle events; releaseListeners removes it
        // again, and nothing re-adds it for this instance.
        this.getHolder().addCallback(AcosMediaManager.getInstance());
    }

    /**
     * Shared tail of stopPlayback and release: drops every stored callback and detaches the
     * manager from this surface, so after either call this view no longer passes surface events to
     * the manager.
     */
    private void releaseListeners() {
        this.preparedListener = null;
        this.bufferingUpdateListener = null;
        this.completionListener = null;
        this.errorListener = null;
        this.infoListener = null;
        this.seekCompleteListener = null;
        this.videoSizeChangedListener = null;
        this.doingPrepareAsyncListener = null;
        this.extraCallBack = null;
        this.getHolder().removeCallback(AcosMediaManager.getInstance());
    }

    @Override
    public Bundle getBurden() {
        if(null == burden) {
            this.burden = new Bundle();
        }

        return this.burden;
    }

    @Override
    public void setBurden(Bundle burden) {
        if(null != burden && !burden.isEmpty()) {
            this.getBurden().putAll(burden);
        }

    }

    @Override
    public int getDecodeType() {
        // 3 when the manager reports a live stream, 2 otherwise.
        return AcosMediaManager.getInstance().isLive()?3:2;
    }

    @Override
    public void setVideoPath(String videoUrl) {
        // Same as setVideoPathWithOptions with no headers and no options.
        this.setVideoPathWithOptions(videoUrl, (Map) null, (Bundle) null);
    }

    @Override
    public void setVideoPathWithOptions(String url, Map<String, String> header, Bundle option) {
        // Playback state lives in the manager, not here; this view is passed along with the URL,
        // headers and options.
        AcosMediaManager.getInstance().startPlayback(this, url, header, option);
    }

    @Override
    public void stopPlayback(boolean hold) {
        // The manager is told first, then this view's callbacks are cleared and its holder
        // callback removed.
        AcosMediaManager.getInstance().stopPlayback(hold);
        this.releaseListeners();
    }

    @Override
    public void release(boolean clear) {
        AcosMediaManager.getInstance().release(clear);
        this.releaseListeners();
    }

    @Override
    public void setVideoViewSize(int surfaceWidth, int surfaceHeight, boolean requestLayout) {
        // Scaling depends on the manager's current video size, so calling this before that size is
        // known leaves the stored measure unchanged.
        this.applyVideoScale(surfaceWidth, surfaceHeight, requestLayout);
    }

    @Override
    public void setViewSize(int surfaceWidth, int surfaceHeight) {
        // Forces an exact size for onMeasure without any aspect calculation and without requesting
        // a layout; passing 0 for either side returns measuring to the layout's own spec.
        this.measuredWidth = surfaceWidth;
        this.measuredHeight = surfaceHeight;
    }

    @Override
    public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    @Override
    public void setOnErrorListener(android.media.MediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    @Override
    public void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(android.media.MediaPlayer.OnBufferingUpdateListener l) {
        this.bufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(android.media.MediaPlayer.OnSeekCompleteListener l) {
        this.seekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(android.media.MediaPlayer.OnVideoSizeChangedListener l) {
        this.videoSizeChangedListener = l;
    }

    @Override
    public void setOnInfoListener(android.media.MediaPlayer.OnInfoListener l) {
        this.infoListener = l;
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallBack) {
        this.extraCallBack = extraCallBack;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener) {
        this.doingPrepareAsyncListener = doingPrepareAsyncListener;
    }

    @Override
    public void setHardWareFlag(boolean hard) {
        AcosMediaManager.getInstance().setHardWareFlag(hard);
    }

    @Override
    public boolean isInPlaybackState() {
        return AcosMediaManager.getInstance().isInPlaybackState();
    }

    public boolean isTextureView() {
        return false;
    }

    @Override
    public boolean isLive() {
        return AcosMediaManager.getInstance().isLive();
    }

    @Override
    public int sendCommand(int what, Object obj) {
        // command 261 also carries the aspect mode used when scaling
        if(what == 261 && obj instanceof Integer) {
            // Takes effect on the next applyVideoScale call; no layout is requested here.
            this.aspectMode = ((Integer)obj).intValue();
        }

        // Forwarded whatever its code, and the manager's result is returned unchanged.
        return AcosMediaManager.getInstance().sendCommand(what, obj);
    }

    @Override
    public void start() {
        AcosMediaManager.getInstance().start();
    }

    @Override
    public void pause() {
        AcosMediaManager.getInstance().pause();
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
    public void seekTo(int msec) {
        AcosMediaManager.getInstance().seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return AcosMediaManager.getInstance().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return AcosMediaManager.getInstance().getBufferPercentage();
    }

    @Override
    public android.media.MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return this.preparedListener;
    }

    @Override
    public android.media.MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return this.bufferingUpdateListener;
    }

    @Override
    public android.media.MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return this.completionListener;
    }

    @Override
    public android.media.MediaPlayer.OnErrorListener getOnErrorListener() {
        return this.errorListener;
    }

    @Override
    public android.media.MediaPlayer.OnInfoListener getOnInfoListener() {
        return this.infoListener;
    }

    @Override
    public android.media.MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return this.seekCompleteListener;
    }

    @Override
    public android.media.MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return this.videoSizeChangedListener;
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        return this.doingPrepareAsyncListener;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return this.extraCallBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Positive stored sizes replace the measure specs entirely, so parent constraints are
        // ignored once a size has been stored.
        if(this.measuredWidth > 0 && this.measuredHeight > 0) {
            this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    private void applyVideoScale(int surfaceWidth, int surfaceHeight, boolean requestLayout) {
        // Video size is read from the manager at call time, not cached in this view.
        int videoWidth = AcosMediaManager.getInstance().getVideoWidth();
        int videoHeight = AcosMediaManager.getInstance().getVideoHeight();
        // When the manager reports ready, the incoming width and height are swapped before any
        // ratio is computed.
        if(AcosMediaManager.getInstance().isReady()) {
            int tmp = surfaceWidth;
            surfaceWidth = surfaceHeight;
            surfaceHeight = tmp;
        }

        if(Logger.isEnabled()) {
            Logger.debug(this.logTag, "setVideoViewScale before calculate>> width = " + surfaceWidth + "; height = " + surfaceHeight);
            Logger.debug(this.logTag, "setVideoViewScale before calculate>> mVideoHeight = " + videoHeight + "; mVideoWidth = " + videoWidth);
        }

        // Nothing is stored or laid out unless both video and surface sizes are positive.
        if(videoHeight > 0 && videoWidth > 0) {
            if(surfaceWidth > 0 && surfaceHeight > 0) {
                // mode 3 never fills; modes 1 and 2 allow a wider ratio difference before filling
                boolean full = this.aspectMode != 3 && (this.aspectMode == 1?Math.abs((float)surfaceWidth * 1.0F / (float)surfaceHeight - (float)videoWidth * 1.0F / (float)videoHeight) < 0.45F:(this.aspectMode == 2?Math.abs((float)surfaceWidth * 1.0F / (float)surfaceHeight - (float)videoWidth * 1.0F / (float)videoHeight) < 0.2F:Math.abs((float)surfaceWidth * 1.0F / (float)surfaceHeight - (float)videoWidth * 1.0F / (float)videoHeight) < 0.1F));
                if(Logger.isEnabled()) {
                    Logger.debug(this.logTag, "setVideoViewScale calculate>> " + (float)surfaceWidth * 1.0F / (float)surfaceHeight + "; " + (float)videoWidth * 1.0F / (float)videoHeight + "; full = " + full);
                }

                // Full expands to cover the surface, cropping one side; otherwise the video fits
                // inside. Example with surface 1920x1080 and video 640x480: ratios 1.778 and 1.333
                // differ by 0.444, so mode 0 fits (640*1080 is not greater than 480*1920, so width
                // becomes 640*1080/480 = 1440, giving 1440x1080) while mode 1 fills (height
                // becomes 480*1920/640 = 1440, giving 1920x1440).
                if(full) {
                    if(videoWidth * surfaceHeight > videoHeight * surfaceWidth) {
                        surfaceWidth = (int)((float)(videoWidth * surfaceHeight) * 1.0F / (float)videoHeight);
                    } else {
                        surfaceHeight = (int)((float)(videoHeight * surfaceWidth) * 1.0F / (float)videoWidth);
                    }
                } else if(videoWidth * surfaceHeight > videoHeight * surfaceWidth) {
                    surfaceHeight = (int)((float)(videoHeight * surfaceWidth) * 1.0F / (float)videoWidth);
                } else {
                    surfaceWidth = (int)((float)(videoWidth * surfaceHeight) * 1.0F / (float)videoHeight);
                }

                if(Logger.isEnabled()) {
                    Logger.debug(this.logTag, "setVideoViewScale after calculate>> width = " + surfaceWidth + "; height = " + surfaceHeight);
                }

                // Stored for onMeasure; a layout pass is requested only when the caller wants the
                // new size applied now.
                this.measuredWidth = surfaceWidth;
                this.measuredHeight = surfaceHeight;
                if(requestLayout) {
                    this.requestLayout();
                }

                return;
            }
        }
    }

    @Override
    public View getVideoView() {
        return this;
    }
}
