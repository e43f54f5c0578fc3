/*
 * Base fragment for a paged list of cards. Each page is fetched from a subclass Flowable, turned
 * into a PageResult by parseResult, and merged into a RecyclerCardAdapter, which an
 * LRecyclerViewAdapter wraps to give the list pull-to-refresh and load-more. refreshData and
 * loadMore set the refreshing, loadingMore and appendMode flags before calling loadData2, and
 * handleResult or onLoadError read and reset them, so those flags describe the request in flight.
 * The pageToken from each non-empty page decides whether another page is requested. Follow and
 * favorite clicks go through a VideoDetailModel; its results and the EventBus FollowEvent and
 * TopicEvent handlers update the relation data on the cards and redraw the visible ones.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.InteractionStatistics;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.ToastUtils;
import com.smart.video.bridge.PlayerCardConverter;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.maincard.CardTypeFactory;
import com.smart.video.maincard.MainCardClickHandler;
import com.smart.video.maincard.view.MainCardListAdapter;
import com.lanvevio.core.publish.DraftCallback;
import com.video.publish.draft.DraftManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lab.com.commonview.recyclerview.view.ScrollableHelper;
import lab.com.commonview.recyclerview.listener.OnLoadMoreListener;
import lab.com.commonview.recyclerview.listener.OnNetWorkErrorListener;
import lab.com.commonview.recyclerview.listener.OnRefreshListener;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import lab.com.commonview.recyclerview.view.LoadingFooter;
import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.db.DraftModel;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.clientshow.ClientShowHelper;
import video.perfection.com.playermodule.detail.VideoDetailModel;
import video.perfection.com.playermodule.player.PlayerActivityForSquare;
import video.perfection.com.playermodule.player.PlayerCardTypes;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardEventHandler;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;
import video.yixia.tv.lab.network.NetworkUtils;

/**
 * 卡片页面 公共父类
 */
