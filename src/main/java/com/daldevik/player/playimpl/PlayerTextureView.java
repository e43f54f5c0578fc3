/*
 * Shows video on a TextureView while the shared SystemMediaManager singleton does all the playback
 * work: the view registers that manager as its surface texture listener and forwards every
 * playback call to it. Callers' MediaPlayer listeners and the decoder Bundle are only stored here,
 * and the manager reads them back through the getters. The size applied in onMeasure comes from
 * setViewSize or from applyVideoScale, which compares the view and video aspect ratios to choose
 * between fill and fit, using a tolerance picked by the scale mode that sendCommand records.
 * stopPlayback and release tell the manager first and then drop every stored listener.
 */
package com.daldevik.player.playimpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.util.Map;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * 视频输出封装在这里
 */
@TargetApi(14)
public class PlayerTextureView extends TextureView implements VideoPlayerView, PlaybackConfig {
    private String logTag = "SystemVideoViewTexNew";
    /**
     * Forced measured width; while it or viewHeight is 0 or less, onMeasure falls back to the
     * normal measure pass.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Scale mode set through sendCommand 261: 3 always fills, while 1, 2 and any other value fill
     * only within an aspect tolerance of 0.45, 0.2 and 0.1 respectively.
     */
    private int scaleMode = 0;

    // 解码器需要的外部信息
    private Bundle burden;

    private OnPreparedListener preparedListener;
    private OnBufferingUpdateListener bufferingUpdateListener;// buffer缓冲进度
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    private ExtraCallBack extraCallBack;


    public PlayerTextureView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        if(Logger.isEnabled()){
            Logger.debug(logTag, "In the constructor of FFmpegVideoViewTexNew");
        }

