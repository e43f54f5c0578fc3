/*
 * Drives a comment list for one video. It keeps the video and content ids and asks a
 * CommentPresenter for pages of comment cards. Results come back through the CommentView
 * callbacks, which fill the card adapter, switch the tip layer and set a list footer to a loading,
 * retry or "write a comment" state. Posting goes through an input dialog that is built once; if no
 * user is logged in, the text is held until a login BoolStateEvent arrives. Card actions arrive
 * through an inner card event handler, and deletes are broadcast on EventBus, which the fragment
 * listens to between onCreateView and onDestroyView.
 */
package video.perfection.com.playermodule.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lab.com.commonview.CommonViewUtils;
import lab.com.commonview.pulltorefresh.PullToRefresh;
import lab.com.commonview.pulltorefresh.PullToRefreshListView;
import lab.com.commonview.swip.SwipeBackHelper;
import lab.com.commonview.swip.SwipeBackLayout;
import lab.com.commonview.swip.SwipeTouchListener;
import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.card.CardAdapter;
import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.CommentDataEvent;
import video.perfection.com.commonbusiness.eventindex.CommentEvent;
import video.perfection.com.commonbusiness.eventindex.CommentLikeEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.R2;
import video.perfection.com.playermodule.base.BaseRxListFragmentForPlayer;
import video.perfection.com.playermodule.contract.CommentContract;
import video.perfection.com.playermodule.comment2.CommentPresenter;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.player.PlayerCardTypes;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardEventHandler;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppContext;

/**
 * 评论组件基类
 */

