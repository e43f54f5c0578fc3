/*
 * Shows one user's videos as a paged list of player cards and keeps the list in step with app
 * events. Arguments from newInstance, or the saved state when the arguments give no user, choose
 * the user, whether the page is the viewer's own, and the list type. createObservable asks the
 * user-videos API for the next page by pageToken and userId, and parseResult turns each response
 * into cards through CardListBuilder. After a refresh, drafts may be put at the top through a
 * publish callback. EventBus is registered in onCreate and unregistered in onDestroy, and its
 * handlers either reload the list or edit cards in place.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.video.R;
import com.lanvevio.core.publish.DraftCallback;
import com.lanvevio.core.publish.PublishRouter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.com.commonview.recyclerview.divider.LineDividerDecoration;

import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.db.DraftModel;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.CountedNameEvent;
import video.perfection.com.commonbusiness.eventindex.RefreshEvent;
import video.perfection.com.commonbusiness.eventindex.UserStateEvent;
import video.perfection.com.commonbusiness.eventindex.VideoUploadEvent;
import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserVideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.playermodule.player.PlayerViewState;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.PlayerCardListAdapter;
import video.perfection.com.playermodule.playercard.build.CardListBuilder;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.yixia.tv.lab.network.NetworkUtils;

public class UserVideoListFragment extends AbsCommentCardItemListFragment<UserVideoDataWrapper>
        implements PlayerViewState {

    /**
     * newInstance only ever sets TYPE_FOLLOW, for the own page, or 0; the delete and upload
     * handlers act only on TYPE_FOLLOW.
     */
    public static final int TYPE_MINE = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_FANS = 3;
    public static final int TYPE_LIKE = 4;
    public static final int TYPE_COLLECT = 5;

    /**
     * Selects the page id, the login handling and whether statistics events are reported.
     */
    private boolean mIsMine = false;//是否是我的页面

    /**
     * Kept so preloadVisibleItems can read the first visible position.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public boolean isOtherUsersPage() {
        return !mIsMine;
    }

    /**
     * Same as the two-argument form with isFromHome false.
     */
    public static Fragment newInstance(UserBasic userBasic) {
        return newInstance(userBasic, false);
    }

    public static Fragment newInstance(UserBasic userBasic, boolean isFromHome) {
        // A null user gives a null fragment, which callers have to check.
        if (userBasic != null) {
            Fragment fragment = new UserVideoListFragment();
            boolean mine = false;
            // The page counts as mine only when the user id is non-empty and equals the logged-in
            // user's id, so an empty id is never mine.
            if (!TextUtils.isEmpty(userBasic.getUserId()) && userBasic.getUserId().equals(UserManager.getInstance().getUserId())) {
                mine = true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid", userBasic.getUserId());
            bundle.putBoolean("isMine", mine);
            // isFromHome is read back in onCreate as autoLoad.
            bundle.putBoolean("isFromHome", isFromHome);
            // ltype is TYPE_FOLLOW for the own page and 0 for anyone else's.
            bundle.putInt("ltype", mine ? TYPE_FOLLOW : 0);
            bundle.putParcelable("userInfo", userBasic);
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    // 事件处理
    @Subscribe
    public void onUserVideoDeleteEvent(CountedNameEvent event) {
        // Only the own page, whose list type is TYPE_FOLLOW, reacts, and not while a refresh is
        // running.
        if (listType == TYPE_FOLLOW && !refreshing) {
            // A visible list drops the matching cards in place, while a hidden one is simply
            // reloaded. The loop runs over a copy of the items so that removing from the adapter
            // cannot disturb it, and every card whose video id matches is removed, not just the
            // first.
            if (getUserVisibleHint()) {
                // The event's name is the deleted video's id.
                for (Object item : new ArrayList<Object>(dataAdapter.getItems())) {
                    if (item instanceof CardDataItemForPlayer && ((CardDataItemForPlayer) item).getVideo() != null
                            && TextUtils.equals(((CardDataItemForPlayer) item).getVideo().getVideoId(), event.getName())) {
                        dataAdapter.remove((CardDataItem) item);
                    }
                }
            } else {
                refreshList();
            }
        }
    }

    @Subscribe
    public void onVideoUploadEvent(VideoUploadEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }
        // Any upload reloads the own page's list unless a refresh is already running.
        if (listType == TYPE_FOLLOW && !refreshing) {
            refreshList();
        }
    }

    @Subscribe
    public void onLoginEvent(BoolStateEvent event) {
        // Only the own page follows login state; a logout event leaves userId and the list
        // untouched.
        if (mIsMine) {
            if (event.getState()) {
                // The id and profile are replaced before the reload, so the reload asks for the
                // newly logged-in user's videos.
                userId = UserManager.getInstance().getUserId();
                userInfo = UserManager.getInstance().getUserInfo().getUserBasic();
            }
            if (event.getState() && !refreshing) {
                refreshList();
            }
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Needs the fragment to be attached and a list type that the base class treats as user
        // videos.
        if (isAdded() && isUserVideoType() && !refreshing) {
            refreshList();
        }
    }

    @Subscribe
    public void onDigMineralEvent(UserStateEvent event) {
        // An empty id is ignored.
        if (TextUtils.isEmpty(event.getUserId())) return;
        int position = -1;
        // Scans for the first card whose video media id equals the event's id, sets that card's
        // two relation flags from the event's login and VIP values, and stops there. Only that
        // position is redrawn, and each scanned item is cast to CardDataItemForPlayer and its
        // effective video read.
        for (int i = 0; i < dataAdapter.getItems().size(); i++) {
            CardDataItemForPlayer cardDataItem = (CardDataItemForPlayer) dataAdapter.getItems().get(i);
            if (cardDataItem.getEffectiveVideo().getBasic().getMediaId().equals(event.getUserId())) {
                position = i;
                cardDataItem.getEffectiveVideo().getRelation().setDailyReadMediaAvailable(event.isLogin());
                cardDataItem.getEffectiveVideo().getRelation().setDailyDiamondAvailable(event.isVip());
                break;
            }
        }
        if (position != -1)
            dataAdapter.notifyItemChanged(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so these fields are already set while the base
        // class's onCreate runs.
        Bundle arguments = getArguments();
        if (null != arguments) {
            userId = arguments.getString("uid", null);
            listType = arguments.getInt("ltype", -1);
            userInfo = arguments.getParcelable("userInfo");
            mIsMine = arguments.getBoolean("isMine", false);
            autoLoad = arguments.getBoolean("isFromHome", false);
        }
        super.onCreate(savedInstanceState);
        // Fills fields from the saved state only when the arguments gave no user id.
        restoreArguments(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // created lifetime, including while its view is gone.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Repeated here because the view can be recreated from a saved state after onCreate.
        restoreArguments(savedInstanceState);
        if (mIsMine && UserManager.getInstance().isLoggedIn()) {// 登录状态变化需要同步修改userId与userInfo
            String localUserId = UserManager.getInstance().getUserId();
            KdUserInfo kdUserInfo = UserManager.getInstance().getUserInfo();
            // If the logged-in user changed since the fragment was created, the own page switches
            // to the current user; userInfo becomes null when no profile is stored.
            if (!TextUtils.equals(localUserId, userId)) {
                userId = localUserId;
                userInfo = null != kdUserInfo ? kdUserInfo.getUserBasic() : null;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here because shouldLoadOnCreate returns false, and the loading tip is
        // shown while it runs.
        refreshData();
        mTips.showTip(Tips.TipType.LoadingTip);
    }

    @Override
    protected void onAfterBind(List<? extends CardDataItem> cards, boolean fromMore) {

        try {
            // Drafts are loaded outside the overseas region, or overseas only with the experiment
            // on, and only for a refresh, not for a next-page bind.
            if (!RegionConfig.getInstance().isOverSea() ||
                    FeatureFlags.ExperimentFlags.isExperimentOn()) {
                if (refreshing) {
                    // A null card list becomes an empty list so a draft can still be inserted;
                    // otherwise the bound list itself is handed on and later modified.
                    List<CardDataItem> items = cards == null ? new ArrayList<CardDataItem>() : (List<CardDataItem>) cards;
                    loadDrafts(items, fromMore);
                }
            }
        } catch (Exception e) {
            // Failures are printed and leave the bound cards as they were.
            e.printStackTrace();
        }
    }

    public void loadDrafts(final List<CardDataItem> cards, final boolean fromMore) {
        // Each call registers a new callback, which works on the cards list captured from that
        // bind.
        PublishRouter.getInstance().addDraftCallback(new DraftCallback() {
            @Override
            public void onDraftChanged(int cnt, DraftModel draft) {
                // The draft count is passed to setPageIndex2.
                setPageIndex2(cnt);
                if (draft != null) {
                    // 草稿卡片插入到列表顶部
                    CardDataItemForPlayer card = new CardDataItemForPlayer(51);
                    card.setDraft(draft);
                    cards.add(0, card);
                    dataAdapter.replaceItems(cards);
                } else if (!fromMore) {
                    showRetryTip();
                }
            }

            @Override
            public void onRefresh() {
                // Resets the page index to 0 and, again only for a first-page bind, shows the
                // retry tip.
                setPageIndex2(0);
                if (!fromMore) {
                    showRetryTip();
                }
            }
        });
    }

    @Override
    protected ICardItemViewForPlayer getCurrentPlayCard() {
        // The card now playing is the base class's cardItemView.
        return cardItemView;
    }

    @Override
    public void onLoadError(boolean firstPage) {
        super.onLoadError(firstPage);
    }

    @Override
    public void showEmptyTip() {
        // The empty tip appears only when the region is overseas or news and the experiment is
        // off; otherwise an empty list shows no tip.
        if (RegionConfig.getInstance().isOverSeaOrNews() &&
                !FeatureFlags.ExperimentFlags.isExperimentOn()) {
            super.showEmptyTip();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after the base teardown, matching the registration in onCreate.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public int getPageDef() {
        // The own page and other users' pages use different page ids; the value feeds card
        // building in parseResult and is what resolveState returns for state 3.
        return mIsMine ? 11 : 9;
    }

    @Override
    protected PageResult parseResult(UserVideoDataWrapper result) {
        PageResult ret = new PageResult();
        // A null response yields an empty result whose token and items stay unset.
        if (null != result) {
            ret.pageToken = result.getPageToken();
            ret.items = CardListBuilder.buildCardList(result, getPageDef());
        }
        return ret;
    }

    @Override
    protected Flowable<BaseResponse<UserVideoDataWrapper>> createObservable() {
        Map<String, Object> params = new HashMap<>();
        // The first request has no token, so the key is left out rather than sent as null.
        if (getPageToken() != null)
            params.put("pageToken", getPageToken());
        // userId may have been replaced by the login handlers, so a reload after login asks for
        // the new user.
        params.put("userId", userId);
        return ApiServiceManager.getInstance()
                .getApiService()
                .getUserVideos(params);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Transparent one-unit dividers act only as spacing between cards.
        return new LineDividerDecoration.Builder(getContext())
                .sizeResId(R.dimen.margin_1)
                .marginResId(R.dimen.margin_1)
                .colorResId(R.color.transparent)
                .build();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A one-column grid, which is still a LinearLayoutManager, so preloadVisibleItems can use
        // it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mLayoutManager = gridLayoutManager;
        return gridLayoutManager;
    }

    @Override
    protected boolean isPlayerEnabled() {
        // The player is on only when the base class has a playerVisibility object.
        return playerVisibility != null;
    }

    @Override
    public void loadData2() {
        // Other users' pages report a load statistic before each load.
        if (!mIsMine) {
            StatisticsManager.reportEvent("upman_fyloaging");
        }
        super.loadData2();
    }

    @Override
    protected void initViews() {
        if (mTips != null) {
            mTips.setLoadingProgressGravity(Gravity.TOP);
        }
    }

    @Override
    protected RecyclerCardAdapter createCardAdapter() {
        // The adapter uses the click listener from getCardAdapter and the shared card factory.
        return new PlayerCardListAdapter(getActivity(), getCardAdapter(), PlayerCardFactory.getInstance());
    }

    @Override
    protected CardEventListener getCardAdapter() {
        // Created once and then reused; getContext must be an Activity for the cast.
        if (cardAdapter == null) {
            cardAdapter = new CardItemClickListener((Activity) getContext());
        }
        return cardAdapter;
    }

    @Override
    public int resolveState(int newState) {
        // State 2 preloads covers, state 3 returns the page id, and every other state returns 0.
        switch (newState) {
            case 2:
                preloadVisibleItems();
                break;
            case 3:
                return getPageDef();
        }
        return 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with an empty list and no load under way starts a load; before the view
        // exists dataAdapter is null and nothing happens.
        if (isVisibleToUser && !isRefreshing() && dataAdapter != null && dataAdapter.isEmpty()) {
            loadData2();
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Turns off the base class's load at create, since onViewCreated calls refreshData
        // instead.
        return false;
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // The arguments take priority, because saved values are used only when no user id is set
        // yet.
        if (null == userId && null != savedInstanceState) {
            userId = savedInstanceState.getString("uid", null);
            listType = savedInstanceState.getInt("ltype", -1);
            userInfo = savedInstanceState.getParcelable("userInfo");
            mIsMine = savedInstanceState.getBoolean("isMine", false);
            autoLoad = savedInstanceState.getBoolean("isFromHome", false);
        }
    }

    // 预加载从首个可见位置起的三张封面
    private void preloadVisibleItems() {
        // Only a linear layout manager gives the first visible position; any other kind skips the
        // preload.
        if (!(mLayoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int firstItemIndex = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
        // -1 means nothing is visible yet.
        if (firstItemIndex == -1) {
            return;
        }
        List visibleItems = dataAdapter.getItems();
        if (visibleItems == null || visibleItems.isEmpty()) return;
        List lastVisibleItems = new ArrayList<>();
        // Takes up to three items from the first visible one, clipped to the list size; e.g. a
        // first index of 5 with 7 items gives items 5 and 6.
        for (int i = firstItemIndex; i < (firstItemIndex + 3); i++) {
            if (i < visibleItems.size()) {
                lastVisibleItems.add(visibleItems.get(i));
            }
        }
        loadCovers(lastVisibleItems);
    }

    private void loadCovers(List<CardDataItemForPlayer> visibleItems) {
        if (visibleItems == null || visibleItems.isEmpty()){
            return;
        }
        // No preload is attempted while offline.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        for (CardDataItemForPlayer visibleItem : visibleItems) {
            if (visibleItem.getVideo() != null &&
                    visibleItem.getVideo().getCover() != null) {
                // Each card whose video has a cover hands that cover's URL to the image loader for
                // preloading; other cards are skipped.
                ImageLoader.preload(visibleItem.getVideo().getCover().getUrl());
            }
        }
    }

    @Override
    public int getTopScrollHeight() {
        return 0;
    }

    public class CardItemClickListener extends AbsCardItemSimpleListFragment<UserVideoDataWrapper>.PlayerCardAdapter {

        /**
         * A runnable posted on the list view; cancelPendingRunnable removes it from the view's
         * queue and clears the field.
         */
        private Runnable pendingRunnable = null;

        public CardItemClickListener(Activity context) {
            super(context);
        }

        protected void cancelPendingRunnable() {
            if (pendingRunnable != null) {
                mListView.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
        }

        @Override
        protected void showActionMenu(CardDataItemForPlayer cardDataItem, CardEvent event) {
            super.showActionMenu(cardDataItem, event);
            // Card clicks on other users' pages are also reported as statistics.
            if (!mIsMine) {
                StatisticsManager.reportEvent("upman_cardclick");
            }
        }

        @Override
        protected void onCardBound(CardDataItemForPlayer cardDataItem) {
            // Each bound card refreshes the player info.
            updatePlayerInfo(cardDataItem);
        }

        @Override
        protected void onGroupShown(CardDataItemForPlayer dataItem, CardItemView cardView) {
            // When a card's group is shown, the comment input opens for that card.
            showCommentInput(dataItem, cardView);
        }
    }
}