public abstract class AbsCardItemSimpleListFragment<Data> extends CommonActivityFragment implements OnRefreshListener,
        OnLoadMoreListener, OnNetWorkErrorListener, LoadingFooter.Callback, Tips.TipCallback,
        ScrollableHelper.ScrollableContainer {

    /**
     * Assigned in onCreate from the runtime subclass's simple name; being static, it holds the
     * name of whichever instance ran onCreate last.
     */
    protected static String TAG;

    /**
     * Bundle keys; onSaveInstanceState writes uid, userInfo and ltype, and onCreateView reads uid
     * and ltype back.
     */
    public final static String UID_KEY = "uid";
    public final static String USER_INFO_KEY = "userInfo";
    public final static String IS_MINE_KEY = "isMine";
    public final static String IS_FROM_HOME_KEY = "isFromHome";
    public final static String SOURCE_KEY = "source";
    public final static String LTYPE_KEY = "ltype";

    /**
     * Injected by ButterKnife because isButterKnifeEnabled returns true, so it is null until the
     * view is bound; the card lookups and result handlers dereference it directly.
     */
    @BindView(com.smart.video.R.id.lst_view)
    protected LRecyclerView mListView;
    @BindView(com.smart.video.R.id.tips_ly)
    protected Tips mTips;

    /**
     * Created lazily by getCardAdapter as a MainCardAdapter and passed to the data adapter as its
     * event listener.
     */
    protected CardEventListener cardAdapter;
    /**
     * Holds the card items and is built once in onCreate by createCardAdapter; wrapperAdapter
     * wraps it and is the adapter actually set on the list view.
     */
    protected RecyclerCardAdapter dataAdapter;
    protected LRecyclerViewAdapter wrapperAdapter;

    protected String userId;
    protected UserBasic userInfo;

    protected boolean autoLoad = false;
    /**
     * Deferred work that runs once on the next onResume, or when the fragment is unhidden, and is
     * then cleared; onFavoriteEvent stores a page refresh here.
     */
    protected Runnable pendingRunnable = null;
    /**
     * Starts at -1 and is restored from saved state; the value 2 makes isUserVideoType true, and
     * showEmptyTip picks its empty-state tip from this value.
     */
    protected int listType = -1;
    /**
     * Set in onDestroyView and cleared in onCreateView; while it is true, onRefresh and
     * onResumeRefresh do nothing.
     */
    protected boolean destroyed = false;
    /**
     * Stays null unless isPlayerEnabled is true and createLayoutManager returns a
     * LinearLayoutManager when onCreate runs.
     */
    protected ClientShowHelper playerVisibility;
    /**
     * The subscription of the current load; loadData2 disposes it before starting another, so a
     * late response from an older request cannot reach handleResult.
     */
    Disposable pendingRequest;
    /**
     * Changed only by setPageIndex2 and loadMore(true); MainCardAdapter reads it to shift the play
     * position on the user's own video list.
     */
    protected int pageIndex = 0;
    /**
     * The next-page token from the last non-empty page. When it is empty, onLoadMore treats the
     * list as complete and isNoMoreData returns true.
     */
    protected String pageToken;
    protected boolean refreshing = false;
    protected boolean loadingMore = false;
    protected boolean appendMode = false;
    /**
     * Cleared by onLoadDone when a load completes normally; the error paths leave it unchanged.
     */
    protected boolean isDataDirty = false;

    /**
     * Created on the first follow or favorite action and reused afterwards, with
     * interactionListener attached so it receives the results.
     */
    private VideoDetailModel interactionHelper;
    /**
     * Receives the outcome of follow and favorite requests. On failure it shows a message and
     * flips the flag back on the affected cards; on success it updates the signed-in user's
     * counters and broadcasts an event.
     */
    private VideoDetailModel.VideoDetailListenerAdapter interactionListener = new VideoDetailModel.VideoDetailListenerAdapter() {

        @Override
        public void onFollow(String userId, boolean follow, boolean succeed) {
            // Failure: each visible card of this user gets its follow flag inverted and is
            // redrawn. Cards outside the screen are not touched here.
            if (!succeed) {
                // 提示操作失败
                DialogFactory.getInstance().showMessage(AppContext.getContext(), getResources()
                        .getString(R.string.player_module_opt_fail));
                // 恢复状态
                List<CardItemView> cards = findCardsByUser(userId);
                // findCardsByUser returns an empty list rather than null when no attached card
                // belongs to this user.
                if (cards == null || cards.isEmpty()) {
                    return;
                }
                for (CardItemView card : cards) {
                    CardDataItemForPlayer cardDataItem = (CardDataItemForPlayer) card.getCardDataItem();
                    if (cardDataItem.getVideo() != null && cardDataItem.getVideo().getRelation() != null) {
                        BbMediaRelation relation = cardDataItem.getVideo().getRelation();
                        relation.setFollow(!relation.isFollow());
                        // 更新UI
                        card.dispatchAction(2);
                    }
                }
                return;
            }

            // Success: the signed-in user's follow count moves by one in the direction of the
            // action before the event is posted.
            if (follow) {
                UserManager.getInstance().increaseFollowNum();
            } else {
                UserManager.getInstance().decreaseFollowNum();
            }

            // Posted on the default bus so that subscribers, such as onFollowEvent in other list
            // fragments, can bring their cards up to date.
            FollowEvent event = new FollowEvent(follow, userId);
            event.source = 4;
            EventBus.getDefault().post(event);

            StatisticsManager.reportSubscribed(userId, getPageDef(), follow);

        }

        @Override
        public void onFavorite(String mediaId, String userId, boolean favorite, boolean succeed) {
            // Failure: the count and the flag on the visible card are reversed together. For
            // example, a count of 10 with favorite set to true becomes 9 with favorite false. If
            // the card is off screen, nothing is reverted.
            if (!succeed) {
                // 提示操作失败
                DialogFactory.getInstance().showMessage(AppContext.getContext(), getResources()
                        .getString(R.string.player_module_opt_fail));
                // 恢复状态
                CardItemView card = findCardByVideoId(mediaId, mListView);
                if (card == null) {
                    return;
                }
                CardDataItemForPlayer cardDataItem = (CardDataItemForPlayer) card.getCardDataItem();
                if (cardDataItem.getVideo() == null || cardDataItem.getVideo().getRelation() == null) {
                    return;
                }
                BbMediaRelation relation = cardDataItem.getVideo().getRelation();
                int num = cardDataItem.getVideo().getStat().getFavoriteNum();
                num = relation.isFavorite() ? (num - 1) : (num + 1);
                cardDataItem.getVideo().getStat().setFavoriteNum(num);
                relation.setFavorite(!relation.isFavorite());
                // 更新UI
                card.dispatchAction(2, Boolean.valueOf(favorite));
                return;
            }

            // Stays 0 when the card is not attached to the list, so in that case the event carries
            // 0 as the new count.
            int newFavoriteNum = 0;
            CardItemView card = findCardByVideoId(mediaId, mListView);
            if (card != null) {
                CardDataItemForPlayer cardDataItem = (CardDataItemForPlayer) card.getCardDataItem();
                if (cardDataItem.getVideo() != null) {
                    newFavoriteNum = cardDataItem.getVideo().getStat().getFavoriteNum();
                }
            }
            UserManager.getInstance().updateFavoriteNum(favorite, userId);

            // userId is carried in the event's title field; getPageDef identifies the page that
            // produced the change.
            TopicEvent event = new TopicEvent(mediaId, getPageDef(), favorite, newFavoriteNum);
            event.title = userId;
            EventBus.getDefault().post(event);
        }

        // Scans only the child views currently attached to the list, so a card scrolled out of
        // view gives null. Every CardItemView child must hold a CardDataItemForPlayer, or the cast
        // throws ClassCastException.
        public CardItemView findCardByVideoId(final String mediaId,
                                                          RecyclerView mListView) {
            for (int i = 0; i < mListView.getChildCount(); i++) {
                View view = mListView.getChildAt(i);
                if (view instanceof CardItemView) {
                    CardItemView listItem = (CardItemView) view;
                    CardDataItemForPlayer dataForPlayer = (CardDataItemForPlayer) listItem.getCardDataItem();
                    if (dataForPlayer.getVideo() != null
                            && TextUtils.equals(mediaId, dataForPlayer.getVideo().getVideoId())) {
                        return listItem;
                    }
                }
            }
            return null;
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The deferred runnable runs before the player helper resumes and is cleared, so it runs
        // at most once per assignment.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
        if (isPlayerEnabled()) {
            playerVisibility.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPlayerEnabled()) {
            playerVisibility.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The player helper tracks visibility only while the fragment is visible to the user, for
        // example as the current pager page.
        if (isPlayerEnabled()) {
            playerVisibility.setEnabled(isVisibleToUser);
        }
    }

    public boolean isUserVideoType() {
        return listType == 2;
    }

    /**
     * Hook that ClientShowHelper calls through isShowable to decide whether the item at an adapter
     * position counts as showable.
     */
    protected boolean isPlayable(int position) {
        return PlayerCardTypes.isSpecialType(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TAG is set before super.onCreate so that any logging during creation already uses the
        // subclass name.
        TAG = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // The null checks let a subclass install its own adapters before this runs; otherwise the
        // defaults are created here.
        if (dataAdapter == null) {
            dataAdapter = createCardAdapter();
        }

        if (wrapperAdapter == null) {
            wrapperAdapter = new LRecyclerViewAdapter(dataAdapter);
        }

        if (isPlayerEnabled()) {
            // A separate layout-manager instance is created here only to feed the helper;
            // onViewCreated creates another one for the list view itself.
            RecyclerView.LayoutManager mgr = createLayoutManager();
            if (!(mgr instanceof LinearLayoutManager)) {
                // With a layout manager that is not linear, the helper is never built and
                // playerVisibility stays null.
                return;
            }
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mgr;
            // The ShowHost answers the helper's visibility questions from the layout manager's
            // first and last visible positions and its item count.
            playerVisibility = new ClientShowHelper(getPageDef(),
                    new ClientShowHelper.ShowHost() {

                        @Override
                        public View getRootView() {
                            return null;
                        }

                        @Override
                        public boolean isShowable(int position) {
                            return AbsCardItemSimpleListFragment.this.isPlayable(position);
                        }

                        @Override
                        public int getFirstVisiblePosition() {
                            return layoutManager.findFirstVisibleItemPosition();
                        }

                        @Override
                        public int getLastVisiblePosition() {
                            return layoutManager.findLastVisibleItemPosition();
                        }

                        @Override
                        public int getItemCount() {
                            return layoutManager.getItemCount();
                        }

                        @Override
                        public View getChildAt(int index) {
                            return layoutManager.findViewByPosition(index);
                        }

                        @Override
                        public boolean isResumed() {
                            return AbsCardItemSimpleListFragment.this.isPlayerEnabled();
                        }
                    });
        }

    }

    /**
     * Calls getContext, so it depends on the fragment being attached, as it is during onCreate.
     */
    protected RecyclerCardAdapter createCardAdapter() {
        return new MainCardListAdapter(getContext(), getCardAdapter(), CardTypeFactory.getInstance());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout manager and the adapter must be set before the list can lay out; the
        // listeners registered below call back into this fragment.
        mListView.setLayoutManager(createLayoutManager());
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image requests are paused while the list is moving and resumed once it settles,
                // which keeps image loading out of the way during flings.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageCacheManager.getInstance().resumeRequests();
                } else {
                    ImageCacheManager.getInstance().pauseRequests();
                }
            }
        });

        if (getItemDecoration() != null) {
            mListView.addItemDecoration(getItemDecoration(), 0);
        }
        mListView.setHasFixedSize(true);
        mListView.setRefreshColors(com.smart.video.R.color.pv_follow_recommend_text,
                com.smart.video.R.color.pv_follow_recommend_text,
                com.smart.video.R.color.pv_white);

        // The wrapper, not dataAdapter, is set on the list, because the wrapper supplies the
        // refresh header and the load-more footer.
        mListView.setAdapter(wrapperAdapter);
        mListView.setPullRefreshEnabled(isPullRefreshEnabled());
        mListView.setLoadMoreEnabled(isLoadMoreEnabled());
        mListView.setFootViewVisibile(getFootViewState());
        mListView.setFooterViewHint(null, getFooterText(getContext()), null);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        if (null != mTips) {
            mTips.setTipCallback(this);
        }

        // The first load starts only when the adapter is empty, so a view rebuilt over a surviving
        // adapter keeps its items without fetching them again.
        if (shouldLoadOnCreate() && dataAdapter != null && dataAdapter.isEmpty()) {
            loadData2();
        }

        mListView.setProgressStyle(14, 1);

    }

    @Override
    public void onRetry() {
        loadData2();
    }

    /**
     * The footer's network-error retry: same decision as onLoadMore.
     */
    @Override
    public void reload() {
        // Called when the footer's network-error retry is used; handleResult installs this
        // fragment as that listener after a failed append.
        onLoadMore();
    }

    @Override
    public void onResumeRefresh() {
        // Runs through pendingRunnable after a favorite change and skips the reload when the
        // fragment is detached or its view has been destroyed.
        if (isAdded() && !destroyed) {
            refreshData();
        }
    }

    @Override
    public void onRefresh() {
        if (destroyed) {
            return;
        }

        // A pull refresh reloads the first page through refreshData().
        refreshData();
    }

    @Override
    public void onLoadMore() {
        // Items shown and no token means the last page is already loaded, so the footer is
        // finished instead of requesting. An empty list with no token still loads, which fetches
        // the first page.
        if (dataAdapter != null && !dataAdapter.isEmpty() && TextUtils.isEmpty(getPageToken())) {
            refreshList();
            return;
        }

        loadMore(false);

    }

    public boolean isRefreshing() {
        return mListView != null && mListView.isRefreshing();
    }

    /**
     * No next-page token: the last page has been loaded.
     */
    public boolean isNoMoreData() {
        return TextUtils.isEmpty(getPageToken());
    }

    /**
     * Called when a refresh has loaded the last page; handleResult calls setRefreshing(true)
     * instead after a load-more that reached the last page.
     */
    public void refreshList() {
        setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (null != mListView) {
            mListView.finishLoad(true, refreshing);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset so that refresh callbacks work again for the newly created view; userId and
        // listType are restored before super builds it.
        destroyed = false;
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(UID_KEY, null);
            listType = savedInstanceState.getInt(LTYPE_KEY, -1);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // userInfo is saved only together with a non-null userId; only uid and ltype are read
            // back in onCreateView.
            if (userId != null) {
                outState.putString(UID_KEY, userId);
                outState.putParcelable(USER_INFO_KEY, userInfo);
            }
            outState.putInt(LTYPE_KEY, listType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return com.smart.video.R.layout.user_simple_list_view;
    }

    protected String getPageToken() {
        return pageToken;
    }

    /**
     * The context is cast to Activity, so the fragment must be hosted directly by an Activity.
     */
    protected CardEventListener getCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new MainCardAdapter((Activity) getContext());
        }
        return cardAdapter;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // The default is a three-column vertical grid; GridLayoutManager extends
        // LinearLayoutManager, so onCreate can build the player helper from it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    public void loadData2() {
        // Disposing the previous request means only the newest load can reach handleResult.
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        // When offline, no request is made; onLoadError resets the flags and shows either the
        // retry tip or a toast.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            onLoadError(true);
            return;
        }
        // The loading tip is shown only over an empty list, so a load-more or refresh leaves the
        // existing cards visible.
        if (mTips != null && dataAdapter != null && dataAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        // createObservable is subscribed afresh on each call; RxTransformers unwraps the
        // BaseResponse and applies the schedulers. A null payload is reported as a network-style
        // error.
        pendingRequest = createObservable().compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer<Data>() {

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Data data) throws Exception {
                        if (data != null) {
                            PageResult pageData = parseResult(data);
                            handleResult(pageData);
                        } else {
                            onLoadError(true);
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable)
                            throws Exception {
                        onLoadError(false);
                    }
                }, new Action() {

                    @Override
                    public void run() throws Exception {
                        // onLoadDone runs only on normal completion and never after the error
                        // consumer.
                        onLoadDone();
                    }
                });
        // Tying the subscription to the fragment's lifecycle happens only while it is attached.
        if (isAdded()) {
            addRxDestroy(pendingRequest);
        }
    }

    /**
     * 数据加载完成
     */
    protected void onLoadDone() {
        isDataDirty = false;
    }

    /**
     * Must not return null, because handleResult reads pageData.items without a null check.
     */
    @io.reactivex.annotations.NonNull
    protected abstract PageResult parseResult(Data response);

    public void setPageIndex2(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Consumes the flags set by refreshData or loadMore. Example: after refreshData, a 20-item
     * page with token "t" replaces the adapter's contents and keeps "t". The next onLoadMore sees
     * "t", calls loadMore(false) so loadingMore and appendMode are true, and the following page is
     * appended at the bottom. Null items are treated as a failed load, and an empty list as an
     * empty page.
     */
    public void handleResult(@io.reactivex.annotations.NonNull PageResult pageData) {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }

        List<? extends CardDataItem> dataList = pageData.items;
        // bindData runs for every result before branching, whether the page is empty or not.
        bindData(dataList, true);
        if (CollectionUtils.isEmpty(dataList)) {
            boolean stopRefresh = false;
            // An empty but non-null page means there is no data, not a failure. The stored
            // pageToken is left as it was.
            if (dataList != null && dataList.size() == 0) {
                // 更新UI
                if (refreshing) {
                    refreshing = false;
                    mListView.setEnabled(true);
                    dataAdapter.clear();
                    mListView.refreshComplete(dataAdapter.getItemCount());
                    wrapperAdapter.notifyDataSetChanged();
                }
                if (loadingMore) {
                    loadingMore = false;
                    appendMode = false;
                    mListView.refreshComplete(dataAdapter.getItemCount());
                }

                // listType 2 with an empty adapter shows the tip through the draft lookup; any
                // other list type goes through showEmptyTip.
                if (dataAdapter.isEmpty()) {
                    if (listType == 2) {
                        if (mTips != null) {
                            showDraftEmptyTip();
                        }
                    } else {
                        showEmptyTip();
                    }
                } else {
                    setRefreshing(true);
                }
                return;
            }
            if (refreshing) {
                refreshing = false;
                mListView.setEnabled(true);
                if (!dataAdapter.isEmpty()) {
                    dataAdapter.clear();
                }
                mListView.refreshComplete(dataAdapter.getItemCount());
                wrapperAdapter.notifyDataSetChanged();
            } else {
                // True only when an appending load-more came back with null items.
                stopRefresh = loadingMore && appendMode;
                loadingMore = false;
                appendMode = false;
                mListView.refreshComplete(dataAdapter.getItemCount());
            }
            if (dataAdapter.isEmpty()) {
                showRetryTip();
            } else {
                if (stopRefresh) {
                    // Registering this fragment lets the footer's retry reach reload, and through
                    // it onLoadMore.
                    mListView.setOnNetWorkErrorListener(this);
                }
                if (getActivity() != null) {
                    Tip.makeText(getActivity(), com.smart.video.R.string.tip_net_work_error_connect).show();
                }
            }
        } else {
            if (isPlayerEnabled()) {
                playerVisibility.onLayoutChanged();
            }
            // The token is taken only from a non-empty page; an empty or null token marks this
            // page as the last.
            pageToken = pageData.pageToken;
            Logger.info("PageData", "mPageToken=" + pageToken);
            Logger.info("PageData", "id=" + hashCode());
            if (refreshing) {
                refreshing = false;
                mListView.setEnabled(true);
                // A refresh replaces all items at once; refreshComplete receives the size of this
                // page.
                dataAdapter.replaceItems(dataList);
                mListView.refreshComplete(dataList.size());
                wrapperAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(pageToken)) {
                    refreshList();
                }
            } else {
                // A load-more with appendMode false inserts at the top. loadMore(false)
                // always sets appendMode, so the load-more paths shown here append.
                boolean toTop = loadingMore && !appendMode;

                loadingMore = false;
                appendMode = false;
                // onBeforeBind runs before the new items are added, so a subclass sees the adapter
                // as it was before this page.
                onBeforeBind();
                dataAdapter.addAll(dataList, toTop);
                mListView.refreshComplete(dataList.size());
                if (TextUtils.isEmpty(pageToken)) {
                    setRefreshing(true);
                }
            }
        }
    }

    /**
     * handleResult always passes append as true, and onLoadError passes null items with false.
     */
    protected void bindData(List<? extends CardDataItem> dataList, boolean append) {
        // onAfterBind runs only for the viewer's own video list (listType 2).
        if (!isOtherUsersPage() && isUserVideoType()) {
            onAfterBind(dataList, append);
        }
    }

    /**
     * The no-video tip is shown when the draft callback reports state 0 or calls onRefresh; other
     * states leave the tip unchanged. mTips is used unchecked, and handleResult checks it before
     * calling.
     */
    public void showDraftEmptyTip() {
        DraftManager.getInstance().loadDrafts(new DraftCallback() {

            @Override
            public void onDraftChanged(int state, DraftModel uploadBackupProcess) {
                if (state == 0) {
                    mTips.showTip(Tips.TipType.NoDataTip_USER_NO_VIDEO);
                }
            }

            @Override
            public void onRefresh() {
                mTips.showTip(Tips.TipType.NoDataTip_USER_NO_VIDEO);
            }
        });
    }

    /**
     * listType picks the tip: 1 depends on isOtherUsersPage, and 33 and 34 depend on
     * shouldLoadOnCreate. Values not listed show nothing, which leaves the tip hidden because
     * handleResult hid it first.
     */
    public void showEmptyTip() {
        if (listType == -1) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.SimpleTextTip, getResources().getString(com.smart.video.R.string.msg_empty_default));
            }
        } else if (listType == 2) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.NoDataTip_USER_NO_VIDEO);
            }
        } else if (listType == 1) {
            if (mTips != null) {
                if (!isOtherUsersPage()) {
                    mTips.showTip(Tips.TipType.NoDataTip_Like);
                } else {
                    mTips.showTip(Tips.TipType.NoDataTip_PGC_Like);
                }
            }
        } else if (listType == 0) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.NoDataTip_PGC_NO_Video);
            }
        } else if (listType == 3) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.NoDataTip_Msg);
            }
        } else if (listType == 4) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.NoDataTip_Gossip);
            }
        } else if (listType == 32) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.SimpleTextTip, getResources().getString(com.smart.video.R.string.msg_empty_default));
            }
        } else if (listType == 33) {
            if (shouldLoadOnCreate()) {
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.NoDataTip_Sina);
                }
            } else {
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.NoDataTip_Sina_Permissions);
                }
            }
        } else if (listType == 34) {
            if (shouldLoadOnCreate()) {
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.NoDataTip_Contacts);
                }
            } else {
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.NoDataTip_Contacts_Permissions);
                }
            }
        }
    }

    public void showRetryTip() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    public void onLoadError(boolean networkError) {
        // An empty list gets the retry tip; otherwise a toast appears and the cards already shown
        // stay in place.
        if (null != dataAdapter && dataAdapter.isEmpty()) {
            showRetryTip();
        } else {
            ToastUtils.showToast(com.smart.video.R.string.load_fail);
        }
        // Clearing the flags means the next refresh or load-more starts from a clean state, and
        // onRetry follows the append path.
        refreshing = false;
        loadingMore = false;
        appendMode = false;
        if (mListView != null) {
            mListView.setEnabled(true);
            mListView.refreshComplete(dataAdapter != null ? dataAdapter.getItemCount() : 0);
        }
        // Lets a listType-2 subclass see, through onAfterBind with null items, that the load
        // failed.
        bindData(null, false);
    }

    @Override
    public void onDestroyView() {
        destroyed = true;

        // Resuming here matters because a view destroyed in mid-scroll never reports the idle
        // state that would otherwise resume image requests.
        ImageCacheManager.getInstance().resumeRequests();

        super.onDestroyView();
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    protected void refreshData() {
        // Marks the next result as a refresh so that handleResult replaces the items instead of
        // appending them.
        refreshing = true;
        loadingMore = false;
        appendMode = false;
        // The match is by simple class name; UserRecommendFragment starts from a fixed token, and
        // every other subclass starts with none.
        if (this.getClass().getSimpleName().equals(UserRecommendFragment.class.getSimpleName())) {
            pageToken = "1";
        } else {
            pageToken = null;
        }
        // The adapter is emptied at once, so the list is blank while the first page loads, and
        // loadData2 shows its loading tip.
        if (dataAdapter != null) {
            dataAdapter.clear();
        }
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
        if (mListView != null) {
            // setNoMore(false) re-arms load-more after a previous last page; disabling the list
            // blocks input until handleResult or onLoadError enables it again.
            mListView.setNoMore(false);
            mListView.setEnabled(false);
        }
        // The loading tip is needed only without pull-to-refresh, since the pull header otherwise
        // shows progress.
        if (mTips != null && !isPullRefreshEnabled()) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        loadData2();
    }

    private void loadMore(boolean onlyFirstPage) {
        // A load-more is dropped while a pull refresh is running, so the two never overlap.
        if (isRefreshing()) {
            return;
        }
        refreshing = false;
        loadingMore = true;
        // onlyFirstPage true would reset pageIndex and leave appendMode false, so the new items
        // would be inserted at the top; this class calls it only with false.
        appendMode = !onlyFirstPage;
        if (onlyFirstPage) {
            pageIndex = 0;
        }
        loadData2();
    }

    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "FollowEvent " + event);
        }

        if (dataAdapter == null) {
            return;
        }

        // The model of every item is updated, including those off screen, so rebound views show
        // the new state. All items are assumed to be CardDataItemForPlayer.
        List<CardDataItemForPlayer> dataList = (List<CardDataItemForPlayer>) dataAdapter.getItems();
        for (CardDataItemForPlayer item : dataList) {
            if (item.getVideo() == null || item.getVideo().getUserBasic() == null) {
                continue;
            }
            if (TextUtils.equals(event.getUserId(), item.getVideo().getUserBasic().getUserId())
                    && item.getVideo().getRelation() != null) {
                item.getVideo().getRelation().setFollow(event.isFollowed());
            }
        }

        List<CardItemView> cardItems = findCardsByUser(event.getUserId());
        if (cardItems == null) {
            return;
        }

        // Only attached views are redrawn; an exception on any card, such as one without a
        // relation, stops the loop, and the remaining cards are not redrawn.
        for (CardItemView card : cardItems) {
            try {
                CardDataItemForPlayer item = (CardDataItemForPlayer) card.getCardDataItem();
                item.getVideo().getRelation().setFollow(event.isFollowed());
                card.dispatchAction(2);
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work deferred while hidden runs once the fragment is shown again.
        if (!hidden && pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
        if (isPlayerEnabled()) {
            playerVisibility.setHidden(hidden);
        }
    }

    @Subscribe
    public void onFavoriteEvent(TopicEvent event) {
        List<CardItemView> cardItems = null;
        // The event's topic is used as the media id; a null event or an empty topic returns early.
        String topic = event == null ? (String) null : event.topic;
        if (!TextUtils.isEmpty(topic)) {
            cardItems = findCardsByMedia(topic);
        }
        if (cardItems == null) {
            return;
        }

        for (CardItemView card : cardItems) {
            CardDataItemForPlayer item = (CardDataItemForPlayer) card.getCardDataItem();
            if (item.getVideo() == null || item.getVideo().getRelation() == null) {
                continue;
            }

            BbMediaRelation relation = item.getVideo().getRelation();
            // The count changes only when the flag actually differs, so a card already updated by
            // its own click is not counted twice. Example: count 5, not a favorite, event checked
            // → 6.
            if (event.checked != relation.isFavorite()) {
                int num = item.getVideo().getStat().getFavoriteNum() + (event.checked ? 1 : -1);
                item.getVideo().getStat().setFavoriteNum(num);
                relation.setFavorite(event.checked);

                card.dispatchAction(2);

            }

            // An unfavorited limited item from this page's own source is removed through
            // onRetryItem on pages 10 and 1000, and no refresh is scheduled for it.
            if (!event.checked && item.getVideo().getStatisticFromSource() == getPageDef()
                    && item.getVideo().getBasic().isLimited()) {
                if (getPageDef() == 10
                        || getPageDef() == 1000) {
                    if (getCardAdapter() instanceof PlayerCardEventHandler) {
                        PlayerCardEventHandler adapter = (PlayerCardEventHandler) getCardAdapter();
                        adapter.onRetryItem(item);
                    }
                    continue;
                }
            }

            // Every other matched card sets the same deferred refresh, which runs on the next
            // resume or unhide.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // refresh current page data
                    onResumeRefresh();
                }
            };

        }
    }

    /**
     * Looks only at attached child views; cards without a video or user are skipped. Returns an
     * empty list, never null.
     */
    protected List<CardItemView> findCardsByUser(String userId) {
        List<CardItemView> list = new ArrayList<>();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View view = mListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView listItem = (CardItemView) view;
                CardDataItemForPlayer item = (CardDataItemForPlayer) listItem.getCardDataItem();
                if (item.getVideo() == null || item.getVideo().getUserBasic() == null) {
                    continue;
                }

                if (TextUtils.equals(userId, item.getVideo().getUserBasic().getUserId())) {
                    list.add(listItem);
                }
            }
        }

        return list;
    }

    /**
     * Cards whose user data is null are skipped even when their media id would match.
     */
    protected List<CardItemView> findCardsByMedia(String mediaId) {
        List<CardItemView> list = new ArrayList<>();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View view = mListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView listItem = (CardItemView) view;
                CardDataItemForPlayer item = (CardDataItemForPlayer) listItem.getCardDataItem();
                if (item.getVideo() == null || item.getVideo().getUserBasic() == null) {
                    continue;
                }

                if (TextUtils.equals(mediaId, item.getVideo().getMediaId())) {
                    list.add(listItem);
                }
            }
        }

        return list;
    }

    public boolean isStatsEnabled() {
        return true;
    }

    public boolean isListEnabled() {
        return true;
    }

    /**
     * Default is off, which also makes refreshData show the loading tip.
     */
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected int getFootViewState() {
        return View.GONE;
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
    }

    public boolean isOtherUsersPage() {
        return false;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * 是否启用播放逻辑
     */
    protected boolean isPlayerEnabled() {
        // Guards every use of playerVisibility; it must already be true during onCreate, because
        // the helper is built only there.
        return false;
    }

    /**
     * 是否支持播放标志
     */
    protected boolean needsPlayerCheck() {
        return true;
    }

    public String getPageTitle() {
        return "";
    }

    public CardItemView getHeaderCard() {
        return null;
    }

    public void onPlayerEvent(CardDataItemForPlayer element, CardEvent extra) {
    }

    /**
     * Besides gating the first load, it chooses between the plain and the permission tips for
     * listType 33 and 34.
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    protected void onBeforeBind() {
        // implements in subclass
    }

    /**
     * Called anew by every loadData2, so the request it builds can reflect the current pageToken
     * and pageIndex.
     */
    protected abstract Flowable<BaseResponse<Data>> createObservable();

    @Override
    public abstract int getPageDef();

    public String getFooterText(Context context) {
        return null;
    }

    @Override
    public void onDefaultClick() {
    }

    protected void onAfterBind(List<? extends CardDataItem> dataList, boolean append) {
        // to be overridden in subclass
    }

    public RecyclerCardAdapter getExtraAdapter() {
        return null;
    }

    @Override
    public void onAction(int action, Object... params) {
    }

    /**
     * items null takes the failure path, an empty list the empty-page path; a null or empty
     * pageToken marks the last page.
     */
    public static final class PageResult {

        public List<? extends CardDataItem> items;
        public String pageToken;
    }

    public class MainCardAdapter extends MainCardClickHandler {

        public MainCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onCardClick(CardDataItemForMain data, CardItemView cardView) {
            if (null == dataAdapter) {
                return;
            }

            List playerCards = dataAdapter.getItems();
            // indexOf gives -1 when the item is not found. For listType 2 with pageIndex above 0,
            // the position moves back one and is clamped, so index 3 gives 2 and index 0 gives 0.
            int playPosition = playerCards.indexOf(data);
            if (isUserVideoType()) {
                if (pageIndex > 0) {
                    playPosition--;
                    playPosition = Math.max(0, playPosition);
                }
            }

            // All items, not just this card, are converted and handed to the player together with
            // the next-page token, so playback can continue paging.
            PlayerActivityForSquare.startSquarePlayer(getActivity(), PlayerCardConverter.toPlayerCards(playerCards,
                    6), playPosition, getPageToken(), getPageDef(), cardView.getView());
        }


    }

    /**
     * Maps player-card events onto this fragment: item actions toggle the favorite, and group
     * clicks toggle following.
     */
    public class PlayerCardAdapter extends PlayerCardEventHandler {

        public PlayerCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onEventStart(CardDataItemForPlayer data, CardEvent event) {
            onPlayerEvent(data, event);
        }

        @Override
        protected void onItemAction(CardDataItemForPlayer data, CardEvent event) {
            onGroupLongClick(data, event.getCardView());
        }

        @Override
        protected void onItemClick(CardDataItemForPlayer data) {
            if(data == null){
                return;
            }

            onEventStart(data, (CardEvent) null);

            // Opens the share dialog and then reports the click with the page, the source and the
            // video id.
            ShareBean share = ShareBean.translateFromPerfectVideo(data.getVideo(), getPageDef());
            UserServiceProxy.getInstance().showShareDialog(getActivity(), share);
            HashMap<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(getPageDef()));
            params.put("source", String.valueOf(data.getVideo().getStatisticFromSource()));
            params.put("video_id", data.getVideo().getVideoId());
            params.put("show_on_top", data.isShowOnTop() ? "0" : "1");
            StatisticsManager.reportEventMap("share_click_btn", params);
        }

        @Override
        protected void onGroupClick(CardDataItemForPlayer data, CardItemView cardView) {
            if(data == null || data.getVideo() == null){
                return;
            }

            // When playback without a network is not allowed, only the local follow flag is
            // flipped and no request is sent.
            if (!PlaybackHelper.canPlayWithoutNetwork()) {
                if (data.getVideo().getRelation() != null) {
                    data.getVideo().getRelation().toggleFollow();
                }
                return;
            }

            // Not logged in: the flag is flipped, the login screen opens, and a listener is
            // registered carrying this item as payload and action code 11.
            if (!UserManager.getInstance().isLoggedIn() && getActivity() != null) {
                if (data.getVideo().getRelation() != null) {
                    data.getVideo().getRelation().toggleFollow();
                }
                UserServiceProxy.getInstance().startLoginWithAccount(getActivity(), "login_from_follow",
                        LoginStrategy.FOLLOW_TAB);
                UserServiceProxy.getInstance().addListener(new UserServiceProxy.RequestOptions()
                        .setPageDef(getPageDef()).setPayload(data)
                        .setPosition(PopularConfig.getInstance().position).setActionCode(11));
            } else {

                BbMediaRelation relation = data.getVideo().getRelation();
                if (data != null && data.getVideo() != null) {
                    StatisticsManager.reportSubscribed(data.getVideo().getUserId(),
                            data.getVideo().getStatisticFromSource(), relation == null || relation.isFollow());
                }

                if (interactionHelper == null) {
                    interactionHelper = new VideoDetailModel();
                    interactionHelper.setListener(interactionListener);
                }
                Disposable disposable;
                // A missing relation, or an existing follow, sends an unfollow; only a relation
                // known not to be followed sends a follow.
                if (relation != null && !relation.isFollow()) {
                    disposable = interactionHelper.follow(data.getVideo().getUserId());
                } else {
                    disposable = interactionHelper.unfollow(data.getVideo().getUserId());
                }
                addRxDestroy(disposable);

                InteractionStatistics.getInstance().setSubscribed(relation == null || relation.isFollow());
            }
        }

        @Override
        protected void onGroupLongClick(CardDataItemForPlayer data, CardItemView cardViews) {
            KdVideoItem item = data.getVideo();
            if (item == null) {
                return;
            }

            BbMediaRelation relation = item.getRelation();

            if (interactionHelper == null) {
                interactionHelper = new VideoDetailModel();
                interactionHelper.setListener(interactionListener);
            }

            Disposable disposable;
            // Unmarks unless a relation exists and is not yet a favorite; the owner id falls back
            // to "" when the user or the id is missing.
            if (relation != null && !relation.isFavorite()) {
                disposable = interactionHelper.markFavorite(item.getVideoId(),
                        item.getUserBasic() != null ? (item.getUserBasic().getUserId() == null ? ""
                                : item.getUserBasic().getUserId()) : "");
            } else {
                disposable = interactionHelper.unmarkFavorite(item.getVideoId(),
                        item.getUserBasic() != null ? (item.getUserBasic().getUserId() == null ? ""
                                : item.getUserBasic().getUserId()) : "");
            }
            addRxDestroy(disposable);

            InteractionStatistics.getInstance().setFavorited(relation == null || relation.isFavorite());
        }

        @Override
        public void onRetryItem(CardDataItemForPlayer data) {
            // The index is read before removal, because the post below uses it to decide where to
            // scroll.
            final int position = dataAdapter.getItems().indexOf(data);
            dataAdapter.remove(data);
            if (dataAdapter.isEmpty()) {
                mTips.showTip(Tips.TipType.NoDataTip_PGC_NO_Video);
            }
            // Posted so the scroll runs after the list has processed the removal.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    // Example: 5 items and index 2 removed leaves 4 items, so 2 becomes 3, minus
                    // one, and the list scrolls to 2. Removing index 3 gives 3 minus one, also 2.
                    int adjacency = position == dataAdapter.getItems().size() - 1 ? position
                            : (position + 1);
                    adjacency--;
                    adjacency = Math.max(0, adjacency);
                    if (mListView == null) {
                        return;
                    }
                    mListView.scrollToPosition(adjacency);
                }
            });
        }
    }

}
