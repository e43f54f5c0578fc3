/*
 * Customizes the player's tip layer by giving the base class its layout resource and restyling the
 * play button per share channel after the base mode setup. The friends channel gets its own button
 * image, the friends feed moves the button from the center to the bottom-right corner, and every
 * other channel gets the default start icon.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daldevik.module.primaryplayer.ShareChannel;

import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;
import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.DensityUtils;

public class UiPlayerTipLayer extends AbsUiPlayerTipLayer {

    public UiPlayerTipLayer(Context context) {
        super(context);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.player_ui_popupwindow_tip;
    }


    @Override
    public void setPlayerMode(ShareChannel shareChannel, int mode) {
        // The base call runs first so the changes below override its button setup.
        super.setPlayerMode(shareChannel, mode);

        // 朋友圈单独处理
        if (shareChannel == ShareChannel.BbFriends) {
            playButton.setImageResource(R.drawable.bb_friends_full_player_play_btn_selector);
        } else if(shareChannel == ShareChannel.BbFriendsFeed){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            // A zero value removes the centering rule so the right and bottom alignment can take
            // effect; the 3 dp margin is converted to pixels for the current density.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = DensityUtils.dipToPx(getContext(), 3);
        }else {
            playButton.setImageResource(R.mipmap.player_module_start_play_icon);
        }

    }
}
