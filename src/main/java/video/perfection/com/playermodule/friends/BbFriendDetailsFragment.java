/*
 * Shows a friend video's details: a card header built for the card type, the comment list from the
 * parent class, and a follow bar that fades in once the header has scrolled past a threshold. The
 * item comes from the fragment arguments. If it is not friend-valid, fetchVideoInfo is requested,
 * and onVideoInfo later either swaps in the fetched item, resolves the card type and rebuilds card
 * and comments, or shows an error tip. loadState records the path: 1 while a fetch is pending, 3
 * once a valid item is in place, 4 after a failed fetch. Follow changes arrive from card taps
 * through FollowCardEventListener and from FollowEvent, which syncs the bar, the item's relation
 * and the card.
 */
package video.perfection.com.playermodule.friends;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.InteractionStatistics;
import com.kg.v1.util.AppContext;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.PlayerCardEventHandler;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;

public class BbFriendDetailsFragment extends RecommendAndCommentFragment implements ClickTypeListener {

    /**
     * Created only by createHeaderView, so it stays null while cardType is 0.
     */
    private CardItemView cardView;

    private int loadState = 1;

    //需要滚动阈值才能显示的关注条
    @BindView(R.id.v3_details_user_info_ly)
    protected SubscribeFriendCombinationView mSubscribeCombinationView;

    /**
     * 0 means no card type yet; the value comes from the "cardType" argument or is resolved from
     * the item by CardTypeResolver.
     */
    private int cardType = 0;

    /**
     * Pixels the header must scroll before the follow bar shows. refreshCard replaces it with the
     * card's own value when the card answers action 18 with an Integer.
     */
    private int scrollThreshold = 108;//阈值


    @Override
    protected int provideLayoutId() {
        return R.layout.bb_comment_fragment_combination_ly;
    }

    /**
     * 创建header
     */
    @Nullable
    @Override
    protected View createHeaderView() {
        // With no card type there is no card to build, and cardView keeps its previous value.
        if (cardType == 0) {
            return null;
        }
        cardView = PlayerCardFactory.getInstance().createView(getContext(), cardType);
        // Taps on the card go to FollowCardEventListener, which sends the follow or unfollow
        // request.
        cardView.setCardEventListener(new FollowCardEventListener(getActivity()));
        return cardView.getView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A friend-valid item is used as it is. Otherwise its media id is fetched, and the comment
        // parameters are set later in onVideoInfo.
        mBbMediaItem = (KdVideoItem) (getArguments() == null ? null : getArguments().getSerializable("params_mediaitem"));
        cardType = getArguments().getInt("cardType");
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            if (cardType == 0) {
                // A zero card type from the launch is replaced by one resolved from the item.
                cardType = CardTypeResolver.resolveCardType(0, mBbMediaItem);
            }
            loadState = 3;
            setParamsForComment(mBbMediaItem);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading tip stays until refreshCard hides it or onVideoInfo turns it into an error
        // tip. An item still being fetched skips refreshCard here.
        mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
        if (mBbMediaItem.isFriendValid()) {
            refreshCard();
        }
        return mView;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSubscribeCombinationView.setUiFromSource(getPageDef());
        // Visible but fully transparent, so updateSubscribeVisibility only has to change the
        // alpha.
        mSubscribeCombinationView.setVisibility(View.VISIBLE);
        mSubscribeCombinationView.setAlpha(0);
        view.findViewById(R.id.v3_details_title_ly).setVisibility(View.VISIBLE);
        view.findViewById(R.id.movie_operation_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.title_area).setVisibility(View.GONE);
    }

    @OnClick(R.id.v3_details_page_more)
    void onClickPageMoreImg() {
        //本地文件(file://)尚在上传中, 只提示不分享
        if (mBbMediaItem != null && mBbMediaItem.getMediaId() != null && mBbMediaItem.getMediaId().startsWith("file://")) {
            DialogFactory.getInstance().showMessage(AppContext.getContext(), AppContext.getContext().getString(R.string.bb_friend_uploading));
            return;
        }
        // The share bean carries the item's statistic source.
        ShareBean bean = ShareBean.translateFromPerfectVideo(mBbMediaItem, mBbMediaItem.getStatisticFromSource());
        UserServiceProxy.getInstance().showShareDialog(getActivity(), bean);
    }

    @OnClick(R.id.title_back_img)
    void onClickBackImg() {
        getActivity().finish();
    }

