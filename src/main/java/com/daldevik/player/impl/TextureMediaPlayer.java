/*
 * Wraps a PlayerCore so it can render into a SurfaceTexture held here. While a texture is set,
 * setDisplay and setSurfaceCompat calls from outside are ignored, so they cannot replace the
 * texture's Surface. reset and release run on the delegate first, then free the Surface and the
 * texture, through the TextureReleaser if one is set.
 */
package com.daldevik.player.impl;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import video.yixia.tv.playcorelib.util.Logger;

@TargetApi(14)
class TextureMediaPlayer extends MediaPlayerWrapper implements PlayerCore, TextureHolder {
    /**
     * The Surface is created and owned here; the texture is also freed here unless a releaser
     * takes it.
     */
    private SurfaceTexture surfaceTexture;
    private TextureReleaser textureReleaser;
    private Surface surface;

    TextureMediaPlayer(PlayerCore player) {
        super(player);
    }

    void releaseSurfaceTexture() {
        if (Logger.isEnabled()) {
            Logger.debug("labPlayer", "call releaseSurfaceTexture " + (this.textureReleaser == null) + "; " + (this.surfaceTexture == null));
        }

        if (this.surfaceTexture != null) {
            if (this.surface != null) {
                // The Surface wrapping the texture is released before the texture it draws into.
                this.surface.release();
                this.surface = null;
            }

            if (this.textureReleaser != null) {
                this.textureReleaser.releaseTexture(this.surfaceTexture);
            } else {
                this.surfaceTexture.release();
            }

            // Clearing the field lets a second call, or a later setDisplay, proceed as if no
            // texture were held.
            this.surfaceTexture = null;
        }

    }

    @Override
    public void reset() {
        super.reset();
        this.releaseSurfaceTexture();
    }

    @Override
    public void release() {
        super.release();
        this.releaseSurfaceTexture();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (this.surfaceTexture == null) {
            super.setDisplay(sh);
        }

    }

    @Override
    public void setSurfaceCompat(Surface surface) {
        if (this.surfaceTexture == null) {
            super.setSurfaceCompat(surface);
        }

    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Passing the texture already held does nothing. Otherwise the new one is attached before
        // the old texture is freed. Null detaches the player's surface.
        if (this.surfaceTexture != surfaceTexture) {
            Surface newSurface = null;
            if (surfaceTexture == null) {
                super.setSurfaceCompat(null);
            } else {
                newSurface = new Surface(surfaceTexture);
                super.setSurfaceCompat(newSurface);
            }
            // The old Surface and texture are freed only after the delegate has switched to the
            // new output; then the new pair is stored.
            this.releaseSurfaceTexture();
            this.surfaceTexture = surfaceTexture;
            this.surface = newSurface;
        }

    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    @Override
    public void setTextureReleaser(TextureReleaser releaser) {
        this.textureReleaser = releaser;
    }
}
