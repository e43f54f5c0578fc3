/*
 * Hosts the player view together with a child details fragment, and drives a mining reward panel
 * (DigMineralLayout) from player events. When the player zooms in, the panel is shown if the
 * "showReward" config is nonzero and is bound to the current video, while a limit banner follows
 * that video's daily flags; zooming out stops and hides both. Player action strings arriving in
 * onPlayerEventSimpleChannel pause or resume digging, with isVideoStop carrying state from a stop
 * event to the next tip-layer event. initPlayerDetails creates or reuses the details fragment by
 * tag, and PlayerDetailsListener forwards its callbacks to mPlayerModuleFacade.
 */
package video.perfection.com.playermodule.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayDataListener;
import com.kg.v1.background.CardBackgrounds;
import com.kg.v1.player.KgPlayerDetailsFragment;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.util.AppConfig;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.eventindex.UserStateEvent;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.view.DigMineralLayout;
import video.yixia.tv.playcorelib.util.Logger;

public class OuterSquarePlayFragmentV2 extends AbsOuterSquarePlayFragment implements DigMineralLayout.VideoPlayStateProvider{

    /**
     * Tag under which the details fragment is stored in the child fragment manager, so
     * initPlayerDetails finds and reuses an existing instance instead of creating a second one.
     */
    private static final String PLAYER_DETAILS_FRAGMENT_TAG = "PlayDetailsFragmentTagForFloat";
    private DigMineralLayout digMineralLayout;
    private LinearLayout rewardReachLimitLayout;

    /**
     * Set by Back, onPause and onComplete, and cleared by the next onPlayerTipLayerShow, so the
     * first tip layer after a stop does not resume digging.
     */
    private boolean isVideoStop = false;

