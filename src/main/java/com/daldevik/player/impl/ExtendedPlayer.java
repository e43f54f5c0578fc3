/*
 * Extends PlaybackControl with queries for video width, position and playing state, a data source
 * given as a path with optional headers and extras, the PlayerCore listener setters, view sizing
 * and scaling, and access to a render view and a metadata bundle.
 */
package com.daldevik.player.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.PlaybackControl;

import java.util.Map;

public interface ExtendedPlayer extends PlaybackControl {
    int getVideoWidth();

    int getCurrentPosition();

    boolean isPlaying();

    void setDataSource(String path, @Nullable Map<String, String> headers, @Nullable Bundle extras);

    void setExtras(Bundle extras);

    /**
     * The listener types come from PlayerCore, so callbacks receive the underlying PlayerCore
     * rather than this interface.
     */
    void setOnBufferingUpdateListener(PlayerCore.OnBufferingUpdateListener listener);

    void setOnErrorListener(PlayerCore.OnErrorListener listener);

    void setOnPreparedListener(PlayerCore.OnPreparedListener listener);

    void setOnCompletionListener(PlayerCore.OnCompletionListener listener);

    void setOnVideoSizeChangedListener(PlayerCore.OnVideoSizeChangedListener listener);

    void setOnInfoListener(PlayerCore.OnInfoListener listener);

    void setOnSeekCompleteListener(PlayerCore.OnSeekCompleteListener listener);

    void setViewSize(int width, int height);

    void setVideoScale(int width, int height, boolean flag);

    void setExtraCallBack(ExtraCallBack callBack);

    View getRenderView();

    Bundle getMetadata();
}
