/*
 * Shows the users matching a search keyword as a one-column card list and lets the viewer follow
 * or unfollow them from it. A keyword arrives through onPlayStateChanged, which resets paging and
 * calls loadData2. createObservable then sends the keyword and page, and parseResult turns each
 * SearchUser into a card while advancing page. Follow taps go through UserSearchAdapter, which
 * either queues them for onLogin or calls toggleFollow. FollowEvents with a source other than 3
 * are recorded in followedItems and unfollowedUids, and onResume applies them by dropping cards or
 * reloading.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.kg.v1.util.ToastUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.SearchUser;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserIdentity;
import video.perfection.com.commonbusiness.model.v1.SearchNavDataWrap;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.player.PlayerController;
import video.perfection.com.playermodule.player.PlayerInfoListener;
import video.perfection.com.playermodule.player.PlayerPageCallback;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;

/**
 * The type argument is the raw response body that parseResult turns into cards. PlayerPageCallback
 * supplies the keyword and nav updates.
 */
public class UserSeachListFragment extends AbsCardItemSimpleListFragment<List<SearchUser>> implements PlayerPageCallback<SearchNavDataWrap>{

    /**
     * parseResult treats a response with fewer entries than this as the last page.
     */
    private int pageSize = 20;
    /**
     * Page number sent by createObservable. It starts at 1, is reset to 1 when the keyword
     * changes, and parseResult raises it by one after each full page.
     */
    private int page = 1;
    /**
     * Current search term. Only onPlayStateChanged assigns it, and loading with an empty keyword
     * shows the no-data tip instead of sending a request.
     */
    private String keyword;
    /**
     * Cards in the list whose users got an unfollow FollowEvent from another source. They stay
     * visible until onResume removes them. The list is created lazily, so null and empty both mean
     * nothing is pending.
     */
    private List<CardDataItemForMain> followedItems;
    /**
     * User ids from follow FollowEvents that match no card in the list. A later unfollow event for
     * the same id removes it again. If any remain at onResume, the whole list reloads.
     */
    private List<String> unfollowedUids;

    /**
     * Returns null when uid is null, so callers must check the result. The uid goes into the
     * arguments under "uid", the key onCreate reads back.
     */
    public static Fragment newInstance(String uid) {
        Fragment fragment = null;
        if (uid != null) {
            fragment = new UserSeachListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            fragment.setArguments(bundle);

        }
        return fragment;
    }

    /**
     * Replays follow taps queued by onFollowClick while the user was logged out. Only requests
     * whose pageDef equals getPageDef() (30) and whose actionCode is 3 are run and removed. Others
     * stay queued for their own pages.
     */
    @Subscribe
    public void onLogin(BoolStateEvent event) {

        // run the follow requests that were waiting for login on this page
        if (UserServiceProxy.getInstance().getListeners() != null && !UserServiceProxy.getInstance().getListeners().isEmpty()) {
            // The list returned by getListeners is both iterated here and later removed from.
            List<UserServiceProxy.RequestOptions> options =
                    UserServiceProxy.getInstance().getListeners();
            // Matches are collected and removed after the loop, because removing from a list while
            // a for-each loop walks it throws ConcurrentModificationException.
            List<UserServiceProxy.RequestOptions> toRemoves = null;
            for (UserServiceProxy.RequestOptions op : options) {
                if (op.pageDef == getPageDef()) {
                    if (toRemoves == null) {
                        toRemoves = new ArrayList<>();
                    }
                    if (op.payload instanceof CardDataItemForMain) {
                        if (op.actionCode == 3) {
                            toggleFollow((CardDataItemForMain) op.payload);
                            op.selected = true;
                            toRemoves.add(op);
                        }
                    }
                }
            }

            if (toRemoves != null) {
                for (UserServiceProxy.RequestOptions op : toRemoves) {
                    options.remove(op);
                }
            }
        }
    }

