/*
 * Builds the list for a video's detail page, where related-video cards and comment cards share one
 * adapter, and handles the favorite, comment, share, follow and web-page buttons around it.
 * requestRecommend asks the VideoDetailModel for related videos, and the model reports back
 * through this class as its VideoDetailListener (onGetRelativeVideos, onFavorite, onFollow).
 * onGetRelativeVideos shows at most MAX_PREVIEW_ITEM_COUNT items at first and keeps the rest
 * pending until the user asks for more or comments turn out to be empty. The two request-status
 * fields, recommendDataRequestStatus and commentDataRequestStatus, decide which retry or empty tip
 * checkTip shows. EventBus events update the favorite and comment counts, and WorkerHandler runs
 * the delayed scroll, input-dialog and client-show steps.
 */
package video.perfection.com.playermodule.friends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import lab.com.commonview.pulltorefresh.PullToRefreshListView;
import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.NewsStatisticsCollector;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;

import video.perfection.com.commonbusiness.card.CardAdapter;
import video.perfection.com.commonbusiness.eventindex.CommentEvent;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.db.PageViewInfo;
import video.perfection.com.commonbusiness.model.db.PageViewInfo_Table;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.clientshow.ClientShowHelper;
import video.perfection.com.playermodule.comment.AbsCommentFragment;
import video.perfection.com.playermodule.comment.BbCommentDetailsFragment;
import video.perfection.com.playermodule.comment.CommentCallback;
import video.perfection.com.playermodule.comment.CommentPageScrollListener;
import video.perfection.com.playermodule.detail.VideoDetailModel;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.friends.view.SwitchWebButton;
import video.perfection.com.playermodule.player.PlayerCardTypes;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.ad.CardAdMixer;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;

public abstract class RecommendAndCommentFragment extends AbsCommentFragment implements VideoDetailModel.VideoDetailListener, SwitchWebButton.OnSelectListener {
    /**
     * Static, so one value is shared by every instance; the first of onGetRelativeVideos (once
     * comments have been requested) or onLoadCommentOk (with a non-empty list) to see it set
     * clears it and acts on it.
     */
    public static boolean needScrollToCommentArea;
    protected final String FragmentTag_commentDetails = "FragmentTag_combination_commentDetails";
    /**
     * At most this many related items are added with the first batch; the rest go into a separate
     * list held by replaceCards until insertPendingCards puts it in place of the type 29 card.
     */
    public static final int MAX_PREVIEW_ITEM_COUNT = 5;
    /**
     * Tag given to the bottom retry action in onViewCreated; onBottomTipClick and checkTip compare
     * against it to tell the related-video retry apart from the comment "retry".
     */
    public static final String Click_Reletive_Data = "relative_data";
    /**
     * What values for WorkerHandler; handleMessageImpl switches on them.
     */
    private static final int MSG_SCROLL_TO_COMMENT = 200;
    private static final int MSG_SHOW_COMMENT_INPUT_DIALOG = 201;
    private static final int MSG_CLIENT_SHOW_ON_SCROLL_IDLE = 202;
    private CardAdapter<CardDataItemForPlayer, CardEvent> mCardAdapterForPlayer;
    /**
     * Read together with needScrollToCommentArea and cleared in onGetRelativeVideos.
     */
    private boolean needScrollToCommentAreaToPos = false;
    private ClientShowHelper mClientShowHelper;
    private CommentCallbackImpl mCommentCallbackImpl;
    /**
     * Request states as this class sets them: 1 after a reset, 2 while a request is running, 3
     * after a successful request, 4 after a failed one.
     */
    protected int recommendDataRequestStatus = 1;
    /**
     * Set after scrollToComment has jumped to a comment and cleared by the reset methods;
     * onClickCommentButton uses it to make the comment button go back to the top on a second
     * press.
     */
    private boolean isCommentAreaScroll;
    protected boolean enablePageViewRecord = false;
    protected boolean enbaleTopOrignWebTitle = false;
    private SwitchWebButton button;
    protected final String FragmentTag_Web_Details = "FragmentTag_combination_web";
    /**
     * Holds only a weak reference to this fragment, so delayed messages are dropped once the
     * fragment is gone or no longer added.
     */
    protected Handler mWorkerHandler = new WorkerHandler(this);
    /**
     * Set by showOrignDetailPage to the mode last chosen through the SwitchWebButton.
     */
    protected boolean isWebPageMode = false;
    @BindView(R.id.movie_like_tx) protected TextView movie_like_tx;
    @BindView(R.id.movie_comment_tx) protected TextView movie_comment_tx;
    @BindView(R.id.movie_favorite_img) protected ImageView movie_like_img;
    protected KdVideoItem mBbMediaItem;
    protected PageViewInfo mPageViewInfo;
    protected VideoDetailModel mSquareOptModel;

