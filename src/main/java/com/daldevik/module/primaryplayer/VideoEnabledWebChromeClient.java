/*
 * Hosts HTML5 fullscreen video from a WebView inside a PolyOuterWebPlayView. When the WebView
 * hands over a FrameLayout, onShowCustomView stores it and its callback, hides the activity's
 * normal view, and moves the container into the play view. onHideCustomView reverses each step and
 * tells the WebView the custom view is gone. The isVideoFullscreen flag gates onHideCustomView and
 * onBackPressed, so repeated exits do nothing. When the focused child is a VideoView, its prepared
 * and completion events hide the loading view and end fullscreen, and the host should route back
 * presses through onBackPressed.
 */
package com.daldevik.module.primaryplayer;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import video.yixia.tv.playcorelib.util.Logger;

public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "VideoEnabledWebChromeClient";
    /**
     * Made INVISIBLE rather than GONE during fullscreen, so it keeps its layout space while the
     * play view covers it.
     */
    private View activityNonVideoView;

    private View loadingView;
    private PolyOuterWebPlayView mPolyOuterWebPlayView;
    /**
     * Set only while fullscreen. onHideCustomView clears it back to null together with
     * videoViewCallback.
     */
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private VideoEnabledWebChromeClient.OnToggledFullscreenListener toggledFullscreenCallback;
    private WebView webView;
    private boolean isVideoFullscreen;

    /**
     * Leaves every view null. The fullscreen methods dereference activityNonVideoView and
     * mPolyOuterWebPlayView, so fullscreen needs one of the other constructors.
     */
    public VideoEnabledWebChromeClient() {
    }

    public VideoEnabledWebChromeClient(View activityNonVideoView,
                                       PolyOuterWebPlayView mPolyOuterWebPlayView) {
        this.activityNonVideoView = activityNonVideoView;
        this.mPolyOuterWebPlayView = mPolyOuterWebPlayView;
        this.loadingView = null;
        this.webView = null;
        this.isVideoFullscreen = false;
    }

    public VideoEnabledWebChromeClient(View activityNonVideoView,
                                       PolyOuterWebPlayView mPolyOuterWebPlayView,
                                       View loadingView) {
        this.activityNonVideoView = activityNonVideoView;
        this.mPolyOuterWebPlayView = mPolyOuterWebPlayView;
        this.loadingView = loadingView;
        this.webView = null;
        this.isVideoFullscreen = false;
    }

    public VideoEnabledWebChromeClient(View activityNonVideoView,
                                       PolyOuterWebPlayView mPolyOuterWebPlayView,
                                       View loadingView,
                                       WebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.mPolyOuterWebPlayView = mPolyOuterWebPlayView;
        this.loadingView = loadingView;
        this.webView = webView;
        this.isVideoFullscreen = false;
    }

    public boolean isVideoFullscreen() {
        return this.isVideoFullscreen;
    }

    public void setOnToggledFullscreen(VideoEnabledWebChromeClient.OnToggledFullscreenListener callback) {
        this.toggledFullscreenCallback = callback;
    }

    /**
     * Any view that is not a FrameLayout is only logged: the fullscreen flag stays false and the
     * callback is not stored. The focused child is read before the container is moved into the
     * play view. The state is set before any visibility change, and the toggle listener is told
     * last. If the focused child is not a VideoView, no player listeners are attached, so
     * onPrepared never hides the loading view and playback completion does not end fullscreen.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Logger.debug(TAG,"show custom view");
        if (view instanceof FrameLayout) {
            FrameLayout fullscreenVideoContainer = (FrameLayout) view;
            View focusedChild = fullscreenVideoContainer.getFocusedChild();
            this.isVideoFullscreen = true;
            this.videoViewContainer = fullscreenVideoContainer;
            this.videoViewCallback = callback;
            this.activityNonVideoView.setVisibility(View.INVISIBLE);
            this.mPolyOuterWebPlayView.addFullScreenView(this.videoViewContainer);
            this.mPolyOuterWebPlayView.show();
            if (focusedChild instanceof VideoView) {
                Logger.debug(TAG,"focusedChild is video view");
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }else {
                Logger.debug(TAG,"focusedChild not is video view");
            }

            if (this.toggledFullscreenCallback != null) {
                this.toggledFullscreenCallback.onToggled(true);
            }
        }else {
            Logger.debug(TAG,"view not is FrameLayout");
        }

    }

    /**
     * The orientation is only logged. Handling is the same as in the two-argument form.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        Logger.debug(TAG,"show custom view, requestedOrientation = "+requestedOrientation);
        this.onShowCustomView(view, callback);
    }

    /**
     * Does nothing unless fullscreen, so a completion followed by a back press exits only once.
     * The container leaves the play view before the WebView is told through onCustomViewHidden.
     * The state is cleared after that call, and listeners hear false last.
     */
    @Override
    public void onHideCustomView() {
        Logger.debug(TAG,"hide custom view");
        if (this.isVideoFullscreen) {
            this.mPolyOuterWebPlayView.removeFullScreenView(this.videoViewContainer);
            this.mPolyOuterWebPlayView.hide();
            this.activityNonVideoView.setVisibility(View.VISIBLE);
            if (this.videoViewCallback != null) {
                this.videoViewCallback.onCustomViewHidden();
            }

            this.isVideoFullscreen = false;
            this.videoViewContainer = null;
            this.videoViewCallback = null;
            if (this.toggledFullscreenCallback != null) {
                this.toggledFullscreenCallback.onToggled(false);
            }
        }

    }

    /**
     * Each request makes the supplied loading view visible again. onPrepared hides it once the
     * media is ready. Without a loading view, the superclass default is used.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            return this.loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    /**
     * GONE frees the loading view's space. This is reached only for a focused VideoView that got
     * this listener.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * Leaves fullscreen as soon as playback reaches the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        this.onHideCustomView();
    }

    /**
     * Returning false marks the error as not handled, so the player's own error handling still
     * runs.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * True means the back press was used to leave fullscreen, and the caller should not handle it
     * further.
     */
    public boolean onBackPressed() {
        if (this.isVideoFullscreen) {
            this.onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called with true after entering fullscreen and with false after leaving it.
     */
    public interface OnToggledFullscreenListener {
        void onToggled(boolean fullscreen);
    }
}
