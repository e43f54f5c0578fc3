/*
 * Lets an owner take back a SurfaceTexture rather than release it.
 */
package com.daldevik.player.impl;

import android.graphics.SurfaceTexture;

public interface TextureReleaser {
    void releaseTexture(SurfaceTexture surfaceTexture);
}