    /**
     * Adds the card header only while the list has none and a card type is known, so repeated
     * calls from onCreateView and onVideoInfo never stack headers. It then binds the current item
     * to the follow bar and the card, and hides the loading tip. cardView must already be set,
     * either by an earlier call or by the header created here.
     */
    public void refreshCard() {
        //加入header
        if (baseListView.getHeaderViewsCount() == 0 && cardType != 0) {
            View header = createHeaderView();
            if (header != null) {
                baseListView.addHeaderView(header, null, true);
            }
        }
        mSubscribeCombinationView.setData(mBbMediaItem, this);
        //卡片内容更新
        CardDataItemForPlayer cardDataItemForPlayer = new CardDataItemForPlayer(cardType);
        cardDataItemForPlayer.setVideo(mBbMediaItem);
        // Action 17 is dispatched to the card before the new data is bound.
        cardView.dispatchAction(17, new Object[0]);
        cardView.bindCardData2CardView(cardDataItemForPlayer);
        // Posted to the card view so the query runs after the newly bound data has been laid out.
        // Action 18 is asked twice, and its answer is kept only when it is an Integer.
        cardView.getView().post(new Runnable() {
            @Override
            public void run() {
                if (cardView.dispatchAction(18, new Object[0]) instanceof Integer) {
                    scrollThreshold = (int) cardView.dispatchAction(18, new Object[0]);
                }
                Logger.d(TAG, "FriendsBaseCardViewImpl : " + scrollThreshold);
            }
        });
        hideTip();
    }

    @Override
    public void onClickType(int type) {
        // Type 2 opens the user info and type 1 runs the subscribe action; other values are
        // ignored.
        switch (type) {
            case 2:
                showUserInfo();
                break;
            case 1:
                executeSubscribe();
                break;

        }
    }

