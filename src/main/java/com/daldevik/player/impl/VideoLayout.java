/*
 * Computes the size a video view should take inside a canvas. Callers set the scale mode, the
 * video size and whether to swap axes, call adjustLayoutSize, then read getLayoutWidth and
 * getLayoutHeight. Both stay 0 until a valid computation runs.
 */
package com.daldevik.player.impl;

import video.yixia.tv.playcorelib.util.Logger;

public class VideoLayout {
    private static final String TAG = "labPlayer";
    private int scaleMode = 0;
    private int videoWidth;
    private int videoHeight;
    private int layoutWidth;
    private int layoutHeight;
    private boolean exchangeWidthAndHeight;

    public VideoLayout() {
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setExchangeWidthAndHeight(boolean exchange) {
        exchangeWidthAndHeight = exchange;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void adjustLayoutSize(int canvasWidth, int canvasHeight) {
        // The swap happens before any computation, so the result is in swapped axes too.
        if (this.exchangeWidthAndHeight) {
            int temp = canvasWidth;
            canvasWidth = canvasHeight;
            canvasHeight = temp;
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "setVideoViewScale before calculate>> width = " + canvasWidth + "; height = " + canvasHeight);
            Logger.debug(TAG, "setVideoViewScale before calculate>> mVideoHeight = " + this.videoHeight + "; mVideoWidth = " + this.videoWidth);
        }

        // If any size is zero or negative, the previous layout is kept unchanged.
        if (this.videoHeight > 0 && this.videoWidth > 0) {
            if (canvasWidth > 0 && canvasHeight > 0) {
                // Mode 3 always fills. Modes 1 and 2 fill when the canvas and video aspect ratios
                // differ by under 0.45 and 0.2; any other mode, including the default 0, fills
                // under 0.1. Example: canvas 1920x1080 (1.778) and video 640x480 (1.333) differ by
                // about 0.444, so mode 1 fills and mode 0 fits.
                boolean scaleFull = this.scaleMode == 3 || (this.scaleMode == 1 ? Math.abs(canvasWidth * 1.0F / canvasHeight - (float) this.videoWidth * 1.0F / (float) this.videoHeight) < 0.45F : (this.scaleMode == 2 ? Math.abs(canvasWidth * 1.0F / canvasHeight - (float) this.videoWidth * 1.0F / (float) this.videoHeight) < 0.2F : Math.abs(canvasWidth * 1.0F / canvasHeight - (float) this.videoWidth * 1.0F / (float) this.videoHeight) < 0.1F));
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "setVideoViewScale calculate>> " + canvasWidth * 1.0F / canvasHeight + "; " + (float) this.videoWidth * 1.0F / (float) this.videoHeight + "; full = " + scaleFull);
                }

                // Filling grows one side so the video covers the canvas: 640*1080 is not above
                // 480*1920, so height becomes 480*1920/640 = 1440, giving 1920x1440.
                if (scaleFull) {
                    if (this.videoWidth * canvasHeight > this.videoHeight * canvasWidth) {
                        canvasWidth = (int) ((float) (this.videoWidth * canvasHeight) * 1.0F / (float) this.videoHeight);
                    } else {
                        canvasHeight = (int) ((float) (this.videoHeight * canvasWidth) * 1.0F / (float) this.videoWidth);
                    }
                } else if (this.videoWidth * canvasHeight > this.videoHeight * canvasWidth) {
                    canvasHeight = (int) ((float) (this.videoHeight * canvasWidth) * 1.0F / (float) this.videoWidth);
                } else {
                    // Fitting shrinks one side so the video fits inside: the same input gives
                    // width 640*1080/480 = 1440, so 1440x1080.
                    canvasWidth = (int) ((float) (this.videoWidth * canvasHeight) * 1.0F / (float) this.videoHeight);
                }

                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "setVideoViewScale after calculate>> width = " + canvasWidth + "; height = " + canvasHeight);
                }

                this.layoutWidth = canvasWidth;
                this.layoutHeight = canvasHeight;
            }
        }
    }

    public int getLayoutWidth() {
        return this.layoutWidth;
    }

    public int getLayoutHeight() {
        return this.layoutHeight;
    }
}
