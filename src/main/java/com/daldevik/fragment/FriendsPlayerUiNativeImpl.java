/*
 * Extends the simpler friends player UI with a play button and a gesture layer, turns the loading
 * view on, and supplies its own layout and page value. bindViews must run before any visibility or
 * icon call, because it finds the play button and attaches one lazily created gesture handler to
 * the gesture layer. Loading changes, getBoolState and play-state changes all drive the play
 * button: loading or a true getBoolState argument hides it, and playing clears its icon. Button
 * clicks and single taps on the gesture layer both report focus to the logic manager.
 */
package com.daldevik.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.daldevik.view.EmptyViewWithGesture;
import com.kg.v1.player.mediator.PlayerEvent;

import video.perfection.com.playermodule.R;

public class FriendsPlayerUiNativeImpl extends PlayerUiFriendsImpl {

    /**
     * Set in bindViews; every visibility and icon helper dereferences it, so they only work after
     * binding.
     */
    private ImageView playButton;

    private EmptyViewWithGesture gestureView;

    public FriendsPlayerUiNativeImpl(Context context) {
        // Passes null attributes and then a zero default style, so every constructor reaches the
        // three-argument super constructor.
        this(context, null);
    }

    public FriendsPlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayerUiNativeImpl(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewClicked(View view) {
        // The superclass handles the click first; only the pause button id then also reports
        // focus, and only when a logic manager is set.
        super.onViewClicked(view);
        int viewId = view.getId();
        if (viewId == R.id.btn_vertical_pause) {
            if (uiLogicManager != null) {
                uiLogicManager.onFocusChanged(true);
            }
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The cast needs the layout from getLayoutRes to hold an ImageView under this id.
        playButton = (ImageView) findViewById(R.id.btn_vertical_pause);
        playButton.setOnClickListener(this);

        gestureView = (EmptyViewWithGesture) findViewById(R.id.player_gesture_layer);
        // Created once and reused on later binds, so the gesture layer gets the same handler
        // instance.
        if (gestureHandler == null) {
            gestureHandler = new GestureHandler();
        }
        gestureView.setGestureListenerForUser(gestureHandler);
    }

    private GestureHandler gestureHandler;

    @Override
    public void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        // Only showing the loading view hides the button; hiding it leaves the button alone, and
        // getBoolState decides when it reappears.
        if (visible) {
            setPlayBtnVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isLoadingEnabled() {
        // Returns true where the parent returns false; getBoolState reads loadingView's
        // visibility.
        return true;
    }

    @Override
    public void onStateChanged(boolean play) {
        super.onStateChanged(play);
        // Playing clears the button icon and pausing restores the play selector.
        setInterceptEnabled(play);
    }

    @Override
    public int getBoolState(boolean showOrHide) {
        // Example: getBoolState(false) while loading is visible keeps the button GONE, and with
        // loading hidden makes it VISIBLE; the parent's result is returned unchanged.
        if (showOrHide) {
            setPlayBtnVisibility(View.GONE);
        } else {
            if (loadingView.getVisibility() == View.VISIBLE) {
                setPlayBtnVisibility(View.GONE);
            } else {
                setPlayBtnVisibility(View.VISIBLE);
            }
        }
        return super.getBoolState(showOrHide);
    }

    @Override
    public int getPageDef() {
        return 29;
    }

    @Override
    public int getLayoutRes() {
        // This layout must contain btn_vertical_pause and player_gesture_layer for bindViews.
        return R.layout.bb_friends_player_play_ui_ly;
    }

    private void setPlayBtnVisibility(int visibility) {
        playButton.setVisibility(visibility);
    }

    private void setInterceptEnabled(boolean enabled) {
        if (enabled) {
            // Resource id 0 clears the image but keeps the view and its click listener.
            playButton.setImageResource(0);
        } else {
            playButton.setImageResource(R.drawable.bb_friends_full_player_play_btn_selector);
        }
    }

    private void onGestureTap(float x, float y) {
        // intentionally empty
    }

    private class GestureHandler implements EmptyViewWithGesture.GestureCallback {


        @Override
        public void onSingleTap(float x, float y) {
            // Reports focus, then asks for the controller with the current playing state.
            uiLogicManager.onFocusChanged(true);
            uiLogicManager.showController(uiLogicManager
                    .isPlayingNow());
        }

        @Override
        public void onTapStateChanged(boolean down, float x, float y) {
            // Only the release, when down is false, reaches onGestureTap.
            if (!down) {
                onGestureTap(x, y);
            }
        }

        @Override
        public void onDoubleTapAt(float x, float y) {
            // Also sends a user double-click event with no payload, skipped when no mediator is
            // set.
            onGestureTap(x, y);
            if (mediator != null) {
                mediator.sendEvent(
                        PlayerEvent.user_double_click, null);
            }
        }
    }

}