    /**
     * Events with source 3 come from this fragment's own toggleFollow, which has already updated
     * the card, so they are skipped.
     */
    @Subscribe
    @Override
    public void onFollowEvent(FollowEvent event) {
        if (event == null) {
            return;
        }
        if (event.source != 3) {
            if (dataAdapter == null) {
                return;
            }
            // The cast assumes every adapter item is a CardDataItemForMain.
            List<CardDataItemForMain> list = (List<CardDataItemForMain>) dataAdapter.getItems();

            UserBasic userBasic = new UserBasic();
            userBasic.setUserId(event.getUserId());

            // Probe card carrying only the event's user id, which is all the key extractor below
            // reads.
            CardDataItemForMain target = new CardDataItemForMain(3);
            target.setUserInfo(userBasic);


            // The extractor calls getUserInfo() on every item, so each card in the list must have
            // user info set, as parseResult does.
            CardDataItemForMain matchItem = CollectionUtils.findMatch(list, target, new CollectionUtils.KeyExtractor<CardDataItemForMain, String>() {
                @Override
                public String extractKey(CardDataItemForMain item) {
                    return item.getUserInfo().getUserId();
                }
            });



            if (matchItem != null) {
                if (followedItems == null) {
                    followedItems = new ArrayList<>();
                }
                // On unfollow, the card's follow flag is left as it is. The card is only queued so
                // that onResume can drop it from the list, and repeated events add it once.
                if (!event.isFollowed()) {
                    if (!followedItems.contains(matchItem)) {
                        followedItems.add(matchItem);
                    }
                } else {
                    // On follow, any pending removal is cancelled, and the card's flag is updated
                    // and redrawn at once.
                    if (followedItems.contains(matchItem)) {
                        followedItems.remove(matchItem);
                    }
                        if (matchItem != null) {
                            matchItem.getUserInfo().setFollow(event.isFollowed());
                            dataAdapter.notifyDataSetChanged();
                        }
                }
            } else {
                if (unfollowedUids == null) {
                    unfollowedUids = new ArrayList<>();
                }

                // No card matched. A follow adds the id once and an unfollow takes it back out, so
                // a follow followed by an unfollow of the same user leaves nothing to reload.
                if (event.isFollowed()) {
                    if (!unfollowedUids.contains(event.getUserId())) {
                        unfollowedUids.add(event.getUserId());
                    }
                } else {
                    if (unfollowedUids.contains(event.getUserId())) {
                        unfollowedUids.remove(event.getUserId());
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending ids take priority over pending removals. If any ids exist, both pending lists
        // are dropped and reload() is called.
        if (!CollectionUtils.isEmpty(unfollowedUids)) {
            unfollowedUids.clear();
            followedItems = null;
            reload();

        } else if (!CollectionUtils.isEmpty(followedItems)) {
            if (dataAdapter != null) {
                List list = dataAdapter.getItems();
                list.removeAll(followedItems);
                followedItems.clear();

                followedItems = null;
                dataAdapter.notifyDataSetChanged();

                // After removal there are three cases. With no more pages and nothing left, the
                // no-more footer is turned off and the search empty tip is shown. With no more
                // pages but cards left, the list is refreshed. If more pages exist, the page
                // reloads.
                if (isNoMoreData()) {
                    if (dataAdapter.isEmpty()){
                        mListView.setNoMore(false);
                        showEmptyTip();
                    }else{
                        refreshList();
                    }
                } else {
                    reload();
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("User", "onDestroyView");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // One span makes the grid a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return gridLayoutManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("uid", null);
        }

        // A restored state replaces the argument value. If the saved bundle has no "uid" entry,
        // getString returns the null default and userId becomes null.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("uid", null);
        }

        // listType takes page id 30, the same value used for card types, queued follow requests
        // and statistics.
        listType = getPageDef();

    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // the first load waits for a keyword from onPlayStateChanged
        return false;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showEmptyTip() {
        // Shows the search-specific no-data tip, and does nothing before mTips exists.
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NoDataTip_Search);
        }

    }

    @Override
    public void onLoadError(boolean isLoadMore) {
        // A failed load-more only refreshes the list and keeps the cards shown. A failed first
        // load shows the retry tip over an empty list or a toast over existing cards, then calls
        // bindData with null.
        if (isLoadMore) {
            refreshList();
        } else {
            if (dataAdapter != null && dataAdapter.isEmpty()) {
                showRetryTip();
            } else {
                ToastUtils.showToast(R.string.load_fail);
            }
            bindData(null, false);
        }

    }

    @Override
    protected PageResult parseResult(List<SearchUser> listEntity) {

        PageResult pageResult = new PageResult();

        // Example with pageSize 20: page 1 returns 20 users, so isLoadComplete is false, page
        // becomes 2 for the next request and pageToken is "3". If page 1 returns 7 users, page
        // stays 1 and pageToken is the empty string. A null body leaves both pageToken and items
        // null.
        boolean isLoadComplete = false;

        if (listEntity != null) {
            isLoadComplete = listEntity.size() < pageSize;
            if (!isLoadComplete) {
                page++;
            }

            // createObservable does not read this token value; it sends page instead.
            pageResult.pageToken = isLoadComplete ? "" : String.valueOf(page + 1);
        }

        List<CardDataItemForMain> list = null;
        if (listEntity != null) {
            list = new ArrayList<>();
            CardDataItemForMain c = null;
            for (int i = 0, size = listEntity.size(); i < size; i++) {
                // Each user becomes a card of type 11 carrying the user and their identity. An
                // empty response gives an empty, non-null item list.
                c = new CardDataItemForMain(11);
                UserBasic user = listEntity.get(i).getUserBasic();
                UserIdentity ui = listEntity.get(i).getIdentity();
                // Card type 30 equals getPageDef(). onFollowClick copies it into pageDef, and
                // onLogin matches on it.
                c.setCardType(30);
                c.setUserInfo(user);
                c.setUserIdentity(ui);
                list.add(c);
            }
            pageResult.items = list;
        }
        return pageResult;

    }

    @Override
    protected Flowable<BaseResponse<List<SearchUser>>> createObservable() {
        // The full-page loading tip appears only while the adapter is empty, so it shows for a
        // first or reset page but not during load-more.
        if (mTips != null && dataAdapter != null && dataAdapter.isEmpty()){
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", page);
        // The request sends the current keyword and page. page was already advanced by parseResult
        // after the previous full page.
        return ApiServiceManager.getInstance().getApiService().searchUsers(params);
    }

    @Override
    protected CardEventListener getCardAdapter() {
        return this.new UserSearchAdapter(getActivity());
    }

    @Override
    public boolean isStatsEnabled() {
        // Statistics stay on unless the list view is in the middle of a refresh, and they are also
        // on before the view exists.
        return mListView == null || !mListView.isRefreshing();
    }

    /**
     * Adapter that routes follow taps through the login check before calling toggleFollow.
     */
    private class UserSearchAdapter extends MainCardAdapter {

        public UserSearchAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onActionThree(CardDataItemForMain dataItem4Main) {
            // When logged out with an Activity context, the tap is queued with actionCode 3 and the
            // card's type, then login is started. onLogin runs it afterwards. Without an Activity
            // context, the follow request is sent without login.
            if (!UserManager.getInstance().isLoggedIn() && getContext() instanceof Activity) {

                // remember the follow request so it runs after login
                UserServiceProxy.getInstance().addListener(new UserServiceProxy.RequestOptions()
                        .setActionCode(3)
                        .setPayload(dataItem4Main)
                        .setPageDef(dataItem4Main.getCardType()));

                UserServiceProxy.getInstance().startLoginWithAccount((Activity) getContext(),
                        "login_from_follow", LoginStrategy.FOLLOW_TAB);
            } else {
                toggleFollow(dataItem4Main);
            }
        }

        @Override
        protected void onCardAction(final CardDataItemForMain dataItem4Main, CardAction op) {
            // MainCardAdapter handles every card action first, then the action is counted with one
            // me_upman event, whatever the action was.
            super.onCardAction(dataItem4Main, op);
            StatisticsManager.reportEvent("me_upman");
        }

        @Override
        protected void onCardClick(CardDataItemForMain dataItem4Main, CardItemView view) {
            super.onCardClick(dataItem4Main, view);
        }
    }

    /**
     * Sends a follow or unfollow request based on the card's current flag. The flag changes only
     * after the server reports success, so taps before the reply repeat the same request. On
     * success, the follow count in UserManager changes by one, a FollowEvent with source 3 is
     * posted, and the card is redrawn.
     */
    private void toggleFollow(final CardDataItemForMain dataItem4Main) {
        if (dataItem4Main != null) {
            final UserBasic userInfo = dataItem4Main.getUserInfo();
            if (userInfo != null) {
                // The reported state is the one being requested, which is the inverse of the
                // current flag.
                StatisticsManager.reportSubscribed(userInfo.getUserId(), getPageDef(), !userInfo.isFollow());
                if (!userInfo.isFollow()) {
                    StatisticsManager.reportEvent("me_fliowbtn");
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().addFollowUser(userInfo.getUserId())
                            .compose(RxTransformers.flowableSchedulers())
                            .compose(RxTransformers.forFlowableResult())
                            .subscribe(new Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper w) throws Exception {
                                    if (w != null && w.isSucc()) {
                                        UserManager.getInstance().increaseFollowNum();
                                        FollowEvent event = new FollowEvent(true, userInfo.getUserId());
                                        event.source = 3;
                                        EventBus.getDefault().post(event);
                                        userInfo.setFollow(true);
                                        dataAdapter.notifyDataSetChanged();

                                        // refreshList is called after a successful follow only
                                        // once no more pages remain.
                                        if (isNoMoreData()) {
                                            refreshList();
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    // The error tip needs an Activity, so it is skipped once the
                                    // fragment is detached.
                                    if (getActivity() != null) {
                                        Tip.makeText(getActivity(), R.string.follow_err_tip).show();
                                    }
                                }
                            }));
                } else {
                    StatisticsManager.reportEvent("me_disfllow");
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().removeFollowUser(userInfo.getUserId())
                            .compose(RxTransformers.flowableSchedulers())
                            .compose(RxTransformers.forFlowableResult())
                            .subscribe(new Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper w) throws Exception {
                                    if (w != null && w.isSucc()) {
                                        UserManager.getInstance().decreaseFollowNum();
                                        FollowEvent event = new FollowEvent(false, userInfo.getUserId());
                                        event.source = 3;
                                        EventBus.getDefault().post(event);
                                        userInfo.setFollow(false);
                                        dataAdapter.notifyDataSetChanged();

                                        if (isNoMoreData()) {
                                            // On unfollow with no more pages, an empty adapter
                                            // shows the search empty tip; otherwise the list is
                                            // refreshed.
                                            if (dataAdapter.isEmpty()) {
                                                showEmptyTip();
                                            }else{
                                                refreshList();
                                            }
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    ToastUtils.showToast(getString(R.string.un_follow_err_tip));
                                }
                            }));
                }
            }
        }
    }

    @Override
    public void handleResult(PageResult pageResult) {
        super.handleResult(pageResult);
        // After the base class has handled the page, reports search_result for the user tab with
        // result 1 when the page has items and 0 when it has none.
        new StatisticBuilder()
                .addParam("result", pageResult.items == null || CollectionUtils.isEmpty(pageResult.items) ? 0 : 1)
                .addParam("tabType", "user")
                .setEventName("search_result").sendCache();

    }

    @Override
    public void loadData2() {
        super.loadData2();
        // Each call is reported once, after the base load has been started.
        StatisticsManager.reportEvent("me_gzloading");
    }

    /**
     * Any call, whatever restored is, triggers another load.
     */
    @Override
    public void loadPageData(boolean restored) {
        loadData2();
    }

    @Override
    public String getPageTitle() {
        return "flist";
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying, Object data) {
        // A new non-empty keyword that differs from the current one resets paging and clears the
        // cards before loading. Example: with current keyword "cat", data "dog" sets page to 1 and
        // loads, while "cat" again or "" returns without loading.
        if (data != null && data instanceof String) {
            String newKeyword = String.valueOf(data);
            if (TextUtils.isEmpty(newKeyword) || TextUtils.equals(newKeyword, keyword)) {
                return;
            }
            keyword = newKeyword;
            page = 1;
            // dataAdapter and mTips are used here without null checks, so this must run only after
            // the list view is set up.
            dataAdapter.clear();
        }
        // Null or non-string data skips the reset. It then loads with the current keyword and
        // page, or shows the no-data tip if no keyword has been set yet.
        if (TextUtils.isEmpty(keyword)) {
            mTips.showTip(Tips.TipType.NoDataTip_Search);
        } else {
            loadData2();
        }
    }

    @Override
    public void setTitleNav(SearchNavDataWrap data) {
        // change is true when the nav title equals the current keyword. In that case, for a
        // non-empty title, the cards are cleared and page is reset to 1 without starting a load.
        boolean change = TextUtils.equals(data.getTitle(), keyword);
        if (change && !TextUtils.isEmpty(data.getTitle())) {
            dataAdapter.clear();
            page = 1;
        }
    }

    /**
     * Does nothing; this list does not use the player listener.
     */
    @Override
    public void setPlayerInfoListener(PlayerInfoListener playerInfoListener) {

    }

    @Override
    public void setPlayerController(PlayerController playerController) {

    }

    /**
     * Page id 30, shared by listType, the cardType set in parseResult, the pageDef of queued
     * follow requests and the follow statistics.
     */
    @Override
    public int getPageDef() {
        return 30;
    }

    @Override
    public void setPageIndex(int index) {

    }

}