public abstract class AbsCommentFragment extends BaseRxListFragmentForPlayer
        implements AbsListView.OnScrollListener, PullToRefresh
        .OnLastItemVisibleListener, SwipeBackHelper.SwipeCloseListener,
        SwipeTouchListener, CommentContract.CommentView, CommentView,
        CommonPlayerModuleTip.TipCallback {

    /**
     * Footer tags that also serve as keys into bottomActions; the footer click listener compares
     * the stored tag against these two values to choose retry or opening the input dialog.
     */
    public static final String Click_comment_retry = "retry";
    public static final String Click_input = "input";
    @Nullable
    @BindView(R2.id.swipe_down_back_view)
    protected SwipeBackLayout mSwipeDownBackView;
    @BindView(R2.id.tx_refresh_list_footer_status)
    protected TextView inputTxt;
    /**
     * Footer state actions keyed by tag.hashCode(), filled by registerBottomExcepAction and run by
     * showExcepAction; cleared and nulled in onDestroyView.
     */
    protected SparseArray<Runnable> bottomActions;
    protected ListView baseListView;
    @BindView(R2.id.refresh_list)
    protected PullToRefreshListView mListView;
    @BindView(R2.id.tip_layout)
    protected CommonPlayerModuleTip mTips;
    /**
     * Receives dialog open and close, page close and delete notifications; may be null, so every
     * use checks it first.
     */
    private CommentCallback mCommentFragmentCallback;
    protected View mFooterRefreshView;
    protected TextView mFooterRefreshViewTx;
    protected String mVideoId;
    protected String mUserId;
    protected String mContentId;
    protected String mVideoImg;
    /**
     * The comment last acted on through a card (like, long click, delete), used as the reply
     * target. sendUserInputContent sends it as toCmtId, and its being null marks a new top-level
     * comment rather than a reply.
     */
    protected CommentBean tmpCommentBean;
    /**
     * Card view paired with tmpCommentBean, so a failed operation on that comment can be reported
     * back to the same view.
     */
    protected CardItemView tmpICardItemView;
    /**
     * Load state: 1 before any request, 2 while loading, 3 after a successful load, 4 after a
     * failed load or an empty non-pull-down page. tipCallbackRetry reloads only in state 4.
     */
    protected int commentDataRequestStatus = 1;
    /**
     * Set once the presenter reports that the server has no more data; it stops further loads from
     * onLastItemVisible and is reset only when setParamsForComment reloads.
     */
    protected boolean isNoMoreData = false;
    /**
     * Set by loadCommentData and cleared by either result callback, so onLastItemVisible cannot
     * start a second request while one is in flight.
     */
    protected boolean isLoadingData = false;
    /**
     * Mirrors the card handler's onFlagChanged; while true, both swipe touch hooks return false so
     * the swipe-back layout leaves touches alone.
     */
    protected boolean isCommentOperationWindowShown = false;
    protected CommentPresenter commentPresenter;
    protected CommentPageScrollListener mCommentPageScrollListener;
    private CommentInputDialog addCommentDialog;
    /**
     * Level of a comment held while the user logs in, paired with
     * executeAddCommentAfterLoginContent; reset to -1 once the held comment is sent.
     */
    private int commentLevel;
    /**
     * Text the user tried to send while logged out; onLoginEvent sends it after a successful login
     * and then clears it.
     */
    private String executeAddCommentAfterLoginContent;
    private String msg;
    /**
     * Passed to the input dialog on each show; this class only ever sets it to false.
     */
    private boolean hasGodSay = false;
    //界面显示，首次加载后为true
    private boolean bOnceLoaded = false;

    /**
     * Registers a footer action with no icon; -1 fails the iconRes > 0 check, so the footer keeps
     * whatever compound drawable it already has.
     */
    protected void registerBottomExcepAction(@StringRes int resId, String tag) {
        registerBottomExcepAction(resId, tag, -1);
    }

    /**
     * Stores a Runnable that shows resId (and iconRes when positive) in the footer and tags the
     * footer with tag, so a later click can tell which action it came from. Registration is
     * skipped while mFooterRefreshView is null, when resId is not positive, when the tag is empty,
     * or when the tag's hash is already registered, so the first registration per tag wins.
     */
    protected void registerBottomExcepAction(@StringRes final int resId, final String tag, @DrawableRes final int iconRes) {
        if (bottomActions == null) bottomActions = new SparseArray<>();
        if (mFooterRefreshView != null && resId > 0 && !TextUtils.isEmpty(tag) && bottomActions.indexOfKey(tag.hashCode()) == -1)
            bottomActions.put(tag.hashCode(), new Runnable() {
                @Override
                public void run() {
                    if (mFooterRefreshView != null && mFooterRefreshViewTx != null) {
                        mFooterRefreshViewTx.setVisibility(View.VISIBLE);
                        mFooterRefreshViewTx.setText(resId);
                        if (iconRes > 0) {
                            mFooterRefreshViewTx.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
                        }

                        mFooterRefreshView.setTag(R.id.refresh_list_view_footer_view_tag, tag);
                        mFooterRefreshView.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    /**
     * Runs the action registered for tag, if any; unknown tags or a cleared map do nothing. tag
     * must be non-null, since its hashCode is taken.
     */
    protected void showExcepAction(String tag) {
        if (bottomActions != null) {
            Runnable action = bottomActions.get(tag.hashCode());
            if (action != null) action.run();
        }
    }

    /**
     * Hook for footer clicks whose tag is neither retry nor input; does nothing here.
     */
    protected void onBottomTipClick(View v, Object tag) {

    }

    @Override
    public void setParamsForComment(@NonNull KdVideoItem video) {
        // Convenience form that never forces a reload, so the list reloads only when the video id
        // changes or nothing has been loaded yet.
        setParamsForComment(video.getVideoId(), video.getContentId(), false, video.getLogo(), video.getUserId());
    }

    @Override
    public void setParamsForComment(String videoId, String contentId, boolean forceReload, String logoImg, String userId) {
        // Reload decision. Example: after one load of video "a", calling again with "a" and
        // forceReload false gives false || false || false = false, so the list is kept; switching
        // to "b" gives true.
        boolean changeTag = (forceReload || !TextUtils.equals(videoId, mVideoId)) || !bOnceLoaded;
        mVideoId = videoId;
        mContentId = contentId;
        mVideoImg = logoImg;
        mUserId = userId;
        // The fields are assigned before this check, so an empty id still overwrites the previous
        // ids before the exception is thrown.
        if (TextUtils.isEmpty(mVideoId)) {
            throw new IllegalArgumentException("videoId can't be null for comment");
        }
        if (commentPresenter != null) {
            // The presenter is told about every call, with changeTag saying whether the target
            // changed.
            commentPresenter.optComment(mVideoId, mUserId, changeTag);
        }
        // Any exception while resetting the list is caught and ignored, so the field updates and
        // presenter call above still stand.
        try {
            if (isAdded() && changeTag) {
                if (selfHandleTipLayer()) mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
                // Clears the old video's cards and the no-more flag and hides the footer before
                // loading the new video's first page.
                mCardAdapter.clear();
                isNoMoreData = false;
                mFooterRefreshView.setVisibility(View.GONE);
                loadCommentData();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onLoginEvent(BoolStateEvent e) {
        if (Logger.isDebug()) {
            Logger.info(TAG, "onLoginEvent " + e);
        }
        // Sending is only attempted when the login state is true and text is waiting; a failed
        // login keeps the text for a later attempt.
        if (e.getState() && !TextUtils.isEmpty(executeAddCommentAfterLoginContent)) {
            sendUserInputContent(false, executeAddCommentAfterLoginContent, commentLevel);
            executeAddCommentAfterLoginContent = null;
            commentLevel = -1;
        }

        // Listeners whose pageDef equals this page's id get their actionCode run as a page command
        // and are then removed. They are collected in handled first because removing from listeners
        // inside the for-each loop would break the iteration.
        if (UserServiceProxy.getInstance().getListeners() != null && !UserServiceProxy.getInstance().getListeners().isEmpty()) {
            List<UserServiceProxy.RequestOptions> listeners = UserServiceProxy.getInstance().getListeners();
            List<UserServiceProxy.RequestOptions> handled = null;
            for (UserServiceProxy.RequestOptions r : listeners) {
                if (r.pageDef == getPageDef()) {
                    if (handled == null) handled = new ArrayList<>();
                    command2Page(r.actionCode);
                    r.selected = true;
                    handled.add(r);
                }
            }

            if (handled != null) {
                for (UserServiceProxy.RequestOptions r : handled) {
                    listeners.remove(r);
                }
            }
        }
    }

    @Subscribe
    public void onCommentDeleteEvent(CommentDataEvent commentDataEvent) {
        if (null != commentDataEvent) {
            String commentId = commentDataEvent.getName();
            if (null != commentId) {
                // The event's name is used as the comment id; only cards whose position is 2 are
                // searched.
                CardDataItemForPlayer cardDataItemForPlayer = findSpecialCardDataByCommentIdAndType(commentId, 2);
                if (null != cardDataItemForPlayer) {
                    CardItemView cardItemView = findSpecialCardItemView(cardDataItemForPlayer);
                    cardDataItemForPlayer.getComment().setComment(getString(R.string.player_module_comment_has_deleted));
                    cardDataItemForPlayer.setSummary(new SpannableStringBuilder(getString(R.string.player_module_comment_has_deleted)));
                    // Only a card currently on screen is rebound; other matching items just have
                    // their data changed.
                    if (cardItemView != null) {
                        cardItemView.bindCardData2CardView(cardDataItemForPlayer);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedState) {
        super.onViewCreated(view, savedState);
        mTips.setStyle(true);
        registerBottomExcepAction(R.string.kg_fetch_data_failed_click_retry, Click_comment_retry);
        registerBottomExcepAction(R.string.tip_no_more_data_for_comment, Click_input, R.mipmap.kg_recommend_user_add_comment);
        // Reset here and in onDestroyView so each new view starts with the same dialog flag.
        hasGodSay = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentPresenter = new CommentPresenter(this, this);
        addPresenter(commentPresenter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(mVideoId)) {
            commentPresenter.optComment(mVideoId, mUserId, false);
        }
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View inflate) {
        initSwipeDownBackComponent();
        mListView.setOnScrollListener(AbsCommentFragment.this);
        mListView.setOnLastItemVisibleListener(AbsCommentFragment.this);
        mListView.setMode(PullToRefresh.Mode.DISABLED);
        // The footer is inflated here, so footer actions and footer visibility changes can only
        // take effect once this method has run.
        mFooterRefreshView = View.inflate(getActivity(), R.layout.player_module_widget_refresh_layout_footer, null);
        mFooterRefreshViewTx = (TextView) mFooterRefreshView.findViewById(R.id.refresh_footer_status_tx);
        mFooterRefreshView.setVisibility(View.GONE);

        mFooterRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by a registered footer action and cleared when loading starts, so
                // clicks on the loading footer fall through without doing anything.
                Object tag = v.getTag(R.id.refresh_list_view_footer_view_tag);
                if (tag != null && tag instanceof String) {
                    if (TextUtils.equals(Click_comment_retry, String.valueOf(tag))) {
                        // Retry switches the footer to a plain loading text and clears the tag
                        // first, so repeated taps cannot start extra loads.
                        mFooterRefreshViewTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mFooterRefreshViewTx.setText(R.string.tip_loading);
                        mFooterRefreshView.setVisibility(View.VISIBLE);
                        mFooterRefreshView.setTag(R.id.refresh_list_view_footer_view_tag, null);
                        loadCommentData();
                    } else if (TextUtils.equals(Click_input, String.valueOf(tag))) {
                        onClickInputCommentImpl(0);
                    } else {
                        onBottomTipClick(v, tag);
                    }
                }
            }
        });
        baseListView = mListView.getRefreshableView();
        CommonViewUtils.initListView(baseListView);
        baseListView.addFooterView(mFooterRefreshView, null, false);
        View headerView = createHeaderView();
        // A header counts as a list position, which findCommentInitialPosition allows for by
        // adding 1 to its index.
        if (headerView != null) baseListView.addHeaderView(headerView, null, true);
        mTips.setTipCallback(AbsCommentFragment.this);

        // Only subclasses that handle the tip layer themselves show the loading tip; otherwise the
        // tip layer is hidden.
        if (selfHandleTipLayer()) {
            mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
        } else {
            mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);
        }

        if (!TextUtils.isEmpty(mVideoId) && canRequestData()) {
            loadCommentData();
        }
    }

    /**
     * Hook that can stop initView from loading the first page automatically.
     */
    protected boolean canRequestData() {
        return true;
    }

    @Nullable
    protected View createHeaderView() {
        return null;
    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent button) {
        return !isCommentOperationWindowShown;
    }

    @Override
    public boolean shouldDispatchTouchEvent(MotionEvent button) {
        /**
         * 弹出评论操作框的时候拦截触摸事件禁止swipe back 操作
         */
        return !isCommentOperationWindowShown;
    }

    /**
     * Passed to setEdgeTrackingEnabled on the swipe-down layout; subclasses can choose other
     * edges.
     */
    protected int getSwipeEdgeFlags() {
        return 1;
    }

    @Override
    public void onScroll(float button, int fullScrollState) {

    }

    @Override
    public void onEdgeTouch() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScrollToClose() {
        closeCommentPage(false);
    }

    /**
     * The swipe layout is optional in the layout file; when present, its first child becomes the
     * swiped content and this fragment listens to its swipe events.
     */
    private void initSwipeDownBackComponent() {
        if (mSwipeDownBackView != null) {
            mSwipeDownBackView.setEdgeTrackingEnabled(getSwipeEdgeFlags());
            mSwipeDownBackView.setContentView(mSwipeDownBackView.getChildAt(0));
            mSwipeDownBackView.setSwipeViewPager(this);
            mSwipeDownBackView.addSwipeListener(this);
        }
    }

    @OnClick(R2.id.tx_refresh_list_footer_status)
    void onClickInputComment() {
        onClickInputCommentImpl(0);
    }

    /**
     * Opens the dialog for a new top-level comment: clearTmp removes any reply target so the send
     * uses an empty toCmtId and level 1. Source 0 (footer or bottom text) reports click stats;
     * source 1 (tip command) does not.
     */
    void onClickInputCommentImpl(int source) {
        clearTmp();
        showInputCommentDialog(null, 1);
        if (source == 0) {
            StatisticsManager.reportEvent("plxq_srk");
            StatisticsManager.reportCommentClick(mVideoId, mContentId, 7);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bottomActions != null) {
            bottomActions.clear();
            bottomActions = null;
        }
        EventBus.getDefault().unregister(this);
        hasGodSay = false;
        hideInputCommentDialog();
    }

    @Override
    protected void onBindAdapter2View(CardAdapter<CardDataItemForPlayer, CardEvent> adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    protected CardEventListener<CardDataItemForPlayer, CardEvent> createCardEventListener() {
        // Card clicks and long presses from the adapter are routed through
        // CommentCardEventListener below.
        return new CommentCardEventListener(getActivity());
    }

    /**
     * False means tip-layer states are left to the host; subclasses that return true get loading,
     * empty and retry tips from this class.
     */
    protected boolean selfHandleTipLayer() {
        return false;
    }

    @Override
    public void onLoadCommentStart(boolean pullDown, String pPageNum, boolean loadDataFromCache) {
        if (mCardAdapter.getCount() == 0 && selfHandleTipLayer())
            mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
    }

    @Override
    public void onLoadCommentOk(List<CardDataItemForPlayer> data, String nextPage, boolean pullDown) {
        // An empty result counts as state 4 only when it is not a pull-down, so tipCallbackRetry
        // will try again; any pull-down result counts as state 3.
        if (!pullDown && (data == null || data.isEmpty())) {
            commentDataRequestStatus = 4;
        } else {
            commentDataRequestStatus = 3;
        }
        /**
         * 无人评论 数据转换
         */
        boolean isNobodyComment = PlayerCardTypes.hasNoFollowCard(mCardAdapter);
        Logger.debug(TAG, "load result size = " + (data == null ? 0 : data.size()) + ", isNobodyComment = " + isNobodyComment);
        if (data == null || data.isEmpty()) {
            if (isNobodyComment) {
                if (selfHandleTipLayer())
                    mTips.showTip(CommonPlayerModuleTip.TipType.NoDataTip_Comment);
                else onEmptyCommentResult();
            }
        } else {
            if (isNobodyComment) mCardAdapter.add(new CardDataItemForPlayer(15));
            mCardAdapter.addAll(data);
            mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);
        }

        // Keeps the "no more" footer set by onNoMoreDataFromServer when there is no more data and
        // either the tip layer is hidden or this class handles it; in every other case the footer
        // is hidden.
        if (isNoMoreData && (!mTips.isShown() || selfHandleTipLayer())) {

        } else {
            mFooterRefreshView.setVisibility(View.GONE);
        }
        isLoadingData = false;
    }

    /**
     * Hook for an empty first result when the host handles the tip layer.
     */
    protected void onEmptyCommentResult() {

    }

    @Override
    public void onLoadCommentHeaderOk(CardDataItemForPlayer data) {

    }

    @Override
    public void onLoadCommentFail() {
        commentDataRequestStatus = 4;
        if (mCardAdapter.getCount() == 0) {
            if (selfHandleTipLayer()) mTips.showTip(CommonPlayerModuleTip.TipType.Retry);
        } else {
            DialogFactory.getInstance().showMessage(AppContext.getContext()
                    , getResources().getString(R.string.load_fail));
        }
        // Same condition as in onLoadCommentOk: once no more data exists the input footer is kept;
        // otherwise the retry footer is shown.
        if (isNoMoreData && (!mTips.isShown() || selfHandleTipLayer())) {
        } else {
            showExcepAction(Click_comment_retry);
        }
        isLoadingData = false;
    }

    @Override
    public void onNoMoreDataFromServer() {
        // 如果服务端有此返回，那就表示服务端的数据已经空了，客户端不需要再去尝试下拉获取数据了
        isNoMoreData = true;
        showExcepAction(Click_input);
    }

    @Override
    public void onLastItemVisible() {
        if (isNoMoreData || isLoadingData || mCardAdapter.getCount() == 0) {
            return;
        }
        //显示loading
        mFooterRefreshViewTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mFooterRefreshViewTx.setText(R.string.tip_loading);
        mFooterRefreshView.setTag(R.id.refresh_list_view_footer_view_tag, null);
        mFooterRefreshView.setVisibility(View.VISIBLE);
        loadCommentData();
        StatisticsManager.reportEvent("plxq_fyloading");
    }

    @Override
    public void tipCallbackRetry() {
        mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
        mFooterRefreshView.setVisibility(View.GONE);
        if (commentDataRequestStatus == 4) {
            loadCommentData();
        }
    }

    @Override
    public void tipCallbackCmd(int cmd, Object... args) {
        // Command 1 opens the input dialog with source 1, which skips the click stats.
        if (cmd == 1) {
            onClickInputCommentImpl(1);
        }
    }

    @Override
    public void onCommentOptResult(String valueId, int value, boolean operateRet) {
        if (!operateRet) {
            DialogFactory.getInstance().showMessage(AppContext.getContext(), getResources().getString(R.string.player_module_opt_fail));
            if (tmpICardItemView != null && tmpCommentBean != null && TextUtils.equals(tmpCommentBean.getCmtId(), valueId)) {
                tmpICardItemView.dispatchAction(7, value);
            } else {
                CardDataItemForPlayer cardDataItemForPlayer = findSpecialCardDataByCommentIdAndType(valueId, 2);
                if (null != cardDataItemForPlayer) {
                    CardItemView cardItemView = findSpecialCardItemView(cardDataItemForPlayer);
                    if (cardItemView != null) {
                        cardItemView.dispatchAction(7, value);
                    }
                }
            }
        }
    }

    /**
     * Returns the first adapter item whose getPosition() equals type and whose comment id equals
     * commentId, or null for an empty id or no match.
     */
    protected CardDataItemForPlayer findSpecialCardDataByCommentIdAndType(@NonNull String commentId, int type) {
        if (TextUtils.isEmpty(commentId)) {
            return null;
        }
        List<CardDataItemForPlayer> list = mCardAdapter.getItems();
        if (null != list) {
            for (CardDataItemForPlayer cardDataItemForPlayer : list) {
                if (cardDataItemForPlayer.getPosition() == type) {
                    if (cardDataItemForPlayer.getComment() != null && TextUtils.equals(cardDataItemForPlayer.getComment().getCmtId(), commentId)) {
                        return cardDataItemForPlayer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the adapter index of the first card with position 2, 14, 7, 8 or 5 (and, when
     * commentId is given, that id), then adds 1 for the header. Example: items [x, c, d] with c
     * matching and commentId null break at index 1 and return 2. If nothing matches, the index
     * ends at size - 1 and still gets +1; a null adapter or empty list returns -1.
     */
    protected int findCommentInitialPosition(boolean onlyCheckPosition, String commentId) {
        if (mCardAdapter == null) {
            return -1;
        }
        List<CardDataItemForPlayer> list = mCardAdapter.getItems();
        int dataIndex = -1;
        if (list == null || list.isEmpty()) {
            return dataIndex;
        }
        for (CardDataItemForPlayer cardDataItemForPlayer : list) {
            dataIndex++;
            if ((cardDataItemForPlayer.getPosition() == 2
                    || (cardDataItemForPlayer.getPosition() == 14)
                    || (cardDataItemForPlayer.getPosition() == 7)
                    || (cardDataItemForPlayer.getPosition() == 8)
                    || (cardDataItemForPlayer.getPosition() == 5))
                    && (commentId == null || TextUtils.equals(cardDataItemForPlayer.getComment().getCmtId(), commentId))) {
                break;
            }
        }
        if (!TextUtils.isEmpty(commentId)) {
            int count = mCardAdapter.getCount();
            // dataIndex never exceeds count - 1 after the loop, so this check always holds and a
            // non-empty id also gets the +1.
            if (count >= dataIndex + 1) {
                /**
                 * 回复列表，需要显示头部，其position += 1
                 */
                dataIndex += 1;
            }
        } else {
            dataIndex += 1;
        }
        return dataIndex;
    }

    /**
     * Searches only the list's attached children, from 0 to last - first visible position,
     * comparing data items by identity; a card that is scrolled off screen gives null.
     */
    protected CardItemView findSpecialCardItemView(CardDataItem dataItem) {
        if (null == dataItem) {
            return null;
        }
        CardItemView cardItemView = null;
        int startPos = baseListView.getFirstVisiblePosition();
        int endPos = baseListView.getLastVisiblePosition();
        for (int pos = 0; pos <= endPos - startPos; pos++) {
            View child = baseListView.getChildAt(pos);
            if (child instanceof CardItemView) {
                if (dataItem == ((CardItemView) child).getCardDataItem()) {
                    cardItemView = (CardItemView) child;
                    break;
                }
            }
        }
        return cardItemView;
    }

    @Override
    public void onAddCommentResult(@Nullable CommentBean comment, @Nullable String msg, boolean result, int commentLevel) {
        if (result) {
            hideInputCommentDialog();
            comment.setCommentLevel(commentLevel);
            CardDataItemForPlayer dataItem;
            if (commentLevel == 1) {
                dataItem = new CardDataItemForPlayer(2);
                dataItem.setComment(comment);
            } else {
                dataItem = new CardDataItemForPlayer(7);
                dataItem.setComment(comment);
            }
            dataItem.setTitle(!TextUtils.isEmpty(mUserId)
                    ? mUserId
                    : comment.isMineVideo()
                    ? UserManager.getInstance().getUserId() : "");

            /**
             * 第一条评论
             */
            if (findCommentInitialPosition(false, null) >= 0) {
                if (PlayerCardTypes.hasNoFollowCard(mCardAdapter)) {
                    mCardAdapter.add(new CardDataItemForPlayer(15));
                }
            }

            final int index = PlayerCardTypes.findFollowCardIndex(mCardAdapter);
            // Without a follow card the new comment is appended; otherwise it is inserted at the
            // follow card's index, and the direct list insert needs a manual notifyDataSetChanged.
            if (index < 0) {
                mCardAdapter.add(dataItem);
            } else {
                mCardAdapter.getItems().add(index, dataItem);
                mCardAdapter.notifyDataSetChanged();
            }
            mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);
            if (shouldPostCommentEvent()) {
                if (comment != null) {
                    // Only level 1 comments are broadcast, stamped with this page's id in
                    // position.
                    if (comment.getCommentLevel() == 1) {
                        CommentEvent commentEvent = new CommentEvent(comment);
                        commentEvent.position = getPageDef();
                        EventBus.getDefault().post(commentEvent);
                    }
                }
            }
            Tip.makeText(getActivity(), R.string.player_add_cmt_sucess).show();
            StatisticsManager.reportCommentSuccess(mVideoId, mContentId, comment == null ? "" : comment.getCmtId(), msg, 7);
        } else {
            // On failure the dialog stays open with sending enabled again, and the server message
            // is shown and reported when there is one, otherwise a generic failure text.
            if (addCommentDialog != null) {
                addCommentDialog.enableSend();
            }
            if (comment != null && !TextUtils.isEmpty(comment.getMsg())) {
                Tip.makeText(getActivity(), comment.getMsg()).show();
                HashMap<String, String> params = new HashMap<>();
                params.put("msg", comment.getMsg());
                StatisticsManager.reportEventMap("comment_fail", params);
            } else {
                Tip.makeText(getActivity(), R.string.player_module_opt_fail).show();
                HashMap<String, String> params = new HashMap<>();
                params.put("msg", getResources().getString(R.string.player_module_opt_fail));
                StatisticsManager.reportEventMap("comment_fail", params);
            }
        }
    }

    @Override
    public void onDeleteCommentResult(CardDataItemForPlayer dataItem, boolean result, int mode) {
        if (result && dataItem != null) {
            CommentBean comment = dataItem.getComment();
            if (null != comment) {
                comment.setIsDel(1);
                EventBus.getDefault().post(new CommentDataEvent(comment.getVideoId(), comment.getCmtId(), comment.getComment(), mode));
                if (mCommentFragmentCallback != null) {
                    mCommentFragmentCallback.onCommentDeleted(comment);
                }
            } else {
                DialogFactory.getInstance().showMessage(AppContext.getContext()
                        , getResources().getString(R.string.player_module_opt_fail));
            }
        } else {
            DialogFactory.getInstance().showMessage(AppContext.getContext()
                    , getResources().getString(R.string.player_module_opt_fail));
        }
    }

    /**
     * Hook that decides whether successful level 1 comments are broadcast as CommentEvent.
     */
    protected boolean shouldPostCommentEvent() {
        return true;
    }

    /**
     * Passes byCopy to the callback's onLoadingChanged and reports the close; onScrollToClose
     * passes false.
     */
    protected void closeCommentPage(boolean byCopy) {
        if (mCommentFragmentCallback != null) {
            mCommentFragmentCallback.onLoadingChanged(byCopy);
        }
        StatisticsManager.reportEvent("plxq_gb");
    }

    protected void loadCommentData() {
        // Marks the first load as started and the request as running; the presenter call's return
        // value goes to addRxDestroy. The callbacks onLoadCommentOk and onLoadCommentFail end the
        // running state.
        Logger.debug(TAG, ">>>>START LOAD COMMENT");
        bOnceLoaded = true;
        commentDataRequestStatus = 2;
        isLoadingData = true;
        super.addRxDestroy(commentPresenter.likeComment(mVideoId, false));
    }

    protected void showInputCommentDialog(String atNickName, int level) {
        // Nothing opens when PlaybackHelper.canPlayWithoutNetwork() is false. The dialog is
        // created once and reused; each show updates the reply target (nickname and level) and
        // tells the callback that the dialog opened.
        if (PlaybackHelper.canPlayWithoutNetwork()) {
            if (addCommentDialog == null) {
                addCommentDialog = new CommentInputDialog(getActivity(), false);
                addCommentDialog.setListener(new CommentInputHandler());
                addCommentDialog.setShowSoftInput(true);
            }
            addCommentDialog.setReplyTarget(mVideoImg, atNickName, level, hasGodSay);
            addCommentDialog.show();
            StatisticsManager.reportEvent("plsry_pv");
            if (mCommentFragmentCallback != null) {
                mCommentFragmentCallback.onRefreshed(true);
            }
        }
    }

    private void hideInputCommentDialog() {
        // Clears the typed text before dismissing, so a later open starts empty.
        if (addCommentDialog != null) {
            addCommentDialog.resetInput();
            addCommentDialog.dismiss();
        }
    }

    /**
     * Returns whether a request was sent, which CommentInputHandler returns from onSubmit. Without
     * user info, a user-started send closes the dialog, keeps content and level for onLoginEvent
     * and starts login; a resend from onLoginEvent just returns false.
     */
    private boolean sendUserInputContent(boolean userActivity, @NonNull String content, int commentLevel) {
        if (ModuleProxy.getInstance().getUserInfo() == null) {
            if (userActivity) {
                hideInputCommentDialog();
                executeAddCommentAfterLoginContent = content;
                this.commentLevel = commentLevel;
                UserServiceProxy.getInstance().startLoginWithAccount(getActivity(), tmpCommentBean == null ? "login_from_comment" : "login_from_reply", LoginStrategy.COMMENT);
            }
            return false;
        }
        // A reply goes to tmpCommentBean; with no target but a reply-list header card, the header
        // comment becomes both headCommentId and toCmtId, so new text there counts as a reply to
        // the head comment.
        String toCmtId = tmpCommentBean == null ? "" : ClipboardUtils.safeString(tmpCommentBean.getCmtId());
        String headCommentId = null;
        CardDataItemForPlayer dataItem = getReplyListHeaderCard();
        if (dataItem != null) {
            if (dataItem.getComment() != null) {
                headCommentId = dataItem.getComment().getCmtId();
                if (TextUtils.isEmpty(toCmtId)) {
                    toCmtId = headCommentId;
                }
            }
        }
        addRxDestroy(commentPresenter.addComment(mVideoId, null, headCommentId, toCmtId, content, commentLevel));
        StatisticsManager.reportEvent(tmpCommentBean == null ? "plxq_sendts" : "plxq_huifuts");
        return true;
    }

    /**
     * Hook returning the head card of a reply list; null means a plain comment list.
     */
    protected CardDataItemForPlayer getReplyListHeaderCard() {
        return null;
    }

    /**
     * Drops the reply target so the next send counts as a new top-level comment.
     */
    protected void clearTmp() {
        tmpCommentBean = null;
        tmpICardItemView = null;
    }

    @Override
    public void setCommentFragmentCallback(CommentCallback commentFragmentCallback) {
        mCommentFragmentCallback = commentFragmentCallback;
    }

    protected void cardEventPlay(CardDataItemForPlayer data, CardEvent event) {
        // Leaves the current screen with onBackPressed, then opens the card's video with the same
        // activity.
        if (getActivity() != null) {
            getActivity().onBackPressed();
            CommonRouter.getInstance().openVideo(getActivity(), data.getEffectiveVideo(), event.getCardItemView());
        }
    }

    protected void requestShowCommentDetails(CardDataItemForPlayer data) {
        // Clears any text held for after login so it cannot post once the details view opens;
        // without a scroll listener nothing happens.
        if (mCommentPageScrollListener != null) {
            executeAddCommentAfterLoginContent = null;
            mCommentPageScrollListener.onCommentClicked(data, mVideoId, mContentId);
            StatisticsManager.reportEvent("comment_detail");
        }
    }

    @Override
    public void setOnCommentPageScrollListener(CommentPageScrollListener listener) {
        mCommentPageScrollListener = listener;
    }

    @Override
    public int getPageDef() {
        return 7;
    }

    /**
     * Runs an action code from a login listener whose pageDef matches this page, after login.
     */
    protected abstract void command2Page(int command);

    /**
     * Hook for a card's detail action; does nothing here.
     */
    protected void lookMore(CardDataItemForPlayer data, CardEvent event) {

    }

    public void hideSelf() {
        // Hides the fragment with bottom enter and exit animations; commitAllowingStateLoss allows
        // this after state saving, and any exception (such as a missing fragment manager) is
        // ignored.
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            ft.hide(this);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Hook for the reply-list header height; 0 here.
     */
    protected int getReplyListHeaderViewHeight() {
        return 0;
    }

    /**
     * Maps card events to comment actions, keeping the target comment and view in the outer tmp
     * fields where later callbacks read them.
     */
    private class CommentCardEventListener extends PlayerCardEventHandler {

        public CommentCardEventListener(Activity ctx) {
            super(ctx);
        }

        @Override
        public void onRetryItem(CardDataItemForPlayer data) {
            requestShowCommentDetails(data);
        }

        @Override
        protected void onGroupActionWithParams(CardDataItemForPlayer data, CardItemView iview, CardEvent event) {
            tmpCommentBean = data.getComment();
            tmpICardItemView = iview;
            if (!TextUtils.isEmpty(mVideoId)) {
                commentPresenter.replyComment(mVideoId, data.getComment(), event.getArg1());
            }
            EventBus.getDefault().post(new CommentLikeEvent(tmpCommentBean.getCmtId(), event.getArg1()));

            StatisticsManager.reportCommentRaise(event.getArg1(), mVideoId, mContentId, tmpCommentBean.getCmtId());
        }

        @Override
        protected void onGroupLongClick(CardDataItemForPlayer data, CardItemView iview) {
            tmpICardItemView = iview;
            tmpCommentBean = data.getComment();
            DensityUtils.dip2px(getContext(), 10);
            if (data.getPosition() == 5) {
                findSpecialCardDataByCommentIdAndType(tmpCommentBean.getCmtId(), 2);
                showInputCommentDialog(data.getReply() != null ? data.getReply().getUserName() : null, 2);
            } else {
                if (getReplyListHeaderCard() != null && getReplyListHeaderCard().getComment().getUserId().equals(data.getComment().getUserId())) {
                    showInputCommentDialog(tmpCommentBean != null ? tmpCommentBean.getNickName() : null, 2);
                } else {
                    showInputCommentDialog(tmpCommentBean != null ? tmpCommentBean.getNickName() : null, 3);
                }

            }
            StatisticsManager.reportEvent("plxq_clickpl");
        }

        @Override
        protected void onItemAction(CardDataItemForPlayer data, CardEvent event) {
            cardEventPlay(data, event);
        }

        @Override
        protected void onDetailAction(CardDataItemForPlayer data, CardEvent event) {
            lookMore(data, event);
        }

        @Override
        protected void onCardBound(final CardDataItemForPlayer data) {
            if (data != null && data.getComment() != null && data.getComment().getIsDel()) {
                Tip.makeText(getActivity(), R.string.player_module_comment_has_deleted).show();
                return;
            }
            DialogUtils.showTipDialog(getActivity(), AbsCommentFragment.this.getString(R.string.player_module_comment_delete_tip),
                    AbsCommentFragment.this.getString(R.string.kg_share_delete_video),
                    AbsCommentFragment.this.getString(R.string.kg_down_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete mode: position 5 keeps 2; position 7 keeps 2 only when the
                            // head comment's author equals the comment's getReplyUserIdReal, and
                            // otherwise (or without a head card) uses 3; every other position uses
                            // 1. Example: a position 7 reply to another user's comment gives mode
                            // 3.
                            int mode = 2;
                            if (data.getPosition() == 5) {
                                StatisticsManager.reportCommentDelete(mVideoId, mContentId, data.getReply().getCmtId());
                            } else {
                                if (data.getPosition() == 7) {
                                    boolean isHostUser = getReplyListHeaderCard() == null ? false : getReplyListHeaderCard().getComment().getUserId().equals(data.getComment().getReplyUserIdReal());
                                    if (!isHostUser) {
                                        mode = 3;
                                    }
                                } else {
                                    //主评删除
                                    mode = 1;
                                }
                                tmpCommentBean = data.getComment();
                                if (tmpCommentBean != null) {
                                    StatisticsManager.reportCommentDelete(mVideoId, mContentId, tmpCommentBean.getCmtId());
                                }
                            }


                            // Stats are reported before the network check, so an offline confirm
                            // is counted even though only an error tip follows and no delete is
                            // sent.
                            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                if (getActivity() != null) {
                                    Tip.makeText(getActivity(), R.string.tip_net_work_error_connect).show();
                                }
                                return;
                            }
                            commentPresenter.deleteComment(data, mode);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        }

        @Override
        protected void onFlagChanged(boolean on) {
            isCommentOperationWindowShown = on;
        }

        @Override
        protected void onItemShown(CardDataItemForPlayer data) {
            if (data == null) {
                return;
            }


            /**
             * 统计复制事件
             */
            if (getActivity() != null) {
                Tip.makeText(getActivity(), R.string.player_module_comment_copy_success).show();
            }
            if (data.getPosition() == 5) {
                if (data.getReply() != null) {
                    StatisticsManager.reportCommentCopy(data.getReply().getVideoId(), mContentId, data.getReply().getCmtId());
                }
            } else {
                if (data.getComment() != null) {
                    StatisticsManager.reportCommentCopy(data.getComment().getVideoId(), mContentId, data.getComment().getCmtId());
                }
            }


        }

        @Override
        protected void onItemLongClick(CardDataItemForPlayer data) {
            if (data == null) {
                return;
            }
            String videoId = null;
            String commentId = null;
            if (data.getPosition() == 5) {
                videoId = data.getReply().getVideoId();
                commentId = data.getReply().getCmtId();
            } else {
                tmpCommentBean = data.getComment();
                videoId = data.getComment().getVideoId();
                commentId = data.getComment().getCmtId();
            }
            if (videoId != null && commentId != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("report_page_type", 2);
                bundle.putString("report_id", videoId);
                bundle.putString("comment_id", commentId);
                bundle.putString("content_id", mContentId);
                bundle.putInt("repoet_item_array_id", R.array.pv_report_video_items);
                CommonRouter.getInstance().openPage(getContext(), 6, bundle);
            }
        }
    }

    /**
     * Connects the input dialog to this fragment: submit goes through sendUserInputContent with
     * userActivity true, and dismissal tells the callback that the dialog closed.
     */
    private class CommentInputHandler implements CommentInputDialog.CommentInputListener {
        @Override
        public void onCommentChanged(String content) {
        }

        @Override
        public boolean onSubmit(@NonNull String content, int commentLevel) {
            return sendUserInputContent(true, content, commentLevel);
        }

        @Override
        public void onCleared() {

        }

        @Override
        public void onDismissed(boolean isSent) {
            if (!isSent) {
                StatisticsManager.reportCommentReplyCancel(mVideoId, mContentId, 7);
            }
            if (mCommentFragmentCallback != null) {
                mCommentFragmentCallback.onRefreshed(false);
            }
        }
    }


}
