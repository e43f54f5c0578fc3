/*
 * Forwards every PlayerCore call unchanged to a wrapped PlayerCore, returning its results and
 * letting its exceptions pass through. Subclasses override only the calls they need to intercept.
 * TextureMediaPlayer, for example, gates the display setters and adds texture cleanup after reset
 * and release, and inherits the rest. The wrapper keeps no state of its own besides the delegate.
 */
package com.daldevik.player.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.util.Map;

class MediaPlayerWrapper implements PlayerCore {
    protected final PlayerCore delegate;

    public MediaPlayerWrapper(@NonNull PlayerCore delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        this.delegate.setDisplay(sh);
    }

    @TargetApi(14)
    @Override
    public void setSurfaceCompat(Surface surface) {
        this.delegate.setSurfaceCompat(surface);
    }

    @TargetApi(14)
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.delegate.setDataSource(context, uri, headers);
    }

    /**
     * Declares IllegalStateException where PlayerCore declares IllegalArgumentException; both are
     * unchecked, so the override stays compatible.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        this.delegate.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        this.delegate.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        this.delegate.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        this.delegate.stop();
    }

    @Override
    public int getCurrentPosition() {
        return this.delegate.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return this.delegate.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return this.delegate.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        this.delegate.seekTo(msec);
    }

    @Override
    public int getVideoWidth() {
        return this.delegate.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return this.delegate.getVideoHeight();
    }

    /**
     * TextureMediaPlayer overrides this and reset to call through here first and only then free
     * its SurfaceTexture.
     */
    @Override
    public void release() {
        this.delegate.release();
    }

    @Override
    public void reset() {
        this.delegate.reset();
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.delegate.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.delegate.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.delegate.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.delegate.setOnPreparedListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.delegate.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.delegate.setOnInfoListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.delegate.setOnErrorListener(listener);
    }

    @Override
    public void setExtraCallBack(ExtraCallBack callBack) {
        this.delegate.setExtraCallBack(callBack);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean onWhilePlaying) {
        this.delegate.setScreenOnWhilePlaying(onWhilePlaying);
    }

    @Override
    public void setLooping(boolean looping) {
        this.delegate.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return this.delegate.isLooping();
    }

    /**
     * Reports the wrapped engine's type, so a wrapper cannot be told apart from its delegate here;
     * PlayerCore documents 1 as the system player and 2 or 3 as ACOS.
     */
    @Override
    public int getPlayerType() {
        return this.delegate.getPlayerType();
    }

    @Override
    public void detachSurface() {
        this.delegate.detachSurface();
    }

    @Override
    public boolean isPrepared() {
        return this.delegate.isPrepared();
    }

    @Override
    public void prepare() {
        this.delegate.prepare();
    }

    /**
     * Unlike setDisplay and setSurfaceCompat, TextureMediaPlayer does not override this, so it
     * reaches the delegate even while a SurfaceTexture is held.
     */
    @Override
    public void setSurface(@NonNull Surface surface) {
        this.delegate.setSurface(surface);
    }

    /**
     * Passes the delegate's own figure through; the wrapper neither caches nor clamps it.
     */
    @Override
    public int getBufferPercent() {
        return this.delegate.getBufferPercent();
    }
}