    /**
     * Set through setFullViewListener and notified on zoom in and zoom out; may be null, which the
     * callers check.
     */
    public PlayerController.FullViewListener fullViewListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_float_player_view;
    }

    @Override
    protected void initUI() {
        // The layout from getLayoutRes must contain all these ids, because digMineralLayout and
        // rewardReachLimitLayout are later used without null checks.
        outerView = (PlayerWithDetailsView) mView.findViewById(R.id.outer_player_container);
        mPolyView = (PolyView) outerView.findViewById(R.id.player_area);
        kg_player_details_area = (FrameLayout) outerView.findViewById(R.id.kg_player_details_area);
        digMineralLayout = (DigMineralLayout) outerView.findViewById(R.id.ll_dig_mineral);
        rewardReachLimitLayout=(LinearLayout) outerView.findViewById(R.id.notify_reward_reach_limit);
        outerPlayerContainerReal = (RelativeLayout) outerView.findViewById(R.id.id_outer_player_container_real);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Logger.isDebug()) {
            Logger.d("OuterSquarePlayFragment", "onDestroyView iPlayerDetails = " + iPlayerDetails);
        }
        // The cooperation listener is cleared before removal so the detached details fragment
        // stops calling back here; any exception from the removal transaction is swallowed and the
        // reference is dropped anyway.
        if (iPlayerDetails != null) {
            iPlayerDetails.setPlayerDetailsCooperation(null);
            try {
                getChildFragmentManager().beginTransaction().remove((Fragment) iPlayerDetails).commitAllowingStateLoss();
            } catch (Exception e) {}
            iPlayerDetails = null;
        }
        // Digging is stopped along with the view so it does not continue once the view is gone.
        if (digMineralLayout.isDigging()) {
            digMineralLayout.stopDigging();
        }
    }

    @Override
    public void squarePlayForFloatPlay(CardDataItemForPlayer card, CardEvent event, boolean isNeedRefreshList) {
        super.squarePlayForFloatPlay(card, event, isNeedRefreshList);
    }

    @Override
    protected void onRepeatClickSquareArea(CardDataItemForPlayer card, CardEvent event) {
        // Repeat clicks reopen float play only when CardBackgrounds.isSupported() is true;
        // otherwise they are ignored.
        if (CardBackgrounds.isSupported()){
            playForFloatPlay(card, event);
        }
    }

    @Override
    protected void playForFloatPlay(CardDataItemForPlayer card, CardEvent event) {
        // Sets the static flag on KgPlayerDetailsFragment before delegating: arg1 of 1 sets it
        // true, and any other value resets it to false.
        KgPlayerDetailsFragment.needScrollToCommentArea = event.getArg1() == 1;
        super.playForFloatPlay(card, event);
    }

    @Override
    public void animZoomIn(boolean isRestore) {
        super.animZoomIn(isRestore);
        // A missing "showReward" key defaults to 0, which hides the panel; any other value shows
        // and binds it.
        if(AppConfig.getInstance().getInt("showReward",0)==0){
            digMineralLayout.setVisibility(View.GONE);
        }else{
            digMineralLayout.setVisibility(View.VISIBLE);
            // The playing state is taken from the facade's last event string: "onPause",
            // "onComplete" or "Back" mean stopped, while an empty string or any other value, such
            // as "onStart", counts as playing.
            boolean isVideoPlaying=true;
            if(!TextUtils.isEmpty(mPlayerModuleFacade.getVideoTitle())&&(mPlayerModuleFacade.getVideoTitle().equals("onPause")||mPlayerModuleFacade.getVideoTitle().equals("onComplete")||
                    mPlayerModuleFacade.getVideoTitle().equals("Back"))){
                isVideoPlaying=false;
            }
            // Registers this fragment as the VideoPlayStateProvider, so the layout can query
            // getCurrentVideoPlayState.
            digMineralLayout.setDigMineralListener(this);
            digMineralLayout.bindVideo(getPageDef(), mCardDataItemForPlayer.getEffectiveVideo(), isVideoPlaying);

            // The banner is hidden while daily read media is still available and shown once it is
            // not.
            if (mCardDataItemForPlayer.getEffectiveVideo().getRelation().isDailyReadMediaAvailable()){
                rewardReachLimitLayout.setVisibility(View.GONE);
            }else{
                rewardReachLimitLayout.setVisibility(View.VISIBLE);
            }
            if (!mCardDataItemForPlayer.getEffectiveVideo().getRelation().isDailyDiamondAvailable()) {
                // getContext() is cast to Activity for the tip.
                Tip.makeText((Activity) getContext(), R.string.reach_today_reward_limit).show();
            }
        }
        // The full-view listener is notified after the panel has been updated, whether or not
        // rewards are enabled.
        if (fullViewListener != null) {
            fullViewListener.onFullViewEnter();
        }
    }

    @Override
    public void animZoomOut(boolean isRestore) {
        super.animZoomOut(isRestore);
        // Unlike onDestroyView, this calls stopDigging without first checking isDigging.
        digMineralLayout.stopDigging();
        digMineralLayout.setVisibility(View.GONE);
        rewardReachLimitLayout.setVisibility(View.GONE);
        if (fullViewListener != null) {
            fullViewListener.onFullViewExit();
        }
    }

    private PlayerDetailsListener mPlayerDetailListenerImpl;

    @Override
    protected boolean initPlayerDetails() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An instance found by tag is reused; only a newly created one gets syncDataForVideo. The
        // returned isNew tells the caller which case happened.
        iPlayerDetails = (KgPlayerDetailsFragment) fm.findFragmentByTag(PLAYER_DETAILS_FRAGMENT_TAG);
        boolean isNew = false;
        if (iPlayerDetails == null) {
            isNew = true;
            iPlayerDetails = new KgPlayerDetailsFragment();
            syncDataForVideo();
        }
        // A single listener instance is kept and reused across calls.
        if (mPlayerDetailListenerImpl == null) {
            mPlayerDetailListenerImpl = new PlayerDetailsListener();
        }
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.setCallback(iPlayerDetails);
        }

        iPlayerDetails.setPlayerDetailsCooperation(mPlayerDetailListenerImpl);
        iPlayerDetails.onPlayerStatusChange(0);
        // replace uses the same tag so a later findFragmentByTag finds this instance;
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        ft.replace(R.id.kg_player_details_area, (Fragment) iPlayerDetails, PLAYER_DETAILS_FRAGMENT_TAG);
        ft.commitAllowingStateLoss();
        return isNew;
    }
    
    @Override
    public int getPageDef() {
        return mUsedInWhichPage;
    }

    @Subscribe
    public void onDigMineralEvent(UserStateEvent event) {
        // Only handles events whose getUserId() equals the media id of the current effective
        // video; an empty id or a missing video returns early.
        if (TextUtils.isEmpty(event.getUserId())||mCardDataItemForPlayer.getEffectiveVideo()==null||
                !mCardDataItemForPlayer.getEffectiveVideo().getMediaId().equals(event.getUserId())){
            return;
        }
        // isLogin is written to the daily read flag and isVip to the daily diamond flag, and the
        // banner is hidden when isLogin is true.
        mCardDataItemForPlayer.getEffectiveVideo().getRelation().setDailyReadMediaAvailable(event.isLogin());
        mCardDataItemForPlayer.getEffectiveVideo().getRelation().setDailyDiamondAvailable(event.isVip());
        rewardReachLimitLayout.setVisibility(event.isLogin()?View.GONE:View.VISIBLE);

        // 10 ms later, mPolyView's Y is reset to 0 on the looper of the thread that created this
        // Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPolyView.setY(0);
            }
        },10);
    }



    /**
     * Cooperation listener handed to the details fragment; every callback except isPlaying returns
     * early, or returns null, when the facade is null.
     */
    private class PlayerDetailsListener implements PlayDataListener {

        @Override
        public PlayDataCenter getPlayDataCenter() {
            return mPlayerModuleFacade != null ? mPlayerModuleFacade.getPlayDataCenter() : null;
        }

        @Override
        public void onItemPlayEnded(KdVideoItem item, VideoInfo info) {
            if (mPlayerModuleFacade == null) {
                return;
            }
            // Passes "executePlay_net" = true with the new info before switching playback to the
            // item.
            Bundle params = new Bundle();
            params.putBoolean("executePlay_net", true);
            mPlayerModuleFacade.updateVideoInfo(info, 0, params);
            onPlayOtherVideo(item);
        }

        @Override
        public void onItemPlayStarted(KdVideoItem item, VideoInfo info) {
            if (mPlayerModuleFacade == null) {
                return;
            }
            mPlayerModuleFacade.dispatchCommand(1, new Object[0]);
        }

        @Override
        public void onVideoListChanged(List<KdVideoItem> list) {
            if (mPlayerModuleFacade == null) {
                return;
            }
            mPlayerModuleFacade.setPlaylist(list);
        }

        @Override
        public void onItemSelected(KdVideoItem itemPosition) {
            if (mPlayerModuleFacade == null) {
                return;
            }
            // Prefers the instance in the recent items with the same media id; if the list is
            // null, empty or has no match, the passed item is played instead.
            List<KdVideoItem> recentVideos = mPlayerModuleFacade.getPlayDataCenter().getRecentItems();
            boolean isRawVideo = false;
            if (recentVideos != null && !recentVideos.isEmpty()) {
                for (KdVideoItem item : recentVideos) {
                    if (TextUtils.equals(itemPosition.getMediaId(), item.getMediaId())) {
                        onPlayOtherVideo(item);
                        isRawVideo = true;
                        break;
                    }
                }
            }
            if (!isRawVideo) {
                onPlayOtherVideo(itemPosition);
            }
        }

        @Override
        public void onFullscreenChanged(boolean isFullscreen) {
            if (mPlayerModuleFacade == null) {
                return;
            }
            // Auto-play of the next item is enabled exactly when fullscreen is on.
            mPlayerModuleFacade.setAutoPlayNextCondition(isFullscreen);
        }

        @Override
        public boolean isPlaying() {
            // Reports playing regardless of the actual player state.
            return true;
        }
    }

    @Override
    public void setFullViewListener(PlayerController.FullViewListener l) {
        fullViewListener = l;
    }


    @Override
    public String getCurrentVideoPlayState() {
        // Returns the same event string that animZoomIn inspects to decide whether the video is
        // playing.
        return mPlayerModuleFacade.getVideoTitle();
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String action, int arg1, int arg2, @Nullable Message msg) {
        // onPrepare does nothing. RePlay and onStart resume digging only when it is not already
        // digging and both daily flags are true.
        switch (action) {
            case "onPrepare":
                break;
            case "RePlay":
            case "onStart":
                if (!digMineralLayout.isDigging()){
                    BbMediaRelation bbMediaRelation=mCardDataItemForPlayer.getEffectiveVideo().getRelation();
                    if (bbMediaRelation.isDailyReadMediaAvailable()
                            &&bbMediaRelation.isDailyDiamondAvailable()){
                        digMineralLayout.resumeDigging();
                    }

                }
                break;
            case "Back":
            case "onPause":
            case "onComplete":
                // Marks the stop so the next onPlayerTipLayerShow is skipped, and pauses digging
                // only if it is running.
                isVideoStop = true;
                if (digMineralLayout.isDigging()) {
                    digMineralLayout.pauseDigging();
                }
                break;
            case "onPlayerTipLayerShow":
                // the first tip layer after a stop does not resume digging
                if(isVideoStop){
                    isVideoStop=false;
                    break;
                }


                // This branch also checks that mCardDataItemForPlayer is non-null before resuming,
                // with the same two daily-flag conditions.
                if (!digMineralLayout.isDigging() && mCardDataItemForPlayer != null) {
                    BbMediaRelation bbMediaRelation=mCardDataItemForPlayer.getEffectiveVideo().getRelation();
                    if (bbMediaRelation.isDailyReadMediaAvailable()
                            &&bbMediaRelation.isDailyDiamondAvailable()){
                        digMineralLayout.resumeDigging();
                    }
                }
                break;
        }
        // Every action, including ones not listed, is passed on to the superclass and its result
        // is returned.
        return super.onPlayerEventSimpleChannel(action, arg1, arg2, msg);
    }
}
