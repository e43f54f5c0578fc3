/*
 * Hosts one PlayerModuleFacade in the player_area view. onCreate builds and starts it and prepares
 * the enter animation, restoreFromSavedState loads the launch's video into it, and the lifecycle
 * callbacks pass on to it until onDestroy destroys it and drops the reference. Back is routed to
 * the exit animation.
 */
package com.daldevik.simpleplayer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.daldevik.module.primaryplayer.PlayerController;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.player.model.VideoInfo;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;

/**
 * Full-screen player of one friends video, opened by PlayerLauncher (extra "_data" with a
 * VideoInfo, or "params_mediaitem" with a KdVideoItem), growing out of the tapped card when the
 * launch carries the animation extras.
 */
public class FriendsPlayerActivitySimple extends FragmentActivity {
    private PlayerController playerCore;
    private ActivityTransitionAnimator transitionAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_player_activity_simple);
        PolyView playerArea = (PolyView) findViewById(R.id.player_area);
        playerCore = new PlayerModuleFacade(this, ShareChannel.BbFriends, 29);
        // attachPolyView comes before startPlayback, so the facade has its area before playback
        // starts.
        playerCore.attachPolyView(playerArea);
        playerCore.startPlayback();
        // The animator works on the player area inside the root layout, and prepares before any
        // video is loaded.
        transitionAnimator = new ActivityTransitionAnimator(this, playerArea,
                (ViewGroup) findViewById(R.id.friends_player_root));
        transitionAnimator.prepareEnterAnimation();
    }

    /**
     * Starts the video once the enter animation is over (at once without one).
     */
    void restoreFromSavedState() {
        // playerCore is null after onDestroy, so a late call does nothing instead of throwing.
        if (playerCore == null) {
            return;
        }
        // A VideoInfo under "_data" wins; only without it is a KdVideoItem under
        // "params_mediaitem" converted by PlaybackHelper.convertVideoItem.
        VideoInfo info = (VideoInfo) getIntent().getSerializableExtra("_data");
        if (info == null) {
            KdVideoItem item = (KdVideoItem) getIntent().getSerializableExtra("params_mediaitem");
            info = item == null ? null : PlaybackHelper.convertVideoItem(false, item);
        }
        // With neither extra present, or a null conversion, no video is given to the facade.
        if (info != null) {
            playerCore.updateVideoInfo(info, 0, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerCore.pausePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerCore.stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerCore.resetPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerCore.destroy();
        // Cleared after destroy so restoreFromSavedState sees null and returns.
        playerCore = null;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity on its own; the exit animation
        // runs instead.
        transitionAnimator.startExitAnimation();
    }
}