    /**
     * Shows the web/original switch only when the item has a non-empty origin display URL, and
     * wires its selection back to onSelect; returns whether the switch is shown. Without such a
     * URL the switch is hidden, but only if it was found in an earlier call.
     */
    public boolean judgeIfWebTitleNeeded(View contentView) {
        if(mBbMediaItem != null && mBbMediaItem.getBasic() != null && !TextUtils.isEmpty(mBbMediaItem.getBasic().getOriginDisplayUrl())){
            enbaleTopOrignWebTitle = true;
            button = (SwitchWebButton)contentView.findViewById(R.id.top_title);
            button.setVisibility(View.VISIBLE);

            if (button != null) {
                button.setLinstener(this);
            }
            return true;
        }else {
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommentCallbackImpl = new CommentCallbackImpl();
        if (isNeedClientShow()) {
            // The host lets the helper read the list's visible range and children; item count is
            // the number of visible child views, not the adapter size.
            mClientShowHelper = new ClientShowHelper(getPageDef(), new ClientShowHelper.ShowHost() {
                @Override
                public boolean isShowable(int cardType) {
                    // Card types 24 to 28 count as showable; checking one also marks the page's
                    // view end in the statistics collector the first time.
                    boolean showable = isNewsCardType(cardType);
                    if (!NewsStatisticsCollector.getInstance().isViewEnd() && showable) {
                        NewsStatisticsCollector.getInstance().setViewEnd(true);
                    }
                    if (!NewsStatisticsCollector.getInstance().isViewCommented()) {
                        // A follow-type card reaching this check marks the page as comment-viewed
                        // in the statistics, once.
                        if (PlayerCardTypes.isFollowType(cardType)) {
                            NewsStatisticsCollector.getInstance().setViewCommented(true);
                        }
                    }
                    return showable;
                }

                @Override
                public int getFirstVisiblePosition() {
                    return baseListView == null ? 0 : baseListView.getFirstVisiblePosition();
                }

                @Override
                public int getLastVisiblePosition() {
                    return baseListView == null ? 0 : baseListView.getLastVisiblePosition();
                }

                @Override
                public View getChildAt(int idx) {
                    return baseListView == null ? null : baseListView.getChildAt(idx);
                }

                @Override
                public boolean isResumed() {
                    // The helper treats the page as resumed whenever client show is enabled,
                    // independent of the fragment's real lifecycle state.
                    return isNeedClientShow();
                }

                @Override
                public int getItemCount() {
                    return baseListView == null ? 0 : baseListView.getChildCount();
                }

                @Override
                public View getRootView() {
                    return null;
                }
            });
        }
        // A subclass may provide the model before this point; either way the listener is reset
        // here so callbacks reach this fragment.
        if (mSquareOptModel == null)
            mSquareOptModel = new VideoDetailModel();
        mSquareOptModel.setListener(this);
    }

    @Override
    protected boolean selfHandleTipLayer() {
        return false;
    }

    protected boolean needReleativBlockLine() {
        return true;
    }

    @Override
    protected void onBindAdapter2View(CardAdapter<CardDataItemForPlayer, CardEvent> adapter) {
        // Keeps the adapter typed for player cards before the parent binds it to the list.
        mCardAdapterForPlayer = adapter;
        super.onBindAdapter2View(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // On restore, a comment-details page recreated from saved state is removed, so
        // onRequestShowCommentDetails builds a new one later instead of using a leftover.
        if (savedInstanceState != null) {
            FragmentManager oldFM = getChildFragmentManager();
            Fragment oldDetails = oldFM.findFragmentByTag(FragmentTag_commentDetails);
            if (oldDetails instanceof BbCommentDetailsFragment) {
                BbCommentDetailsFragment oldTmp = (BbCommentDetailsFragment) oldDetails;
                FragmentTransaction ft = oldFM.beginTransaction();
                ft.remove(oldTmp);
                ft.commitAllowingStateLoss();
            }
        }
        // Records the visit before the parent builds the view.
        checkViewed();
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    /**
     * Looks up the PageViewInfo row for this video asynchronously with DBFlow: no row means a new
     * row is saved with viewed set, an existing unviewed row is updated, and a row already marked
     * viewed is left alone. Nothing happens when mBbMediaItem is null.
     */
    protected void checkViewed() {
        if (mBbMediaItem != null) {
            SQLite.select().from(PageViewInfo.class).where(PageViewInfo_Table.pid.eq(mBbMediaItem.getVideoId())).async().querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<PageViewInfo>() {
                @Override
                public void onSingleQueryResult(QueryTransaction task, @Nullable PageViewInfo tResult) {
                    // This local name hides the field of the same name; the field is not assigned
                    // here.
                    PageViewInfo mPageViewInfo = tResult;
                    if (mPageViewInfo == null) {
                        mPageViewInfo = new PageViewInfo();
                        mPageViewInfo.pageId = mBbMediaItem.getVideoId();
                        mPageViewInfo.viewed = true;
                        mPageViewInfo.async().save();
                    } else if (!mPageViewInfo.viewed) {
                        mPageViewInfo.viewed = true;
                        mPageViewInfo.async().update();
                    }
                }
            }).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mClientShowHelper != null)
            mClientShowHelper.onResume();
        // Publishes this page's id to PopularConfig each time the page resumes, so other code
        // reading the index sees the page now in front.
        PopularConfig.getInstance().index = getPageDef();
        // Reading time is tracked only when a subclass turns enablePageViewRecord on, with resume,
        // pause and end keyed by TAG.
        if(enablePageViewRecord){
            NewsStatisticsCollector.getInstance().resumeReading(TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mClientShowHelper != null)
            mClientShowHelper.onPause();
        if(enablePageViewRecord){
            NewsStatisticsCollector.getInstance().pauseReading(TAG);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(enablePageViewRecord){
            NewsStatisticsCollector.getInstance().endReading(TAG);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same CommentCallbackImpl serves as comment callback and page-scroll listener here
        // and is also handed to the details page.
        setCommentFragmentCallback(mCommentCallbackImpl);
        setOnCommentPageScrollListener(mCommentCallbackImpl);
        // The retry action carries Click_Reletive_Data, so tapping it re-requests related videos
        // through onBottomTipClick.
        registerBottomExcepAction(R.string.kg_fetch_data_failed_click_retry, Click_Reletive_Data);
        updateUIForFav();
        updateUIComment();
        showDebugInfo(mBbMediaItem, null);
        monitorViewPos();
    }

    protected void monitorViewPos() {
        PullToRefreshListView listView = mListView;
    }

    @Override
    protected void onBottomTipClick(View v, Object tag) {
        super.onBottomTipClick(v, tag);
        // Only the related-data tag triggers a new request; other tags are left to the parent.
        if (TextUtils.equals(String.valueOf(tag), Click_Reletive_Data)) {
            requestRecommend(mBbMediaItem.getVideoId());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true and hides the comment-details page when it is showing, so back closes that
        // page first; otherwise returns false and leaves the back press to the caller.
        BbCommentDetailsFragment detailsFragment = (BbCommentDetailsFragment) findFragmentByTag(this, FragmentTag_commentDetails);
        if (detailsFragment != null && !detailsFragment.isHidden()) {
            detailsFragment.hideSelf();
            return true;
        }
        return false;
    }

    public void updateUIForFav() {
        // A count of zero empties and hides the text; any other value is clamped to at least 0
        // before formatting, so a count of -1 is shown as 0.
        int count = mBbMediaItem != null && mBbMediaItem.getStat() != null ? mBbMediaItem.getStat().getFavoriteNum() : 0;
        if (movie_like_tx == null)
            return;

        movie_like_tx.setText(count == 0 ? "" : CommonTextUtils.padTwoDigits(Math.max(0, count)));
        movie_like_tx.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

        if (movie_like_img == null)
            return;

        // The icon's selected state follows the relation's favorite flag, false when the item or
        // its relation is missing.
        boolean isFavorite = mBbMediaItem != null && mBbMediaItem.getRelation() != null && mBbMediaItem.getRelation().isFavorite();
        movie_like_img.setSelected(isFavorite);
    }

    public void updateUIComment() {
        int count = mBbMediaItem != null && mBbMediaItem.getStat() != null ? mBbMediaItem.getStat().getCommentNum() : 0;
        if (movie_comment_tx == null)
            return;

        movie_comment_tx.setText(count == 0 ? "" : CommonTextUtils.padTwoDigits(Math.max(0, count)));
        movie_comment_tx.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.movie_comment_container_area)
    void onClickCommentButton() {
        // With no card found by id 2 the input dialog opens; otherwise the button toggles: the
        // first press jumps to the comments, the next one (isCommentAreaScroll true) or a missing
        // position goes back to the top.
        if (mCardAdapter.findById(2) == null) {
            showInputCommentDialog(null, 1);
        } else {
            int pos = findCommentInitialPosition(false, null);
            if (isCommentAreaScroll || pos < 0)
                resetSelectionFromTop();
            else
                scrollToComment(null);
        }
    }

    @Override
    protected void command2Page(int command) {
        // Commands 4 and 9 are the same numbers passed as action codes before login in
        // onClickLikeButton and executeSubscribe; command 2 refreshes both counters.
        switch (command) {
            case 4:
                onClickLikeButton(movie_like_tx);
                break;
            case 2:
                updateUIComment();
                updateUIForFav();
                break;
            case 9:
                executeSubscribe();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.movie_favorite_container_area)
    void onClickLikeButton(View view) {
        if (view != null)
            AnimUtils.playScaleIn(view);
        if(!PlaybackHelper.canPlayWithoutNetwork()){
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            // When not logged in, a listener with action code 4 is registered before login starts,
            // and the method returns without changing the favorite.
            UserServiceProxy.getInstance().addListener(new UserServiceProxy.RequestOptions().setRequestCode(0).setPageDef(getPageDef()).setActionCode(4));
            UserServiceProxy.getInstance().startLoginWithAccount(getActivity(), "login_from_like", LoginStrategy.LIKE);
            return;
        }
        KdVideoItem detailInfo = mBbMediaItem;
        BbMediaRelation relation = mBbMediaItem.getRelation();
        // A missing relation is created and stored on the item so later events and clicks see the
        // same object.
        if (relation == null) {
            relation = new BbMediaRelation();
            mBbMediaItem.setRelation(relation);
        }
        if (relation != null) {
            // Unmark when the item is already a favorite, mark otherwise; an absent uploader id is
            // sent as an empty string. The favorite flag itself is changed later in
            // onFavoriteEvent.
            if (relation.isFavorite())
                addRxDestroy(mSquareOptModel.unmarkFavorite(detailInfo.getVideoId(), (detailInfo.getUserBasic() == null || detailInfo.getUserBasic().getUserId() == null) ? "" : detailInfo.getUserBasic().getUserId()));
            else
                addRxDestroy(mSquareOptModel.markFavorite(detailInfo.getVideoId(), (detailInfo.getUserBasic() == null || detailInfo.getUserBasic().getUserId() == null) ? "" : detailInfo.getUserBasic().getUserId()));
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(getPageDef()));
        params.put("source", String.valueOf(detailInfo.getStatisticFromSource()));
        params.put("video_id", detailInfo.getVideoId());
        params.put("content_id", detailInfo.getContentId());
        // This method does not change the relation, so op is "2" when the item was a favorite
        // before the click (unmarking) and "1" when it was not.
        params.put("op", relation.isFavorite() ? "2" : "1");
        StatisticsManager.reportFavoriteClick(params, relation.isFavorite(), false);
    }

    @OnClick(R.id.movie_share_img)
    void onClickShareButton(View view) {
        AnimUtils.playScaleIn(view);
        ShareBean shareBean = ShareBean.translateFromPerfectVideo(mBbMediaItem, mBbMediaItem.getStatisticFromSource());
        // Marks the share as coming from position 2 of this page before the dialog opens.
        shareBean.fromPos = 2;
        UserServiceProxy.getInstance().showShareDialog(getActivity(), shareBean);
    }

    @Override
    public void onFavorite(String newId, String oldId, boolean isFavorited, boolean success) {
        if (success) {
            int num = mBbMediaItem != null && mBbMediaItem.getStat() != null ? mBbMediaItem.getStat().getFavoriteNum() : 0;
            UserManager.getInstance().updateFavoriteNum(isFavorited, oldId);
            TopicEvent event = new TopicEvent(newId, getPageDef(), isFavorited, num);
            event.title = oldId;
            EventBus.getDefault().post(event);
        } else {
            DialogFactory.getInstance().showMessage(AppContext.getContext(), getResources().getString(R.string.player_module_opt_fail));
        }
    }

    @Subscribe
    public void onFavoriteEvent(TopicEvent e) {
        BbMediaRelation relation = mBbMediaItem.getRelation();
        if (relation == null) {
            relation = new BbMediaRelation();
            mBbMediaItem.setRelation(relation);
        }
        NewsStatisticsCollector.getInstance().setFavorited(e.checked);
        if (mBbMediaItem.getStat() != null && relation.isFavorite() != e.checked) {
            mBbMediaItem.getStat().increaseOrDecreaseFavorNum(e.checked);
            relation.setFavorite(e.checked);
        }
        updateUIForFav();
    }

    @Subscribe
    public void onPostCommentEvent(CommentEvent e) {
        NewsStatisticsCollector.getInstance().setCommented(true);
        if (e != null && e.getComment() != null && mBbMediaItem != null) {
            if (mBbMediaItem.getStat() != null) {
                mBbMediaItem.getStat().setCommentNum(mBbMediaItem.getStat().getCommentNum() + 1);
                updateUIComment();
            }
        }
    }

    private void onRequestExitCommentDetails() {
        BbCommentDetailsFragment detailsFragment = (BbCommentDetailsFragment) findFragmentByTag(this, FragmentTag_commentDetails);
        if (detailsFragment != null && !detailsFragment.isHidden()) {
            detailsFragment.hideSelf();
        }
    }

    /**
     * Reuses the tagged details fragment by showing it, or creates it in the comment container;
     * the bottom animations are set before replace or show so they apply to that step. The clicked
     * card's comment gives the comment and user ids.
     */
    private void onRequestShowCommentDetails(CardDataItemForPlayer cardData, String mediaId, String contentId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BbCommentDetailsFragment df = (BbCommentDetailsFragment) findFragmentByTag(this, FragmentTag_commentDetails);
        ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
        if (df == null) {
            df = new BbCommentDetailsFragment();
            ft.replace(R.id.player_detail_comment_container, df, FragmentTag_commentDetails);
        } else {
            ft.show(df);
        }
        CommentBean desComment = cardData.getComment();
        df.setCommentParams(mediaId, contentId, desComment.getCmtId(), desComment.getUserId());
        df.setCommentFragmentCallback(mCommentCallbackImpl);
        ft.commitAllowingStateLoss();
    }

    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_SCROLL_TO_COMMENT:
                // A message object is turned into a comment id to scroll to; without one the list
                // scrolls to the start of the comments.
                if (msg.obj != null)
                    scrollToComment(String.valueOf(msg.obj));
                else
                    scrollToComment(null);
                break;
            case MSG_SHOW_COMMENT_INPUT_DIALOG:
                showInputCommentDialog(null, 1);
                break;
            case MSG_CLIENT_SHOW_ON_SCROLL_IDLE:
                if (mClientShowHelper != null)
                    mClientShowHelper.onVisibleChanged();
                break;
        }
    }

    protected void showDebugInfo(KdVideoItem mInfo, String mediaId) {
    }

    protected void updateFollowUiPreview(boolean follow) {

    }

    @Override
    public void onSelect(boolean isSelecitonFromClick) {
        showOrignDetailPage(isSelecitonFromClick);
    }

    /**
     * Closing goes through the activity's back handling, which reaches onBackPressed above.
     */
    protected void closeCommentDetailsPage() {
        getActivity().onBackPressed();
    }

    @Override
    public void onAddCommentResult(@Nullable CommentBean desc, @Nullable String comment, boolean added, int source) {
        super.onAddCommentResult(desc, comment, added, source);
        // Only a comment that was actually added moves the list to the comment area.
        if (added) {
            scrollToComment(null);
        }
    }

    public String getMediaId() {
        return mBbMediaItem == null ? null : mBbMediaItem.getVideoId();
    }

    /**
     * Resetting both statuses to 1 also holds back the delayed scroll in onGetRelativeVideos until
     * comments are requested again, and keeps checkTip from showing tips for the cleared data.
     */
    protected void cleanCommentAndReletiveDatas() {
        if (mCardAdapter != null) {
            recommendDataRequestStatus = 1;
            commentDataRequestStatus = 1;
            mCardAdapter.clear();
        }
    }

    protected void resetListView() {
        mFooterRefreshView.setVisibility(View.GONE);
        isCommentAreaScroll = false;
    }

    /**
     * Uses getLastScrollY as the offset of row 0, which is 0 unless a subclass overrides it.
     */
    protected void resetSelectionFromTop() {
        if (baseListView == null)
            return;
        baseListView.setSelectionFromTop(0, getLastScrollY());
        isCommentAreaScroll = false;
    }

    /**
     * An empty id finds the start of the comment area; a given id finds that comment and also
     * scrolls smoothly to it. If nothing is found and the list has items, it jumps to the first
     * row without setting isCommentAreaScroll.
     */
    protected void scrollToComment(String commntId) {
        int firstPosition = findCommentInitialPosition(TextUtils.isEmpty(commntId), commntId);
        if (firstPosition >= 0) {
            baseListView.setSelection(firstPosition);
            if (!TextUtils.isEmpty(commntId))
                baseListView.smoothScrollToPosition(firstPosition);
            isCommentAreaScroll = true;
        } else {
            if (mCardAdapter.getCount() > 0) {
                baseListView.setSelection(0);
            }
        }
    }


    protected void executeSubscribe() {
        if(!PlaybackHelper.canPlayWithoutNetwork()){
            return;
        }
        // A missing user info registers action code 9 and starts login instead of following.
        if (ModuleProxy.getInstance().getUserInfo() == null) {
            UserServiceProxy.getInstance().addListener(new UserServiceProxy.RequestOptions().setActionCode(9).setPageDef(getPageDef()));
            UserServiceProxy.getInstance().startLoginWithAccount(getActivity(), "login_from_follow", LoginStrategy.FOLLOW_TAB);
            return;
        }
        BbMediaRelation relation = mBbMediaItem.getRelation();
        if (relation == null) {
            relation = new BbMediaRelation();
            mBbMediaItem.setRelation(relation);
        }
        // The follow flag is flipped locally before the request is sent, so the preview and the
        // choice of follow or unfollow below use the new value; onFollow reports the server's
        // result.
        relation.setFollow(!relation.isFollow());
        updateFollowUiPreview(relation.isFollow());
        if (relation != null) {
            if (relation.isFollow()) {
                Disposable disposable = mSquareOptModel.follow(mBbMediaItem.getUserId());
                // The toast is shown only when following; unfollowing shows none.
                Tip.makeText(getActivity(), "Following " + (mBbMediaItem.getUserBasic() == null ? "" : mBbMediaItem.getUserBasic().getUserName())).show();
                addRxDestroy(disposable);
            } else
                addRxDestroy(mSquareOptModel.unfollow(mBbMediaItem.getUserId()));
        }
    }

    protected void showUserInfo() {

        // Opens the uploader's page only when the uploader id is non-empty.
        String uid = mBbMediaItem.getUserBasic() == null ? null : mBbMediaItem.getUserBasic().getUserId();
        String mediaId = mBbMediaItem != null ? mBbMediaItem.getVideoId() : null;
        String contentId = mBbMediaItem != null ? mBbMediaItem.getContentId() : null;
        if (!TextUtils.isEmpty(uid)) {
            ModuleProxy.getInstance().startPlayer(getActivity(), uid, mediaId, contentId);
        }
    }

    private void showOrignDetailPage(boolean isWebPageMode) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        WebViewFragment webViewFragment = (WebViewFragment) findFragmentByTag(this, FragmentTag_Web_Details);
        // The parameter has the same name as the field; this line stores the chosen mode in the
        // field.
        this.isWebPageMode = isWebPageMode;


        StatisticBuilder builder = new StatisticBuilder();
        // swichmode is 0 when switching to web mode and 1 when leaving it.
        builder.setEventName("browse_mode_switch").addParam("swichmode", this.isWebPageMode ? 0 : 1);
        builder.sendCache();

        // Entering web mode creates the web page with the origin URL or shows the existing one,
        // each time adding to the back stack; leaving hides it only if it is added.
        if (isWebPageMode) {
            if (webViewFragment == null) {
                webViewFragment = new WebViewFragment();
                webViewFragment.setUrl(mBbMediaItem.getBasic().getOriginDisplayUrl());
                ft.replace(R.id.player_orgin_detail_container, webViewFragment, FragmentTag_Web_Details);
                ft.addToBackStack(null);
            } else {
                ft.show(webViewFragment);
                ft.addToBackStack(null);
            }
        } else {
            if (webViewFragment != null && webViewFragment.isAdded()) {
                ft.hide(webViewFragment);
            }
        }

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onFollow(String newId, boolean isFollowed, boolean success) {
        // Results arriving after the fragment is detached are ignored; the statistics flag below
        // is set even when the request failed.
        if (!isAdded())
            return;

        NewsStatisticsCollector.getInstance().setSubscribed(isFollowed);
        if (success) {
            if (isFollowed)
                UserManager.getInstance().increaseFollowNum();
            else
                UserManager.getInstance().decreaseFollowNum();

            FollowEvent event = new FollowEvent(isFollowed, newId);
            // The follow event is posted with source 4.
            event.source = 4;
            EventBus.getDefault().post(event);
            if (mBbMediaItem != null) {
                StatisticsManager.reportSubscribed(newId, mBbMediaItem.getStatisticFromSource(), isFollowed);
            }
        } else {
            DialogFactory.getInstance().showMessage(AppContext.getContext(), getResources().getString(R.string.player_module_opt_fail));
        }
    }


    protected void requestRecommend(String videoId) {
        // Status 2 marks the request as running until onGetRelativeVideos sets 3 or 4.
        recommendDataRequestStatus = 2;
        // Page def 41 asks for type "info"; every other page asks for "video".
        String type = getPageDef() == 41 ? "info" : "video";
        super.addRxDestroy(mSquareOptModel.loadRelatedVideosByType(videoId, getPageDef(), type));
    }


    @Override
    public void onGetRelativeVideos(@Nullable List<CardDataItemForPlayer> datas, List<RecommendAdStyle> ads, boolean hasMore) {
        // The status becomes 3 when the server says there is more and 4 otherwise, before the list
        // is checked for being empty.
        recommendDataRequestStatus = hasMore ? 3 : 4;
        if (datas == null || datas.isEmpty()) {
            checkTip();
        } else {
            List<CardDataItemForPlayer> pseudoList = null;
            if (ads != null && !ads.isEmpty())
                datas = CardAdMixer.getInstance().insertAds(0, ads, datas, false);
            // When comments have finished loading and the adapter has no follow card, all items
            // are shown at once with only a title card on top; otherwise the list is cut to a
            // preview.
            if ((commentDataRequestStatus == 3 || commentDataRequestStatus == 4) && mCardAdapter != null && PlayerCardTypes.hasNoFollowCard(mCardAdapter)) {
                addTitleNav(datas, 0);
            } else {
                pseudoList = new LinkedList<>();
                // Example with 8 items: start goes 8, 7, 6 and moves items 7, 6, 5 to the front of
                // pseudoList in turn, so pseudoList holds items 5, 6, 7 in their original order
                // and datas keeps 0 to 4 plus a type 29 card.
                int start = datas.size();
                if (start > MAX_PREVIEW_ITEM_COUNT) {
                    while (start > MAX_PREVIEW_ITEM_COUNT) {
                        pseudoList.add(0, datas.remove(--start));
                    }
                    datas.add(new CardDataItemForPlayer(29));
                }
                int pos = 0;
                // With the block line the result for that example is a type 32 card, then the type
                // 52 title, then items 0 to 4 and the type 29 card.
                if (needReleativBlockLine()) {
                    datas.add(pos, new CardDataItemForPlayer(32));
                    pos++;
                }
                addTitleNav(datas, pos);
                if (mClientShowHelper != null)
                    mClientShowHelper.onLayoutChanged();
            }
            if (needScrollToCommentArea || needScrollToCommentAreaToPos) {
                // The scroll waits until comments have at least been requested (status not 1);
                // both flags are cleared so it is requested only once, and it runs later through
                // the handler rather than inside this method.
                if (commentDataRequestStatus != 1) {
                    needScrollToCommentArea = false;
                    needScrollToCommentAreaToPos = false;
                    Message msg = mWorkerHandler.obtainMessage();
                    msg.what = MSG_SCROLL_TO_COMMENT;
                    mWorkerHandler.sendMessageDelayed(msg, 20);
                }
            }
            // pseudoList is held as pending cards (shown by insertPendingCards); the visible list goes to addAll.
            if (pseudoList != null && !pseudoList.isEmpty()) {
                mCardAdapter.replaceCards(pseudoList);
            }
            mCardAdapter.addAll(datas, true);
        }
    }

    private void addTitleNav(List<CardDataItemForPlayer> datas, int pos) {
        // The title text comes from the "recommend" config value, with a string resource used when
        // that value is empty; it is inserted as a type 52 card at pos.
        String recommString = AppConfig.getInstance().getString("recommend", "");
        String text = TextUtils.isEmpty(recommString) ? getString(R.string.str_102011) : recommString;
        datas.add(pos, new CardDataItemForPlayer(52).withPayload(text));
    }

    @Override
    protected void lookMore(CardDataItemForPlayer data, CardEvent event) {
        // The click is reported with the current video id (empty if none), the PopularConfig
        // position and the page def before the pending cards are shown.
        StatisticBuilder builder = new StatisticBuilder();
        builder.addParam("video_id", mBbMediaItem != null ? mBbMediaItem.getVideoId() : "")
                .addParam("navId", PopularConfig.getInstance().position)
                .addParam("source", getPageDef())
                .setEventName("click_more")
                .sendCache();
        expandMoreRecommendVideos();
    }

    @Override
    public void onLoadCommentFail() {
        super.onLoadCommentFail();
        // When comments fail and there is no follow card, the held-back related items are shown so
        // the page is not left with only the preview.
        if (PlayerCardTypes.hasNoFollowCard(mCardAdapter)) {
            expandMoreRecommendVideos();
        }
    }

    @Override
    public void onLoadCommentOk(@Nullable List<CardDataItemForPlayer> datas, @Nullable String extra, boolean hasMore) {
        super.onLoadCommentOk(datas, extra, hasMore);
        if (datas == null || datas.isEmpty()) {
            // An empty comment list with no follow card also shows the held-back related items.
            if (PlayerCardTypes.hasNoFollowCard(mCardAdapter)) {
                expandMoreRecommendVideos();
            }
        } else {
            // A pending scroll request opens the comment input dialog after a short delay, once
            // comments have loaded.
            if (needScrollToCommentArea) {
                needScrollToCommentArea = false;
                mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT_INPUT_DIALOG, 20);
            }
        }
        checkTip();
    }

    @Override
    protected void onEmptyCommentResult() {
        super.onEmptyCommentResult();
    }

    protected boolean isContentNotEmpty() {
        return mCardAdapter.getCount() > 0;
    }

    /**
     * With content present the loading tip is hidden and, unless a subclass handles tips itself, a
     * failed comment load shows "retry" before a related-data retry. With no content nothing
     * happens until both requests have finished (status above 2); then, if extraTipCheck allows,
     * the same retry choice applies, and with no failure the tip is hidden and the no-more-data
     * state is shown. Example: recommend 3 and comment 4 with an empty list gives "retry".
     */
    protected void checkTip() {
        if (isContentNotEmpty()) {
            if (mTips != null)
                mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);

            if (!selfHandleTipLayer()) {
                if (commentDataRequestStatus == 4) {
                    showExcepAction("retry");
                } else if (recommendDataRequestStatus == 4 || recommendDataRequestStatus == 4) {
                    showExcepAction(Click_Reletive_Data);
                }
            }

        } else {
            if (recommendDataRequestStatus > 2 && commentDataRequestStatus > 2) {
                if (extraTipCheck()) {
                    if (commentDataRequestStatus == 4) {
                        showExcepAction("retry");
                    } else if (recommendDataRequestStatus == 4 || recommendDataRequestStatus == 4) {
                        showExcepAction(Click_Reletive_Data);
                    } else {
                        mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);
                        onNoMoreDataFromServer();
                    }
                }
            }
        }
    }

    /**
     * Shows the cards that onGetRelativeVideos held back with replaceCards.
     */
    private void expandMoreRecommendVideos() {
        mCardAdapter.insertPendingCards();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Idle and touch-scroll states refresh client-show tracking through the handler; fling
        // states do not.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mClientShowHelper != null) {
            // Hidden state and user-visible hint are passed to the helper so it can tell when the
            // list is really on screen.
            mClientShowHelper.setHidden(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mClientShowHelper != null)
            mClientShowHelper.setEnabled(isVisibleToUser);
    }

    /**
     * False here, so by default no ClientShowHelper is created in onCreate; a subclass returning
     * true enables it.
     */
    public boolean isNeedClientShow() {
        return false;
    }

    /**
     * Extra condition for showing tips when the list is empty; true by default.
     */
    protected boolean extraTipCheck() {
        return true;
    }

    protected int getLastScrollY() {
        return 0;
    }

    /**
     * Messages go to handleMessageImpl only while the fragment is still referenced and added.
     */
    private static class WorkerHandler extends Handler {
        WeakReference<RecommendAndCommentFragment> fragmentRef;

        WorkerHandler(RecommendAndCommentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecommendAndCommentFragment df = fragmentRef.get();
            if (df == null || !df.isAdded())
                return;
            df.handleMessageImpl(msg);
        }
    }

    /**
     * One instance connects comment events to this fragment: added comments are posted as
     * CommentEvent, a clicked comment opens the details page, and scrolling the comment page
     * closes it; the empty methods ignore those events.
     */
    private class CommentCallbackImpl implements CommentCallback, CommentPageScrollListener {

        @Override
        public void onLoadingChanged(boolean loading) {
            // Any loading change goes back through the activity, which closes a visible
            // comment-details page first.
            closeCommentDetailsPage();
        }

        @Override
        public void onCommentAdded(CommentBean cmt) {
            CommentEvent e = new CommentEvent(cmt);
            EventBus.getDefault().post(e);
        }

        @Override
        public void onCommentDeleted(CommentBean desc) {
        }

        @Override
        public void onCommentClicked(CardDataItemForPlayer data, String msg, String content) {
            onRequestShowCommentDetails(data, msg, content);
        }

        @Override
        public void onCommentReported(CommentBean desc) {
        }

        @Override
        public void onReplyAdded(ReplyBean rep) {

        }

        @Override
        public void onPageScrolled() {
            onRequestExitCommentDetails();
        }

        @Override
        public void onRefreshed(boolean manual) {
        }

        @Override
        public void onRetry() {
        }
    }



    /**
     * Types 24 through 28 inclusive; isShowable uses this to decide which cards are tracked.
     */
    protected boolean isNewsCardType(int type) {
        return type >= 24 && type <= 28;
    }

}
