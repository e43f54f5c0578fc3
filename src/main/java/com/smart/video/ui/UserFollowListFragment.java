/*
 * Lists the users that a given user follows, page by page from the follow-list API, as type-3 main
 * cards that all start in the followed state. Each card's follow button calls the add-follow or
 * remove-follow API, adjusts the logged-in user's follow count and posts a FollowEvent tagged with
 * source 3. onFollowEvent skips source-3 events and tracks changes made elsewhere: listed users
 * who were unfollowed go into pendingUnfollows, and newly followed users who are not listed go
 * into pendingFollowIds. onResume reloads the list when follows are pending, and otherwise removes
 * the pending unfollowed cards without a network call.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserListDataWrapper;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;

/**
 * 用户关注列表
 */
public class UserFollowListFragment extends AbsCardItemSimpleListFragment<UserListDataWrapper> {
    /**
     * 增加关注了但未刷新的用户id
     */
    private List<String> pendingFollowIds;
    /**
     * 取消关注了但未刷新的用户
     */
    private List<CardDataItemForMain> pendingUnfollows;

    /**
     * Returns null for a null uid. Only the uid goes into the arguments.
     */
    public static Fragment newInstance(String uid) {
        if (uid != null) {
            Fragment f = new UserFollowListFragment();
            Bundle args = new Bundle();
            args.putString("uid", uid);
            f.setArguments(args);
            return f;
        }
        return null;
    }

