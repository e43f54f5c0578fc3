/*
 * Holds the SurfaceTexture a player draws into and whatever frees it.
 */
package com.daldevik.player.impl;

import android.graphics.SurfaceTexture;

public interface TextureHolder {
    SurfaceTexture getSurfaceTexture();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setTextureReleaser(TextureReleaser releaser);
}