    private void hideTip() {
        if (mTips != null) {
            mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);
        }
    }

    /**
     * Called by the activity for a new intent. An item that is not friend-valid is fetched and
     * then handled in onVideoInfo. A valid item clears the old comments and related data, resets
     * the list and loads its comments.
     */
    public void setMediaItem(KdVideoItem mediaItem) {
        mBbMediaItem = mediaItem;
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            cleanCommentAndReletiveDatas();
            resetListView();
            loadCommentData();
        }
    }

    private void requestMediaInfo(String videoId) {
        if (Logger.isDebug()) {
            Logger.log(TAG, "requestMediaInfo videoId = " + videoId);
        }
        // Marks a fetch as pending; onVideoInfo later sets 3 or 4.
        loadState = 1;
        mSquareOptModel.fetchVideoInfo(videoId);

    }

    @Override
    public void onGetHotComment(String mediaId, List<CommentBean> comments) {
        // 不处理
    }

    @Override
    public void onGetRelativeVideos(List<CardDataItemForPlayer> relatives, List<RecommendAdStyle> recommendAdStyles, boolean isEnd) {
        // 不处理
    }

    @Override
    public void onReduceVideoComment(String videoId, boolean success) {
        // 不处理
    }

    /**
     * Re-evaluates the bar on every scroll state change, even during a fade, so the final alpha
     * matches where scrolling stopped.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        super.onScrollStateChanged(absListView, scrollState);
        updateSubscribeVisibility();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // Skipped while a fade is running, so scroll frames do not each start another animator.
        if (!animating) {
            updateSubscribeVisibility();
        }
    }

    /**
     * Set by animateSubscribeAlpha and cleared when its animation ends or is cancelled.
     */
    private boolean animating;

    private void updateSubscribeVisibility() {
        int firstVisiblePos = baseListView.getFirstVisiblePosition();
        // A position above 0 means the header row is off screen, so the bar is shown at once
        // without animating.
        if (firstVisiblePos > 0) {
            if (mSubscribeCombinationView.getAlpha() != 1) {
                mSubscribeCombinationView.setAlpha(1);
            }
            return;

        } else {
            View view = null;
            // In this branch the position is 0, so child 0 (the header or the first row) is
            // measured.
            if (firstVisiblePos >= 0 && firstVisiblePos < baseListView.getChildCount()) {
                view = baseListView.getChildAt(firstVisiblePos);
            }

            if (view != null) {
                //计算第一个看到的view和顶部的距离
                int top = firstVisiblePos * view.getHeight();
                // With position 0 the first term is 0, so the distance is minus the child's top.
                // Example: a top of -150 gives 150, above the default 108, so the bar fades to 1;
                // a top of -50 gives 50, so it fades to 0.
                top = top - (view.getTop());
                int visible = top > scrollThreshold ? 1 : 0;
                // A fade starts even when the bar already has the target alpha.
                animateSubscribeAlpha(mSubscribeCombinationView, visible);
            }
        }
    }

    /**
     * Fades the view linearly over 100 ms from its current alpha to targetAlpha, which is 0 or 1.
     */
    private void animateSubscribeAlpha(View view, int targetAlpha) {
        animating = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{targetAlpha});
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        AnimatorSet alphaAnimatorSet = new AnimatorSet();
        alphaAnimatorSet.play(objectAnimator);
        alphaAnimatorSet.setDuration(100);
        alphaAnimatorSet.setInterpolator(new LinearInterpolator());
        alphaAnimatorSet.start();
    }

    /**
     * Keeps the follow bar, the item's relation and the card in step with a follow change. The
     * card is sent action 2 with its current data item, and the card step is skipped when no card
     * was built.
     */
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        if (null != mSubscribeCombinationView) {
            mSubscribeCombinationView.setFollowState(event.isFollowed());
        }
        BbMediaRelation relation = mBbMediaItem.getRelation();
        if (relation != null) {
            relation.setFollow(event.isFollowed());
        }
        if (null != cardView) {
            cardView.dispatchAction(2, cardView.getCardDataItem());
        }
    }

    @Override
    public void onVideoInfo(String videoId, KdVideoItem bbMediaItem) {
        if (bbMediaItem != null && bbMediaItem.isFriendValid()) {
            loadState = 3;
            // Carries the statistic source of the item being replaced onto the fetched one, so
            // later shares and reports keep the original source.
            bbMediaItem.setStatisticFromSource(mBbMediaItem.getStatisticFromSource());
            mBbMediaItem = bbMediaItem;
            // The card type is always re-resolved here from 0, whatever type was passed at launch.
            cardType = CardTypeResolver.resolveCardType(0, mBbMediaItem);
            cleanCommentAndReletiveDatas();
            resetListView();
            refreshCard();
            // Sets the comment ids and, for a new video id, loads the first comment page.
            setParamsForComment(mBbMediaItem);
        } else {
            // Reached when the result is null or not friend-valid.
            showErrorTip(bbMediaItem);
            loadState = 4;
        }
    }

    /**
     * With no network the Retry tip is shown. With a network the deleted-content text is shown, as
     * a NoDataTip_Subscribe tip when an item came back and as Retry when the item was null.
     */
    private void showErrorTip(KdVideoItem bbMediaItem) {
        if (mTips != null) {
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                mTips.showTip(CommonPlayerModuleTip.TipType.Retry);
            } else {
                mTips.showTipWithText(bbMediaItem != null ? CommonPlayerModuleTip.TipType.NoDataTip_Subscribe : CommonPlayerModuleTip.TipType.Retry, getResources().getString(R.string.bb_friend_content_delete));
            }
        }
    }

    @Override
    public int getPageDef() {
        return 40;
    }

    /**
     * Handles group clicks on the header card. The card has already toggled the shown follow state
     * before this runs.
     */
    private class FollowCardEventListener extends PlayerCardEventHandler {

        public FollowCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void onGroupClick(CardDataItemForPlayer bbCardItem, CardItemView cardItem) {

            // 卡片已先行切换了关注状态, 未能执行关注请求时需切换回来
            if (null == bbCardItem || null == bbCardItem.getEffectiveVideo()) {
                return;
            }
            // When PlaybackHelper.canPlayWithoutNetwork returns false, the toggle on the card's
            // relation is undone and no request is sent.
            if (PlaybackHelper.canPlayWithoutNetwork()) {
                // Requests go out when the user is logged in or the fragment has no activity.
                // Otherwise the toggle is undone and login is started.
                if (UserManager.getInstance().isLoggedIn() || BbFriendDetailsFragment.this.getActivity() == null) {
                    BbMediaRelation relation = bbCardItem.getEffectiveVideo().getRelation();
                    if (relation != null && bbCardItem != null && bbCardItem.getEffectiveVideo() != null) {
                        StatisticsManager.reportSubscribed(bbCardItem.getEffectiveVideo().getUserId(), bbCardItem.getEffectiveVideo().getStatisticFromSource(), relation.isFollow());
                    }
                    // The card has already toggled the relation, so a relation that now reads
                    // not-followed means the user unfollowed and unfollow is sent. A followed or
                    // missing relation sends follow.
                    if (relation != null && !relation.isFollow()) {
                        Disposable comment = mSquareOptModel.unfollow(bbCardItem.getEffectiveVideo().getUserId());
                        addRxDestroy(comment);
                    } else {
                        Disposable comment = mSquareOptModel.follow(bbCardItem.getEffectiveVideo().getUserId());
                        addRxDestroy(comment);
                    }
                    // A missing relation is recorded as subscribed.
                    InteractionStatistics.getInstance().setSubscribed(relation == null ? true : relation.isFollow());
                } else {
                    if (bbCardItem.getEffectiveVideo().getRelation() != null) {
                        bbCardItem.getEffectiveVideo().getRelation().toggleFollow();
                    }
                    // The listener records action code 9 and this page's value before login starts
                    // from the follow entry.
                    UserServiceProxy.getInstance().addListener(new UserServiceProxy.RequestOptions()
                            .setActionCode(9)
                            .setPageDef(BbFriendDetailsFragment.this.getPageDef()));
                    UserServiceProxy.getInstance().startLoginWithAccount(BbFriendDetailsFragment.this.getActivity(), "login_from_follow", LoginStrategy.FOLLOW_TAB);
                }
            } else {
                if (bbCardItem.getEffectiveVideo().getRelation() != null) {
                    bbCardItem.getEffectiveVideo().getRelation().toggleFollow();
                }
            }
        }
    }
}