    @Subscribe
    @Override
    public void onFollowEvent(FollowEvent followEvent) {
        // Source 3 marks events posted by this fragment's own follow button, which has already
        // updated its card, so they are skipped.
        if (followEvent != null && followEvent.source != 3 &&
                dataAdapter != null) {
            List<CardDataItemForMain> dataItems = dataAdapter.getItems();
            // A probe card carrying only the user id lets findMatch compare by the extracted id.
            UserBasic temp = new UserBasic();
            temp.setUserId(followEvent.getUserId());
            CardDataItemForMain keyItem = new CardDataItemForMain(3);
            keyItem.setUserInfo(temp);
            CardDataItemForMain foundItem = CollectionUtils.findMatch(dataItems,
                    keyItem,
                    new CollectionUtils.KeyExtractor<CardDataItemForMain, String>() {
                        @Override
                        public String extractKey(CardDataItemForMain o) {
                            return o.getUserInfo().getUserId();
                        }
                    });
            if (foundItem != null) {
                if (pendingUnfollows == null) {
                    pendingUnfollows = new ArrayList<>();
                }
                // Unfollowing a listed user queues the card for removal on resume. Following again
                // removes it from the queue and shows the followed state at once.
                if (!followEvent.isFollowed()) {
                    if (!pendingUnfollows.contains(foundItem)) {
                        pendingUnfollows.add(foundItem);
                    }
                } else {
                    if (pendingUnfollows.contains(foundItem)) {
                        pendingUnfollows.remove(foundItem);
                    }
                    if (foundItem != null) {
                        foundItem.getUserInfo().setFollow(followEvent.isFollowed());
                        dataAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // For users not in the list, a follow records the id to force a reload on resume.
                // A later unfollow cancels that.
                if (pendingFollowIds == null) {
                    pendingFollowIds = new ArrayList<>();
                }
                if (followEvent.isFollowed()) {
                    if (!pendingFollowIds.contains(followEvent.getUserId())) {
                        pendingFollowIds.add(followEvent.getUserId());
                    }
                } else {
                    if (pendingFollowIds.contains(followEvent.getUserId())) {
                        pendingFollowIds.remove(followEvent.getUserId());
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload covers both kinds of change, so pendingUnfollows is dropped without being
        // applied.
        if (!CollectionUtils.isEmpty(pendingFollowIds)) {
            pendingFollowIds.clear();
            pendingUnfollows = null;
            onResumeRefresh();
        } else if (!CollectionUtils.isEmpty(pendingUnfollows) && dataAdapter != null) {
            // Applies queued unfollows locally. If a refresh is active, an empty result shows the
            // follow-specific empty tip, otherwise refreshList runs. Without an active refresh it
            // falls back to onResumeRefresh.
            dataAdapter.getItems().removeAll(pendingUnfollows);
            pendingUnfollows.clear();
            pendingUnfollows = null;
            dataAdapter.notifyDataSetChanged();
            if (isRefreshing()) {
                if (dataAdapter.isEmpty()) {
                    mListView.setNoMore(false);
                    showEmptyTip();
                } else {
                    refreshList();
                }
            } else {
                onResumeRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("User", "onDestroyView");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A span count of 1 gives a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return gridLayoutManager;
    }

    @Override
    public int getPageDef() {
        // 21 is used both as each card's type and as the page id in subscription statistics.
        return 21;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Unlike the favorites page, the superclass runs first. When a saved state exists, its uid
        // replaces the argument value.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("uid", null);
        }
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("uid", null);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void showEmptyTip() {
        // Shows the follow-specific empty tip when the tips view exists.
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NoDataTip_Follow);
        }
    }

    @Override
    protected PageResult parseResult(UserListDataWrapper result) {
        PageResult pageResult = new PageResult();
        if (result != null) {
            pageResult.pageToken = result.getPageToken();
            List<UserBasic> list = result.getUserBasics();
            if (list != null) {
                List<CardDataItemForMain> items = new ArrayList<>();
                final int size = list.size();
                for (int i = 0; i < size; i++) {
                    CardDataItemForMain item = new CardDataItemForMain(3);
                    item.setCardType(getPageDef());
                    list.get(i).setFollow(true);// 关注列表的用户全是已关注的
                    item.setUserInfo(list.get(i));
                    items.add(item);
                }
                pageResult.items = items;
            }
        }
        return pageResult;
    }

    @Override
    protected Flowable<BaseResponse<UserListDataWrapper>> createObservable() {
        Map<String, Object> queryMap = new HashMap<>();
        // userId is omitted when null, and pageToken is omitted on the first page.
        if (userId != null) {
            queryMap.put("userId", userId);
        }
        if (getPageToken() != null) {
            queryMap.put("pageToken", getPageToken());
        }
        return ApiServiceManager.getInstance().getApiService().getFollowList(queryMap);
    }

    @Override
    protected CardEventListener getCardAdapter() {
        // A new adapter is built on every call.
        return new FollowCardAdapter(getActivity());
    }

    private class FollowCardAdapter extends MainCardAdapter {

        public FollowCardAdapter(Activity context) {
            super(context);
        }

        /**
         * The third card action is the follow toggle.
         */
        @Override
        protected void onActionThree(CardDataItemForMain item) {
            onFollowClicked(item);
        }

        @Override
        protected void openUserHome(CardDataItemForMain item, CardAction action) {
            super.openUserHome(item, action);
            StatisticsManager.reportEvent("me_upman");
        }
    }

    @Override
    public boolean isStatsEnabled() {
        // Statistics are suppressed while a pull refresh is running.
        return mListView == null || !mListView.isRefreshing();
    }

    /**
     * The request direction comes from the current flag, and the statistic gets the target state.
     * A followed user reports false and calls removeFollowUser.
     */
    private void onFollowClicked(CardDataItemForMain item) {
        if (item != null) {
            final UserBasic userBasic = item.getUserInfo();
            if (userBasic != null) {
                StatisticsManager.reportSubscribed(userBasic.getUserId(),
                        getPageDef(), !userBasic.isFollow());
                if (!userBasic.isFollow()) {
                    StatisticsManager.reportEvent("me_fliowbtn");
                    // 关注
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().addFollowUser(userBasic.getUserId())
                            .compose(RxTransformers.flowableSchedulers())
                            .compose(RxTransformers.forFlowableResult())
                            .subscribe(new Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                                    // On success the follow count goes up, a source-3 event is
                                    // posted, the flag is set and all rows are redrawn.
                                    // refreshList runs only if a refresh is active.
                                    if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                        UserManager.getInstance().increaseFollowNum();
                                        FollowEvent event = new FollowEvent(true, userBasic.getUserId());
                                        event.source = 3;
                                        EventBus.getDefault().post(event);
                                        userBasic.setFollow(true);
                                        dataAdapter.notifyDataSetChanged();
                                        if (isRefreshing()) {
                                            refreshList();
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    // The error tip is shown only while an activity is attached.
                                    if (getActivity() != null) {
                                        Tip.makeText(getActivity(), R.string.follow_err_tip).show();
                                    }
                                }
                            }));

                } else {
                    StatisticsManager.reportEvent("me_disfllow");
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().removeFollowUser(userBasic.getUserId())
                            .compose(RxTransformers.flowableSchedulers())
                            .compose(RxTransformers.forFlowableResult())
                            .subscribe(new Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                                    // An unfollowed user stays listed with the unfollowed state
                                    // until the list reloads. During a refresh, an empty adapter
                                    // shows the empty tip.
                                    if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                        UserManager.getInstance().decreaseFollowNum();
                                        FollowEvent event = new FollowEvent(false, userBasic.getUserId());
                                        event.source = 3;
                                        EventBus.getDefault().post(event);
                                        userBasic.setFollow(false);
                                        dataAdapter.notifyDataSetChanged();
                                        if (isRefreshing()) {
                                            if (dataAdapter.isEmpty()) {
                                                showEmptyTip();
                                            } else {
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
    public void loadData2() {
        super.loadData2();
        // Reports a follow-list loading statistic after the base load has started.
        StatisticsManager.reportEvent("me_gzloading");
    }

    @Override
    public String getPageTitle() {
        // Returns a fixed page title string.
        return "flist";
    }
}
