/*
 * Simple friends player UI that gives the abstract native player UI three values: page value 6,
 * loading disabled, and a simple layout. The constructors pass straight through, and
 * FriendsPlayerUiNativeImpl overrides all three values.
 */
package com.daldevik.fragment;

import android.content.Context;
import android.util.AttributeSet;

import video.perfection.com.playercore.ui.AbsPlayerUiNativeImpl;
import video.perfection.com.playermodule.R;

public class PlayerUiFriendsImpl extends AbsPlayerUiNativeImpl {
    public PlayerUiFriendsImpl(Context context) {
        super(context);
    }

    public PlayerUiFriendsImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUiFriendsImpl(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getPageDef() {
        return 6;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bb_friends_player_play_ui_ly_simple;
    }
}
