/*
 * Shows the details area under a video player: a header view for the current video, a list of
 * related recommendations and a comment list. The video comes from the PlayDataListener passed to
 * setPlayerDetailsCooperation. setDetailData turns its VideoInfo into mBbMediaItem, and
 * requestData then clears the lists, fetches video info when needed, requests recommendations and
 * binds the header and comment parameters. Player state changes reported to onPlayerStatusChange
 * drive reloads and clearing. videoInfoDataRequestStatus records the video-info fetch and feeds
 * both the tip check and retry.
 */
package com.kg.v1.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.util.Unobfuscatable;
import com.daldevik.module.primaryplayer.PrimaryPlayerCallback;
import com.daldevik.simpleplayer.PlayDataListener;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.view.RefreshListView;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.NewsStatisticsCollector;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.AppContext;
import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.player.model.VideoInfo;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.contract.CommentContract;
import video.perfection.com.playermodule.friends.RecommendAndCommentFragment;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;
import video.perfection.com.playermodule.view.HorizontalPlayerVolumeView;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.UiUtils;

/**
 * Also receives commands from the header view, retry from the tip layer, follow and user clicks,
 * and key events forwarded by the player.
 */
public class KgPlayerDetailsFragment extends RecommendAndCommentFragment
        implements View.OnClickListener
        , Unobfuscatable
        , PrimaryPlayerCallback
        , RefreshListView.PullUpListener
        , HeaderCommandListener
        , CommentContract.CommentView
        , ClickTypeListener
        , CommonPlayerModuleTip.TipCallback {

    /**
     * Used as the log tag and passed as the source tag to NewsStatisticsCollector.
     */
    private static final String TAG = "UIPlayerDetailsFragment";
    /**
     * Found in onCreateView, and dispatchKeyEvent sends volume steps to it, so it must be set
     * before key events arrive.
     */
    private HorizontalPlayerVolumeView mTitleLineSpaceBottom;
    private KgUIPlayerDetailsHeaderView mHeaderView;

    /**
     * Only read in onClick: while true, a click on any view other than the comment input calls
     * requestData(true) instead of opening the comment dialog.
     */
    private boolean isRequestNoData = false;
    /**
     * Source of the current and active VideoInfo through its PlayDataCenter. It is null until
     * setPlayerDetailsCooperation runs, and most readers check for null first.
     */
    private PlayDataListener mPlayerDetailsCooperation;
    /**
     * Set to 1 by resetAndGetNewContent, 2 by requestVideoInfo when a fetch starts, and 3 by
     * requestData when the fetch is skipped; tipCallbackRetry refetches only when it is 4.
     */
    protected int videoInfoDataRequestStatus = 1;
    /**
     * Time in milliseconds of the last click onClick accepted, used for its 300 ms debounce.
     */
    private long lastClickTime;

    /**
     * VideoInfo the page currently shows. requestData and tipCallbackRetry do nothing while it is
     * null, and setDetailData compares against it by reference.
     */
    private VideoInfo mVideoModel;

    @Override
    protected boolean extraTipCheck() {
        // True only for status 3 or higher, so it is false during a reset (1) and while the fetch
        // is in flight (2).
        return videoInfoDataRequestStatus > 2;
    }

    @Override
    protected boolean selfHandleTipLayer() {
        // Tips are driven here directly: showVideoInfoLoading shows the loading tip and
        // cleanAndSilent hides it.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enablePageViewRecord) {
            // Opens detail statistics only when page-view recording is enabled, with 1 and the
            // item known at creation, which may still be null.
            NewsStatisticsCollector.getInstance().openDetail(1, mBbMediaItem, TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super call inflates mView, which the lookup below needs.
        super.onCreateView(inflater, container, savedInstanceState);

        mTitleLineSpaceBottom = (HorizontalPlayerVolumeView) mView.findViewById(R.id.title_line_space_bottom);

        // A listener set before view creation seeds the page with its current video, and
        // onViewCreated then loads data for it.
        if (null != mPlayerDetailsCooperation) {
            mVideoModel = mPlayerDetailsCooperation.getPlayDataCenter().getCurrentVideo();
            setDetailData(mVideoModel);
        }

        return mView;
    }

    @Override
    protected boolean needReleativBlockLine() {
        return false;
    }

    @Override
    protected void lookMore(CardDataItemForPlayer itemForPlayer, CardEvent cardInfo) {
        super.lookMore(itemForPlayer, cardInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores page 43 on every resume so later statistics are attributed to this page.
        PopularConfig.getInstance().index = getPageDef();
        if (enablePageViewRecord) {
            // Paired with onPause, which clears the same flag.
            PlayerStatisticsCollector.getInstance().setFullscreen(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (enablePageViewRecord) {
            PlayerStatisticsCollector.getInstance().setFullscreen(false);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The header is inflated and added to the list once. On first creation it is bound only to
        // a playable item; on later calls it is rebound to any non-null item.
        if (mHeaderView == null) {
            mHeaderView = (KgUIPlayerDetailsHeaderView) LayoutInflater.from(getContext())
                    .inflate(R.layout.kg_v1_player_details_header_view, null);
            mHeaderView.setCallback(this);
            mListView.getRefreshableView().addHeaderView(mHeaderView, null, true);
            if (mBbMediaItem != null && mBbMediaItem.isPlayValid()) {
                mHeaderView.bindItem(mBbMediaItem, KgPlayerDetailsFragment.this);
            }
        } else {
            if (mBbMediaItem != null) {
                mHeaderView.bindItem(mBbMediaItem, KgPlayerDetailsFragment.this);
            }
        }
        view.findViewById(R.id.movie_operation_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches video info only when there is no item or it is not playable; otherwise
        // requestData marks the fetch skipped with status 3.
        requestData(mBbMediaItem == null || !mBbMediaItem.isPlayValid());
    }

    @Override
    protected boolean canRequestData() {
        return false;
    }

    @Override
    public void resetAndGetNewContent(boolean onlyCurrent) {
        // onlyCurrent chooses getCurrentVideo; otherwise getActiveVideo is used. A missing
        // listener, data center or video only logs and returns, leaving all state unchanged.
        VideoInfo videoInfo = null;
        if (null != mPlayerDetailsCooperation) {
            PlayDataCenter dataCenter = mPlayerDetailsCooperation.getPlayDataCenter();
            if (null != dataCenter) {
                if (onlyCurrent) {
                    videoInfo = dataCenter.getCurrentVideo();
                } else {
                    videoInfo = dataCenter.getActiveVideo();
                }
            }
        }

        if (videoInfo == null) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "obj v ,videoMode is null = " + (videoInfo == null) + "; equals ignore");
            }
            return;
        }

        // Reset to 1 before requestData, so extraTipCheck is false until requestData moves it to 2
        // or 3.
        videoInfoDataRequestStatus = 1;
        setDetailData(videoInfo);

        if (null != mListView) {
            // Ends any pull-to-refresh indicator before the reload starts.
            mListView.onRefreshComplete();
        }

        requestData(mBbMediaItem == null || !mBbMediaItem.isPlayValid());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued worker messages so none run after the views are gone.
        mWorkerHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.kg_v1_play_details_fragment;
    }

    @Override
    public boolean showVideoInfoLoading(VideoInfo viModel) {
        // A detached fragment reports true without touching any view.
        if (!isAdded()) {
            return true;
        }
        if (viModel == null || mBbMediaItem == null ||
                !TextUtils.equals(mBbMediaItem.getMediaId(), viModel.getVideoId())) {
            if (mTips != null) {
                mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
            }
            resetListView();
            return true;
        }
        return false;
    }


    @Override
    public boolean allowAutoPlayNextVideo() {
        // Never lets the player move on to the next video by itself.
        return false;
    }

    @Override
    public void onShowOrHidePlayerDetails(boolean show) {

    }


    @Override
    public void onPlayerStatusChange(int state) {
        // States 0 and 3 sync the detail data to the active video, and 3 also starts reading
        // statistics. States 0 and 5 may reload the page, and 6 clears it.
        if (state == 0 || state == 3) {
            setDetailData(getCurrentPlayVideoModel());
            if (state == 3 && enablePageViewRecord) {
                NewsStatisticsCollector.getInstance().startReading(mBbMediaItem, TAG);
            }
        }
        if (state == 0 || 5 == state) {

            // Stays true when the listener exists and is either not playing or playing while
            // PlayModeManager is in mode 2. For example, state 5 while paused reloads from the
            // active video. In state 0, setDetailData above already stored that VideoInfo, so the
            // one inside resetAndGetNewContent returns early but requestData still runs.
            boolean resumeBasePlayState = true;
            if (null != mPlayerDetailsCooperation) {
                if (!mPlayerDetailsCooperation.isPlaying()) {
                    UiUtils.isLandscape(AppContext.getContext());
                } else if (PlayModeManager.getInstance().getMode() == 2) {
                    UiUtils.isLandscape(AppContext.getContext());
                } else {
                    resumeBasePlayState = false;
                }
            } else {
                resumeBasePlayState = false;
            }
            if (resumeBasePlayState && isAdded()) { //刷新界面
                resetAndGetNewContent(false);
            }
        }

        if (state == 6) {
            // Dropping both models makes requestData and tipCallbackRetry return early until new
            // video data arrives.
            mVideoModel = null;
            mBbMediaItem = null;
            cleanAndSilent();
        }
    }

    /**
     * Empties the comment and related lists, resets the header and hides any tip, without issuing
     * requests.
     */
    private void cleanAndSilent() {
        cleanCommentAndReletiveDatas();
        if (null != mHeaderView) {
            mHeaderView.reset();
        }
        if (null != mTips) {
            mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);
        }
    }


    @Override
    public void onShowAdWebView() {

    }

    @Override
    public void setPlayerDetailsCooperation(PlayDataListener mPlayerDetailsCooperation) {
        // Must be set before onCreateView for the page to load its first video from it.
        this.mPlayerDetailsCooperation = mPlayerDetailsCooperation;
    }

    @Override
    public boolean keyBack() {
        // Back handling is delegated to the base onBackPressed.
        return super.onBackPressed();
    }

    @Override
    public void tipCallbackRetry() {
        // With no video there is nothing to retry.
        if (mVideoModel == null) {
            return;
        }
        // After the base retry, only the parts whose status is 4 are refetched, video info and
        // recommendations each on its own.
        super.tipCallbackRetry();
        if (videoInfoDataRequestStatus == 4) {
            requestVideoInfo(mVideoModel.getVideoId());
        }
        if (recommendDataRequestStatus == 4) {
            requestRecommend(mVideoModel.getVideoId());
        }
    }

    @Override
    public int simpleCommandFromHeaderView(int type) {
        switch (type) {
            case COMMAND_SHARE:
                if (mBbMediaItem != null) {
                    StatisticsManager.reportShareClick(mBbMediaItem.getStatisticFromSource(), mBbMediaItem);
                }
                ShareBean shareBean = ShareBean.translateFromPerfectVideo(mBbMediaItem, 29);
                UserServiceProxy.getInstance().showShareDialog(getActivity(), shareBean);
                break;
            case COMMAND_SHARE_FACEBOOK:
                if (mBbMediaItem != null) {
                    StatisticsManager.reportShareClick(mBbMediaItem.getStatisticFromSource(), mBbMediaItem);
                }
                ShareBean fbBean = ShareBean.translateFromPerfectVideo(mBbMediaItem, 29);
                UserServiceProxy.getInstance().shareFacebook(getActivity(), fbBean);
                break;
            case COMMAND_SHARE_WECHAT:
                if (mBbMediaItem != null) {
                    StatisticsManager.reportShareClick(mBbMediaItem.getStatisticFromSource(), mBbMediaItem);
                }
                ShareBean wxBean = ShareBean.translateFromPerfectVideo(mBbMediaItem, 29);
                UserServiceProxy.getInstance().shareWechat(getActivity(), wxBean);
                break;
            case COMMAND_SHARE_QQ:
                if (mBbMediaItem != null) {
                    StatisticsManager.reportShareClick(mBbMediaItem.getStatisticFromSource(), mBbMediaItem);
                }
                ShareBean groupBean = ShareBean.translateFromPerfectVideo(mBbMediaItem, 29);
                UserServiceProxy.getInstance().shareQq(getActivity(), groupBean);
                break;
            case COMMAND_HEADER_CLICK:
                // Opening the player needs the item's user, whose id is passed along with the
                // video and content ids.
                if (mBbMediaItem != null && mBbMediaItem.getUserBasic() != null) {
                    ModuleProxy.getInstance().startPlayer(getActivity(), mBbMediaItem.getUserBasic().getUserId(),
                            mBbMediaItem.getVideoId(), mBbMediaItem.getContentId());
                }
                break;
            // Favorite and unfavorite need the item and its user. They report op "1" or "2" with
            // the boolean flag flipped.
            case COMMAND_FAVORITE:
                if (mBbMediaItem != null && mBbMediaItem.getUserBasic() != null) {
                    mSquareOptModel.markFavorite(mBbMediaItem.getVideoId(), mBbMediaItem.getUserBasic().getUserId());
                    HashMap<String, String> p = new HashMap<>();
                    // The page value is getPageDef, so it is always "43".
                    p.put("page", String.valueOf(getPageDef()));
                    p.put("source", String.valueOf(mBbMediaItem.getStatisticFromSource()));
                    p.put("video_id", mBbMediaItem.getVideoId());
                    p.put("content_id", mBbMediaItem.getContentId());
                    p.put("op", "1");
                    StatisticsManager.reportFavoriteClick(p, true, false);
                }
                break;
            case COMMAND_UNFAVORITE:
                if (mBbMediaItem != null && mBbMediaItem.getUserBasic() != null) {
                    mSquareOptModel.unmarkFavorite(mBbMediaItem.getVideoId(), mBbMediaItem.getUserBasic().getUserId());
                    HashMap<String, String> p = new HashMap<>();
                    p.put("page", String.valueOf(getPageDef()));
                    p.put("source", String.valueOf(mBbMediaItem.getStatisticFromSource()));
                    p.put("video_id", mBbMediaItem.getVideoId());
                    p.put("content_id", mBbMediaItem.getContentId());
                    p.put("op", "2");
                    StatisticsManager.reportFavoriteClick(p, false, false);
                }
                break;
            case COMMAND_COMMENT:
                // Opens the comment input with no target comment and 1, the same call onClick
                // makes.
                showInputCommentDialog(null, 1);
                break;
        }
        return 0;
    }

    @Override
    public void onGetHotComment(String videoId, List<CommentBean> data) {

    }

    @Override
    public void onVideoInfo(String videoId, KdVideoItem item) {
        // A null item is ignored, leaving the current item in place.
        if (item == null) {
            return;
        }
        mBbMediaItem = item;
        // The fetched item is re-tagged with this page's source 43 before it is used.
        mBbMediaItem.setStatisticFromSource(getPageDef());
        command2Page(2);
        // Header and comment parameters are bound only for a playable item, with false as the
        // third flag, where requestData passes true.
        if (mBbMediaItem != null && mBbMediaItem.isPlayValid()) {
            mHeaderView.bindItem(mBbMediaItem, KgPlayerDetailsFragment.this);
            setParamsForComment(mBbMediaItem.
                    getVideoId(), mBbMediaItem.getContentId(), false, mBbMediaItem.getLogo(), mBbMediaItem.getUserId());
        }

    }


    @Override
    public boolean isNeedClientShow() {
        return true;
    }

    @Override
    public int getPageDef() {
        // Page id used for PopularConfig, item sources and favorite statistics.
        return 43;
    }


    @Override
    public void checkCommentPosition() {

    }

    @Override
    public void requestExecuteLoadingMore() {
        // Skips while the comment status is 2, so pulling up during a load does not start another.
        if (commentDataRequestStatus == 2) {
            return;
        }
        loadCommentData();
    }

    @Override
    public void onReduceVideoComment(String videoId, boolean suc) {

    }

    @Override
    public void onLoadCommentHeaderOk(CardDataItemForPlayer cardData) {
        super.onLoadCommentHeaderOk(cardData);
    }

    @Override
    public void bindRefreshListPullListener(RefreshListView.PullListener pullListener) {
    }

    @Override
    public void setCommentDetailIdShowLater(String commentId) {

    }

    @Override
    public boolean shouldAbortInterceptKeyUpKeyDown(KeyEvent e) {
        // True means the key was consumed; only the two volume keys are consumed.
        return dispatchKeyEvent(e);
    }

    /**
     * Volume down moves the volume view one step down (-1) and volume up one step up (+1); the
     * event action is not checked.
     */
    private boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mTitleLineSpaceBottom.adjustVolume(-1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mTitleLineSpaceBottom.adjustVolume(1);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 300 ms of the last accepted one are dropped. With the last at 1000, a
        // click at 1250 is ignored and one at 1300 is accepted, since 300 is not less than 300.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The comment input view always opens the dialog. Any other view re-requests data while
        // isRequestNoData is set, and otherwise opens the dialog too.
        if (v.getId() == R.id.player_module_player_input_comment_tx) {
            if (mBbMediaItem != null) { // 统计点击评论输入
                KdVideoItem mediaItemInfo = mBbMediaItem;
                StatisticsManager.reportCommentInputClick(mediaItemInfo.getVideoId(), mediaItemInfo.getContentId(), 29);
            }
            showInputCommentDialog(null, 1);
        } else {
            if (isRequestNoData) {
                requestData(true);
            } else {
                showInputCommentDialog(null, 1);
            }
        }

    }

    @Override
    public void onClickType(int type) {
        // Type 1 subscribes and type 2 shows user info; other types are ignored.
        switch (type) {
            case 1:
                executeSubscribe();
                break;
            case 2:
                showUserInfo();
                break;
        }
    }

    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        // Only follow changes for the shown video's user update the page.
        if (mBbMediaItem != null && TextUtils.equals(event.getUserId(), mBbMediaItem.getUserId())) {
            updateFollowUiPreview(event.isFollowed());
        }
    }

    @Override
    protected void updateFollowUiPreview(boolean followed) {
        super.updateFollowUiPreview(followed);
        if (mHeaderView != null) {
            // The header's user area is enabled exactly when the user is followed.
            mHeaderView.setUserInfoAreaEnabled(followed);
        }
    }

    @Override
    public void onGetRelativeVideos(List<CardDataItemForPlayer> items, List<RecommendAdStyle> rAdStyles, boolean useNetData) {
        // A non-null list, even an empty one, sends a statistic with its size when an item is
        // shown, then hides the header divider.
        super.onGetRelativeVideos(items, rAdStyles, useNetData);
        if (items != null) {
            if (mBbMediaItem != null) {
                new StatisticBuilder().addParam("video_id", mBbMediaItem.getVideoId())
                        .addParam("relativeCount", items.size())
                        .setEventName("recommend_relative_content")
                        .sendCache();
            }
            mHeaderView.setDividerVisible(false);
        }
    }

    @Override
    protected void cardEventPlay(CardDataItemForPlayer cd_type, CardEvent cardEvent) {
        // Media type 1 plays inside this page; every other type goes to the base handling.
        if (cd_type.getEffectiveVideo().getMediaType() == 1) {
            requestPlayInCurrentPage(cd_type, cardEvent);
        } else {
            super.cardEventPlay(cd_type, cardEvent);
        }
    }

    /**
     * Switches the page to the card's video when the header exists: it replaces both models,
     * rebinds and shows the divider, then reloads with requestData. The listener is then told
     * through onItemPlayEnded, with the card's item and the converted VideoInfo.
     */
    protected void requestPlayInCurrentPage(CardDataItemForPlayer cd_type, CardEvent cardEvent) {
        if (cd_type.getEffectiveVideo() != null) {
            VideoInfo videoInfo = PlaybackHelper.convertVideoItem(true, cd_type.getEffectiveVideo());
            if (mHeaderView != null) {
                mBbMediaItem = cd_type.getEffectiveVideo();
                mVideoModel = videoInfo;
                mHeaderView.bindItem(mBbMediaItem, KgPlayerDetailsFragment.this);
                mHeaderView.setDividerVisible(true);
                requestData(mBbMediaItem == null || !mBbMediaItem.isPlayValid());
            }
            mPlayerDetailsCooperation.onItemPlayEnded(cd_type.getEffectiveVideo(), videoInfo);
        }
    }


    /**
     * Returns the data center's active video, or null when no listener is set.
     */
    private VideoInfo getCurrentPlayVideoModel() {
        if (null != mPlayerDetailsCooperation) {
            PlayDataCenter dataCenter = mPlayerDetailsCooperation.getPlayDataCenter();
            return dataCenter.getActiveVideo();
        }
        return null;
    }

    private void setDetailData(VideoInfo detailModel) {
        // A null model is ignored.
        if (detailModel != null) {
            // The same VideoInfo instance returns early, so repeated state callbacks do not
            // rebuild the item.
            if (mVideoModel == detailModel) {
                return;
            }
            mVideoModel = detailModel;
            // Without an attached item, a bare KdVideoItem is made with only the video id and
            // source 43. Otherwise one is constructed from the attached item and keeps the model's
            // own source.
            if (mVideoModel.getKdMediaItem() == null) {
                mBbMediaItem = new KdVideoItem();
                mBbMediaItem.setVideoId(mVideoModel.getVideoId());
                mBbMediaItem.setStatisticFromSource(getPageDef());
            } else {
                mBbMediaItem = new KdVideoItem(mVideoModel.getKdMediaItem());
                mBbMediaItem.setStatisticFromSource(mVideoModel.getStatisticFromSource());
            }
        }
    }

    private void requestData(boolean actionRequestVideo) {
        // Without a model nothing can be requested, so the call only logs.
        if (mVideoModel == null) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "videoMode is null !!!");
            }
            return;
        }
        // Old comments and related videos are cleared before the new requests start.
        cleanCommentAndReletiveDatas();

        if (actionRequestVideo) {
            requestVideoInfo(mVideoModel.getVideoId());
        } else {
            videoInfoDataRequestStatus = 3;
        }
        // Recommendations are requested on every call, whether or not video info is fetched.
        requestRecommend(mVideoModel.getVideoId());
        // With an item, command2Page(2) runs, the header is rebound and comment parameters are set
        // with true as the third flag.
        if (mBbMediaItem != null) {
            command2Page(2);
            if (null != mHeaderView) {
                mHeaderView.bindItem(mBbMediaItem, KgPlayerDetailsFragment.this);
            }
            setParamsForComment(mBbMediaItem.
                    getVideoId(), mBbMediaItem.getContentId(), true, mBbMediaItem.getLogo(), mBbMediaItem.getUserId());
        }
    }

    /**
     * Called with the current model's video id by requestData and by tipCallbackRetry.
     */
    private void requestVideoInfo(String nid) {
        // Status 2 is set before the request starts. addRxDestroy receives the subscription
        // returned by mSquareOptModel.fetchVideoInfo.
        videoInfoDataRequestStatus = 2;
        super.addRxDestroy(mSquareOptModel.fetchVideoInfo(nid));
    }

}