        // The manager is a singleton, so surface texture creation and destruction events from this
        // view go straight to the object that owns the player.
        setSurfaceTextureListener(SystemMediaManager.getInstance());
    }

    /**
     * 清除所有引用，防止内存泄漏
     */
    private void clearListeners(){
        this.preparedListener = null;
        this.bufferingUpdateListener = null;
        this.completionListener = null;
        this.errorListener = null;
        this.infoListener = null;
        this.seekCompleteListener = null;
        this.videoSizeChangedListener = null;
        this.extraCallBack = null;
        // Detaching the surface listener means later surface events from this view no longer reach
        // the shared manager.
        setSurfaceTextureListener(null);
    }

    // 解码器需要的外部信息
    @Override
    public Bundle getBurden() {
        // Created lazily, so callers always get a non-null Bundle that later setBurden calls add
        // to.
        if (this.burden == null) {
            this.burden = new Bundle();
        }
        return this.burden;
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setBurden(Bundle burden) {
        // A null or empty bundle changes nothing; otherwise its keys are merged in, overwriting
        // keys that are already present.
        if (burden == null || burden.isEmpty()) {
            return;
        }
        getBurden().putAll(burden);
    }

    @Override
    public void setHardWareFlag(boolean isOpen) {

    }

    @Override
    public void setVideoPath(String oPath) {
        setVideoPathWithOptions(oPath, null, null);
    }

    @Override
    public void setVideoPathWithOptions(String url, Map<String, String> vpm, Bundle burden) {
        // The manager gets this view, so it can read the listeners and the burden stored here.
        SystemMediaManager.getInstance().startPlayback(this, url, vpm, burden);
    }

    @Override
    public void stopPlayback(boolean releaseNeed) {
        // The manager is stopped while the listeners are still set, and only then are they
        // cleared.
        SystemMediaManager.getInstance().stopPlayback(releaseNeed);
        clearListeners();
    }

    @Override
    public void release(boolean clearTargetState) {
        SystemMediaManager.getInstance().release(clearTargetState);
        clearListeners();
    }

    @Override
    public void setVideoViewSize(int width, int height, boolean isInChecking) {
        // isInChecking becomes applyVideoScale's changeNeed, which decides whether a relayout is
        // requested.
        applyVideoScale(width, height, isInChecking);
    }

    @Override
    public void setViewSize(int width, int height) {
        // Stored without a relayout; onMeasure applies it on the next layout pass.
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        this.bufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallback) {
        this.extraCallBack = extraCallback;
    }

    @Override
    public boolean isPlaying() {
        return SystemMediaManager.getInstance().isPlaying();
    }

    @Override
    public int sendCommand(int cmd, Object value) {
        // 261: 设置缩放模式
        if(cmd == 261
                && value instanceof Integer){
            // Only an Integer value updates the local mode, which takes effect at the next
            // applyVideoScale; the command is forwarded to the manager in every case.
            scaleMode = (int) value;
        }
        return SystemMediaManager.getInstance().sendCommand(cmd, value);
    }

    @Override
    public void start() {
        SystemMediaManager.getInstance().start();
    }

    @Override
    public void pause() {
        SystemMediaManager.getInstance().pause();
    }

    @Override
    public int getDuration() {
        return SystemMediaManager.getInstance().getDuration();
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public boolean isLive() {
        return SystemMediaManager.getInstance().isLive();
    }

    @Override
    public int getDecodeType(){
        // Fixed decode type reported for this view.
        return 1;
    }

    @Override
    public int getCurrentPosition() {
        return SystemMediaManager.getInstance().getCurrentPosition();
    }

    @Override
    public void seekTo(int duration) {
        SystemMediaManager.getInstance().seekTo(duration);
    }

    public boolean supportsPlaybackSpeed() {
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        return SystemMediaManager.getInstance().isInPlaybackState();
    }

    @Override
    public int getBufferPercentage() {
        return SystemMediaManager.getInstance().getBufferPercentage();
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener onDoingPrepareAsyncListener) {

    }

    @Override
    public OnPreparedListener getOnPreparedListener(){
        return this.preparedListener;
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        return null;
    }

    @Override
    public OnBufferingUpdateListener getOnBufferingUpdateListener(){
        return this.bufferingUpdateListener;
    }

    @Override
    public OnCompletionListener getOnCompletionListener(){
        return this.completionListener;
    }

    @Override
    public OnErrorListener getOnErrorListener() {
        return this.errorListener;
    }

    @Override
    public OnInfoListener getOnInfoListener() {
        return this.infoListener;
    }

    @Override
    public OnSeekCompleteListener getOnSeekCompleteListener() {
        return this.seekCompleteListener;
    }

    @Override
    public OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return this.videoSizeChangedListener;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return extraCallBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A stored size takes priority over the parent's measure specs, so the view can be larger
        // than its container and be cropped, which is how fill mode covers the area.
        if(viewWidth > 0 && viewHeight > 0){
            setMeasuredDimension(viewWidth, viewHeight);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does nothing unless the video and the view both have positive sizes; otherwise it stores a
     * new forced size for onMeasure.
     */
    private void applyVideoScale(int viewWidth, int viewHeight, boolean changeNeed){
        final int videoWidth = SystemMediaManager.getInstance().getVideoWidth();
        final int videoHeight = SystemMediaManager.getInstance().getVideoHeight();

            if(Logger.isEnabled()){
                Logger.debug(logTag, "setVideoViewScale before calculate>> width = " + viewWidth + "; height = " + viewHeight);
                Logger.debug(logTag, "setVideoViewScale before calculate>> mVideoHeight = " + videoHeight + "; mVideoWidth = " + videoWidth);
            }

            if(videoHeight > 0 && videoWidth > 0){
                if(viewWidth > 0 && viewHeight > 0){
                    boolean fullMode = true;// 全屏，拉伸

                    if(scaleMode != 3){
                        if(scaleMode == 1){
                            // Example: a 1080x600 view (1.8) with 1920x1080 video (1.778) differs
                            // by 0.022, which is within every tolerance, so it fills.
                            fullMode = Math.abs((viewWidth * 1.0f / viewHeight) - (videoWidth * 1.0f / videoHeight)) < 0.45f;
                        }else if(scaleMode == 2){
                            fullMode = Math.abs((viewWidth * 1.0f / viewHeight) - (videoWidth * 1.0f / videoHeight)) < 0.2f;
                        }else{
                            fullMode = Math.abs((viewWidth * 1.0f / viewHeight) - (videoWidth * 1.0f / videoHeight)) < 0.1f;
                        }
                    }

                    if(Logger.isEnabled()){
                        Logger.debug(logTag, "setVideoViewScale calculate>> " +
                                (viewWidth * 1.0f / viewHeight) + "; " + (videoWidth * 1.0f / videoHeight)
                                + "; full = " + fullMode);
                    }

                    if(fullMode){// 全屏，拉伸
                        // Comparing cross products avoids division: 1920*600=1,152,000 is not
                        // greater than 1080*1080=1,166,400, so the height is updated to
                        // 1080*1080/1920=607, and 1080x607 covers the 1080x600 area.
                        if((videoWidth * viewHeight) > (viewWidth * videoHeight)){// update width
                            viewWidth = (int)(videoWidth * viewHeight * 1.0f / videoHeight);
                        }else{// update height
                            viewHeight = (int)(viewWidth * videoHeight * 1.0f / videoWidth);
                        }
                    }else{// 比例拉伸
                        // In fit mode the same 1080x600 and 1920x1080 case updates the width
                        // instead, to 1920*600/1080=1066, so 1066x600 sits inside the area.
                        if((videoWidth * viewHeight) > (viewWidth * videoHeight)){// update height
                            viewHeight = (int)(viewWidth * videoHeight * 1.0f / videoWidth);
                        }else{// update width
                            viewWidth = (int)(videoWidth * viewHeight * 1.0f / videoHeight);
                        }
                    }

                    if(Logger.isEnabled()){
                        Logger.debug(logTag, "setVideoViewScale after calculate>> width = " + viewWidth + "; height = " + viewHeight);
                    }

                    this.viewWidth = viewWidth;
                    this.viewHeight = viewHeight;
                    // Without changeNeed the new size is stored but only takes effect at the next
                    // layout that something else triggers.
                    if(changeNeed){
                        requestLayout();
                    }
                }
            }
    }
}
