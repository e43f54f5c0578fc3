/*
 * Frame layout that restores immersive mode 1.5 s after the navigation bar reappears, or after the
 * window becomes visible again while active. This applies only to the Square and Default play
 * styles with an Activity context, and the re-hide only runs in landscape. setPlayStyle must come
 * before setActiveStatus, because setActiveStatus checks the style when it decides whether to
 * register the system-UI listener. isActive gates the window-visibility path, while registration
 * of that listener gates the system-UI path.
 */
package com.daldevik.module.primaryplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import lab.com.commonview.CommonViewUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.UiUtils;

public class PolyView extends FrameLayout implements View.OnSystemUiVisibilityChangeListener {
    private ShareChannel playStyle;
    private int lastUiVisibility;
    /**
     * Delay in milliseconds before immersive mode is re-applied.
     */
    private final int hideDelayMs = 1500; // 隐藏的延迟时间

    /**
     * True only after setActiveStatus(true) with an Activity context and an auto-hide style.
     */
    private boolean isActive = false;

    public PolyView(Context context) {
        this(context, null);
    }

    public PolyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the style. Registration is handled by setActiveStatus, so that method should be
     * called again after the style changes.
     */
    public void setPlayStyle(ShareChannel playStyle, int scopeId) {
        this.playStyle = playStyle;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("playerControlLogic", "system ui visibility change " + visibility + "; isActiveStatus = " + isActive);
        }

        // XOR keeps the flags that changed since the previous callback. Example: the last value
        // had SYSTEM_UI_FLAG_HIDE_NAVIGATION (2) set and the new value is 0, so changed is 2, the
        // navigation bar has just become visible, and the hide is scheduled.
        int changed = visibility ^ lastUiVisibility;

        lastUiVisibility = visibility;

        if (isAutoHideStyle(playStyle) && (changed & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("playerControlLogic", "system ui visibility execute change");
            }

            // The pending runnable is removed before posting, so repeated triggers restart the 1.5
            // s delay instead of queueing several hides.
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, hideDelayMs);
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.debug("playerControlLogic", "system ui visibility change ignore");
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (Logger.isDebugEnabled()) {
            Logger.debug("playerControlLogic", "window visibility change " + visibility + "; isActiveStatus = " + isActive);
        }

        // For the Float style, a GONE window is only logged.
        if (playStyle == ShareChannel.Float) {
            if (visibility == View.GONE) {
                Log.e("playerControlLogic", "no permission show float player !!!!");
            }
        }

        // The Activity check matters because hideRunnable casts the context to Activity.
        if (getContext() instanceof Activity && isAutoHideStyle(playStyle)) {
            if (visibility == View.VISIBLE && isActive) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("playerControlLogic", "window visibility execute change");
                }

                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, hideDelayMs);
            } else {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("playerControlLogic", "window visibility change ignore");
                }
            }
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.debug("playerControlLogic", "window visibility change ignore for " + playStyle);
            }
        }
    }

    public void setActiveStatus(boolean activeStatus) {
        // The listener is registered only here, under the same Activity and style check, so the
        // system-UI path also posts hideRunnable with an Activity context.
        if (getContext() instanceof Activity && isAutoHideStyle(playStyle)) {
            this.isActive = activeStatus;

            if (activeStatus) {
                setOnSystemUiVisibilityChangeListener(this);
            } else {
                setOnSystemUiVisibilityChangeListener(null);
            }
        } else {
            // For other styles or contexts the view is forced inactive, and the listener
            // registration is left as it was.
            this.isActive = false;
        }
    }

    /**
     * Only Square and Default count as auto-hide styles.
     */
    private boolean isAutoHideStyle(ShareChannel style) {
        return style == ShareChannel.Square || style == ShareChannel.Default;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // In portrait nothing is hidden.
            if (UiUtils.isLandscape((Activity) getContext())) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("playerControlLogic", "visibility change execute");
                }
                CommonViewUtils.setImmersive((Activity) getContext(), true);
            } else {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("playerControlLogic", "visibility change ignore because vertical");
                }
            }
        }
    };
}
