/*
 * Shows a one-column list of recommended-user cards loaded from the follow feed endpoint.
 * createObservable sends the current page token, and parseResult copies each NotConcernListItem's
 * media info into the wrapper's video list, builds cards from it and advances pageIndex2 to
 * produce the next token. FollowEvent broadcasts update the follow flag of matching cards in place
 * and redraw only those rows. refreshData resets pageIndex2 to 1 before reloading, so the next
 * response is built as a first page.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.kg.v1.util.ToastUtils;
import com.smart.video.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.NotConcernListItem;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.PlayerCardListAdapter;
import video.perfection.com.playermodule.playercard.build.CardListBuilder;

import video.yixia.tv.playcorelib.util.Logger;
import lab.com.commonview.tip.Tip;

/**
 * 关注列表推荐用户页
 */
public class UserRecommendFragment extends
        AbsCardItemSimpleListFragment<VideoDataWrapper> {

    /**
     * 1-based page counter, reset to 1 in onCreate and refreshData. parseResult uses its value as
     * the page token and then increments it, and the value 1 also marks the first page for the
     * card builder. Example: the first non-empty response yields pageToken "1" and leaves
     * pageIndex2 at 2.
     */
    private int pageIndex2;

    /**
     * Events with source 3 are ignored, as are events that arrive before the adapter exists.
     * Events that handleFollowClick posts carry source 1 and are handled here. Each card whose
     * effective video belongs to the event's user gets its relation's follow flag set to the
     * event's value.
     */
    @Override
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        if (event == null || event.source == 3 || dataAdapter == null) {
            return;
        }
        List<CardDataItemForPlayer> lists = dataAdapter.getItems();
        // The positions collected here stay in the list. After the scan, each one is only redrawn
        // with notifyItemChanged, so other rows are not rebound.
        List<Integer> removes =new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getEffectiveVideo().getUserId().equals(event.getUserId())) {
                removes.add(i);
                lists.get(i).getEffectiveVideo().getRelation().setFollow(event.isFollowed());
            }
        }
        if (!removes.isEmpty()) {
            for (int position : removes) {
                dataAdapter.notifyItemChanged(position);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("User", "onDestroyView");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A grid with a span count of 1 lays the cards out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * userId comes from the "uid" argument. A saved state, when present, overrides it because it
     * is read second. pageIndex2 starts at 1, so the first response is treated as the first page.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("uid", null);
        }
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("uid", null);
        }
        pageIndex2 = 1;
    }

    @Override
    public void showEmptyTip() {
        // Shows the follow-specific no-data tip. It does nothing when mTips has not been set.
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NoDataTip_Follow);
        }
    }

    /**
     * 卡片适配器
     */
    @Override
    protected RecyclerCardAdapter createCardAdapter() {
        // Combines the card event listener from getCardAdapter with the shared PlayerCardFactory
        // instance.
        return new PlayerCardListAdapter(getActivity(),
                getCardAdapter(), PlayerCardFactory.getInstance());
    }

    @Override
    protected PageResult parseResult(VideoDataWrapper result) {
        // The wrapper's video list is replaced by a new list on every call and filled only from
        // getNotConcernList. Any videos the response carried are discarded.
        PageResult page = new PageResult();
        if (result != null) {
            result.setVideos(new ArrayList<>());
            //取出 NotConcernListItem 的媒体信息放入 videos
            for (NotConcernListItem notConcernListItem:result.getNotConcernList()){
                result.getVideos().add(notConcernListItem.getMediaInfo());
            }
            // When no media items arrive, items and pageToken are left unset and pageIndex2 does
            // not advance, so the next request reuses the same token.
            if (!result.getVideos().isEmpty()) {
                List<CardDataItemForPlayer> items = CardListBuilder.buildCardList(result, 32, "", pageIndex2 == 1);
                // A null result from the builder is turned into an empty list, so page.items is
                // never null in this branch.
                page.items = (null == items ? new ArrayList<>() : items);
                page.pageToken = String.valueOf(pageIndex2++);
            }
        }
        return page;
    }

    /**
     * 请求列表数据
     */
    @Override
    protected Flowable<BaseResponse<VideoDataWrapper>> createObservable() {
        // pageToken is added only when the base class has one. The first request after a refresh
        // therefore sends an empty payload.
        Map<String, Object> payload = new HashMap<String, Object>();
        if (getPageToken() != null) {
            payload.put("pageToken",getPageToken());
        }
        Flowable<BaseResponse<VideoDataWrapper>> observable = ApiServiceManager
                .getInstance().getApiService().getFollowFeedVideos(payload);
        return observable;
    }

    @Override
    protected CardEventListener getCardAdapter() {
        // A new listener is created on each call, so every caller gets its own instance.
        return new UserRecommendCardAdapter(getActivity());
    }

    /**
     * Declares no overrides, so every card event gets PlayerCardAdapter's default handling.
     */
    private class UserRecommendCardAdapter extends PlayerCardAdapter {

        public UserRecommendCardAdapter(Activity hostActivity) {
            super(hostActivity);
        }

    }

    @Override
    public boolean isStatsEnabled() {
        // Statistics are allowed when there is no list view yet, or while the list is not in a
        // pull-to-refresh. They are suppressed during a refresh.
        return mListView == null||!mListView.isRefreshing();

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The load-more event is reported after the base class has started loading the next page.
        StatisticsManager.reportEvent("me_gzloading");
    }

    @Override
    protected void refreshData() {
        // The counter must be reset before super.refreshData() starts the request, or parseResult
        // would not see pageIndex2 == 1 for the reloaded first page.
        pageIndex2 = 1;
        super.refreshData();
    }

    /**
     * 处理关注点击
     *
     * @param item
     */
    private void handleFollowClick(final CardDataItemForPlayer item) {
        // Requires a card with an effective video. The relation object is read once and shared by
        // both network callbacks, which change it only after the server reports success.
        if (item != null && null != item.getEffectiveVideo()) {
            final BbMediaRelation relation = item.getEffectiveVideo()
                    .getRelation();
            //上报关注操作统计
            StatisticsManager.reportSubscribed(item.getEffectiveVideo()
                    .getUserId(),getPageDef(), !relation.isFollow());
            if(null!=item && null!=item.getEffectiveVideo()){
                StatisticsManager.reportSubscribed(item.getEffectiveVideo()
                        .getUserId(),item.getEffectiveVideo().getStatisticFromSource(),relation.isFollow());
            }
            if (null != relation && !relation.isFollow()) {
                StatisticsManager.reportEvent("me_disfllow");
                addRxDestroy(ApiServiceManager.getInstance().getApiService()
                        .removeFollowUser(item.getEffectiveVideo().getUserId())
                        .compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
                        .compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
                        .subscribe(new Consumer<ResultDataWrapper>() {
                    @Override
                    public void accept(@NonNull ResultDataWrapper result) throws Exception {
                        // A failed or null result leaves the relation and the follow count
                        // untouched.
                        if (result != null
                                && result.isSucc()) {
                            UserManager.getInstance()
                                    .decreaseFollowNum();
                            FollowEvent followEvent = new FollowEvent(
                                    false, item.getEffectiveVideo()
                                            .getUserId());
                            // Source 1 is not filtered by this fragment's onFollowEvent, so
                            // matching cards here are redrawn too. UserRecommendFriendListFragment
                            // skips events with this source.
                            followEvent.source = 1;
                            relation.setFollow(false);
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(followEvent);
                            // The list is touched only while a refresh is in progress. In that
                            // case an empty adapter shows the no-data tip, and otherwise the list
                            // is refreshed.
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
                        // A failed request leaves the relation unchanged, so the card keeps its
                        // previous follow state.
                        ToastUtils.showToast(getString(R.string.un_follow_err_tip));
                    }
                }));

            } else {
                StatisticsManager.reportEvent("me_fliowbtn");
                addRxDestroy(ApiServiceManager
                        .getInstance()
                        .getApiService()
                        .addFollowUser(item.getEffectiveVideo().getUserId())
                        .compose(RxTransformers
                                .<BaseResponse<ResultDataWrapper>> flowableSchedulers())
                        .compose(RxTransformers
                                .<ResultDataWrapper> forFlowableResult())
                        .subscribe(new Consumer<ResultDataWrapper>() {
                            @Override
                            public void accept(@NonNull ResultDataWrapper userFollow)
                                    throws Exception {
                                if (userFollow != null
                                        && userFollow.isSucc()) {
                                    UserManager.getInstance()
                                            .increaseFollowNum();
                                    FollowEvent followEvent = new FollowEvent(
                                            true, item
                                                    .getEffectiveVideo()
                                                    .getUserId());
                                    // Tagged as source 1, like the other branch, so other screens
                                    // can tell that this screen made the change.
                                    followEvent.source = 1;
                                    relation.setFollow(true);
                                    org.greenrobot.eventbus.EventBus.getDefault()
                                            .post(followEvent);
                                    if (isRefreshing()) {
                                        refreshList();
                                    }

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable)
                                    throws Exception {
                                // The error tip is shown only while the fragment is still attached
                                // to an activity.
                                if (getActivity() != null) {
                                    Tip.makeText(
                                            getActivity(),
                                            R.string.follow_err_tip).show();
                                }
                            }
                        }));

            }

        }
    }
    @Override
    public String getPageTitle() {
        return "flist";
    }

    @Override
    public int getPageDef() {
        // This page code is also passed to reportSubscribed in handleFollowClick.
        return 21;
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
    protected boolean isEventBusEnabled() {
        return true;
    }
}
