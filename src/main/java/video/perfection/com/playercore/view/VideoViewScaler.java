/*
 * Computes on-screen pixel sizes for a video from its width and height, treating the screen as
 * portrait: the short side is the width and the long side minus the status bar is the height. Both
 * methods return a new {width, height} array and share no state. One fits the video into a bounded
 * content box; the other fills or fits the whole screen depending on how close the aspect ratios
 * are.
 */
package video.perfection.com.playercore.view;

import com.kg.v1.util.AppContext;
import com.kg.v1.util2.ScreenUtils;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.SystemBarUtils;

public class VideoViewScaler {
    private static final String TAG = "player";

    public static int[] fitVideoSize(int videoWidth, int videoHeight) {
        int screenWidth = ScreenUtils.getShortSide();
        int screenHeight = ScreenUtils.getLongSide() - SystemBarUtils.getStatusBarHeight(AppContext.getContext());
        int availableContentWidth = screenWidth - AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
        int availableContentHeight = (int) (screenHeight * 0.5f);
        // Unknown sizes (any dimension zero or negative) get a square placeholder 55% of the
        // screen width wide.
        int placeholderSize = (int) (screenWidth * 0.55f);
        int[] targetSize = new int[]{placeholderSize, placeholderSize};
        if (videoWidth <= 0 || videoHeight <= 0) {
            return targetSize;
        }
        float videoRatio = videoHeight * 1.0f / videoWidth;
        // Ratio is height over width, so anything up to 10% taller than wide counts as landscape;
        // e.g. 1920x1080 gives 0.5625, taking the full available width and 0.5625 of it as height.
        if (videoRatio <= 1.1f) { // 横屏
            targetSize[0] = availableContentWidth;
            targetSize[1] = (int) (videoRatio * availableContentWidth);
        } else { // 竖屏
            // Tall videos are pinned to half the usable height and the width scales with it; e.g.
            // 900 high and 720x1280 gives 900*720/1280 = 506 wide.
            targetSize[0] = availableContentHeight * videoWidth / videoHeight;
            targetSize[1] = availableContentHeight;
        }
        return targetSize;
    }

    /**
     * Returns {0, 0} unless the video and screen dimensions are all positive.
     */
    public static int[] calculateVideoViewScale(int videoWidth, int videoHeight) {
        int viewWidth;
        int viewHeight;
        int[] scale = new int[2];
        viewWidth = ScreenUtils.getShortSide();
        viewHeight = ScreenUtils.getLongSide() - SystemBarUtils.getStatusBarHeight(AppContext.getContext());
        float canvasRatio = 0f;
        float videoRatio = 0f;
        if (Logger.isEnabled()) {
            Logger.print(TAG, "setVideoViewScale before calculate>> width = " + viewWidth + "; height = " + viewHeight);
            Logger.print(TAG, "setVideoViewScale before calculate>> mVideoHeight = " + videoHeight + "; mVideoWidth = " + videoWidth);
        }
        float gap;
        if (videoHeight > 0 && videoWidth > 0 && viewWidth > 0 && viewHeight > 0) {
            boolean fullScreen;
            canvasRatio = (viewWidth * 1.0f / viewHeight);
            videoRatio = (videoWidth * 1.0f / videoHeight);
            gap = canvasRatio - videoRatio;
            // Aspect ratios within 0.2 of each other fill the screen, for example a 9:16 video on
            // a 1080x1920 screen, where the gap is 0. A 16:9 video on the same screen is shown
            // whole instead.
            if (Math.abs(gap) < 0.2f) {
                fullScreen = true;
            } else {
                fullScreen = false;
            }
            if (Logger.isEnabled()) {
                Logger.print(TAG, "setVideoViewScale calculate>> canvas = " + canvasRatio + "; video = " + videoRatio + "; gap = "
                        + Math.abs(gap) + "; full = " + fullScreen);
            }

            if (fullScreen) {
                // Cross-multiplying compares aspect ratios without division; in fill mode a wider
                // video is scaled to the full height, so its width overflows the screen.
                if (videoWidth * viewHeight > viewWidth * videoHeight) {
                    int width = (int) (videoWidth * viewHeight * 1.0f / videoHeight);
                    int height = viewHeight;

                    viewWidth = width;
                    viewHeight = height;
                } else {
                    int width = viewWidth;
                    int height = (int) (videoHeight * viewWidth * 1.0f / videoWidth);

                    viewWidth = width;
                    viewHeight = height;
                }
            } else {
                // Fit mode does the reverse; e.g. 1920x1080 on 1080x1860 becomes 1080 wide and
                // 1080*1080/1920 = 607 high.
                if (videoWidth * viewHeight > viewWidth * videoHeight) {
                    int width = viewWidth;
                    int height = (int) (videoHeight * viewWidth * 1.0f / videoWidth);

                    viewWidth = width;
                    viewHeight = height;
                } else {
                    int width = (int) (videoWidth * viewHeight * 1.0f / videoHeight);
                    int height = viewHeight;

                    viewWidth = width;
                    viewHeight = height;
                }
            }
            if (Logger.isEnabled()) {
                Logger.print(TAG, "setVideoViewScale after calculate>> width = " + viewWidth + "; height = " + viewHeight);
            }

            scale[0] = viewWidth;
            scale[1] = viewHeight;
        }
        return scale;
    }
}
