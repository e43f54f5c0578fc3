/*
 * Describes a view that shows video. It reports availability, notifies RenderCallbacks as its
 * surface is created, changed and destroyed, and takes video size, rotation and layout hints. Each
 * callback gets a RenderHolder exposing whichever of SurfaceHolder, SurfaceTexture or Surface
 * backs the view.
 */
package com.daldevik.player.impl;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface RenderView {
    View getView();

    boolean isAvailable();

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    void setVideoSize(int width, int height);

    void setVideoSizeWithLayout(int initWidth, int initHeight, boolean isCompleteVideoTop);

    void setCanvasType(int canvasType);

    void setVideoRotation(int rotation);

    void setShouldExchangeWidthAndHeight(boolean value);

    /**
     * Each getter here may return null, so a consumer checks which output type is present before
     * using it.
     */
    interface RenderHolder {
        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        SurfaceTexture getSurfaceTexture();

        @Nullable
        Surface getSurface();

        @NonNull
        RenderView getRenderView();

        void bindPlayer(PlayerCore player);
    }

    interface RenderCallback {
        void onSurfaceDestroyed(@NonNull RenderHolder holder);

        void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height);
    }
}
