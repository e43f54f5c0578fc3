/*
 * Shows a list of recommended users that the viewer can follow or unfollow. createObservable
 * requests the list, and parseResult turns each returned user into a card of page type 5 inside
 * one PageResult. Tapping a card's third action goes through the inner adapter to
 * handleFollowClick, which calls the follow or unfollow API. On success it adjusts the global
 * follow count, posts a FollowEvent marked with source 1, flips the user's flag and redraws the
 * list. onFollowEvent takes follow changes made elsewhere and updates the matching card, and
 * onResume and onDestroyView report page statistics.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.kg.v1.util.ToastUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardDataItemForMain;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import video.perfection.com.commonbusiness.model.UserDataWrapper;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.lab.util2.CollectionUtils;

/**
 * The generic argument is the response payload type, which createObservable fetches and
 * parseResult unwraps.
 */
public class FollowRecommendFragment extends AbsCardItemSimpleListFragment<UserDataWrapper> {

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.reportEvent("follow_discover_page_view");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StatisticsManager.reportEvent("follow_discover_click_back");
    }

    @Override
    protected PageResult parseResult(UserDataWrapper resultData) {
        // Returns null when there is no response or no user list; a list that is present but empty
        // still yields a PageResult with zero items.
        if (resultData == null || resultData.getUserBasics() == null) {
            return null;
        }
        List<CardDataItemForMain> items = new ArrayList<>();
        for (UserBasic basic : resultData.getUserBasics()) {
            // Every card is built the same way and tagged with this page's type from getPageDef,
            // so the adapter renders each one as a recommended-user card.
            CardDataItemForMain card = new CardDataItemForMain(3);
            card.setCardType(getPageDef());
            card.setUserInfo(basic);
            items.add(card);
        }
        PageResult page = new PageResult();
        page.items = items;
        // No page token is set on the result.
        page.pageToken = null;
        return page;
    }

    @Override
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        // events with source 1 were posted by this page and are already applied
        if (dataAdapter != null && event.source != 1) {
            List<CardDataItemForMain> cardDataList = dataAdapter.getItems();
            // With no cards loaded there is nothing to update, so the search is skipped.
            if (cardDataList.size() > 0) {
                UserBasic userBasic = new UserBasic();
                userBasic.setUserId(event.getUserId());
                // This card is only a search probe: the key extractor below reduces each card to
                // its user id, so the probe needs just the event's user id.
                CardDataItemForMain matchObj = new CardDataItemForMain(3);
                matchObj.setCardType(5);
                matchObj.setUserInfo(userBasic);
                CardDataItemForMain cardDataItemForMain = CollectionUtils.
                        findMatch(cardDataList, matchObj, new CollectionUtils.KeyExtractor<CardDataItemForMain, String>() {
                            @Override
                            public String extractKey(CardDataItemForMain obj) {
                                return obj.getUserInfo().getUserId();
                            }
                        });
                // No card is found when the event concerns a user who is not in this list, and in
                // that case nothing is redrawn.
                if (cardDataItemForMain != null) {
                    // Only the follow flag of the shared UserBasic changes; the card stays at its
                    // position in the adapter's list.
                    cardDataItemForMain.getUserInfo().setFollow(event.isFollowed());
                    dataAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected Flowable<BaseResponse<UserDataWrapper>> createObservable() {
        // The recommendation request is sent with an empty parameter map.
        HashMap<String, Object> params = new HashMap<>(1);
        return ApiServiceManager.getInstance()
                .getApiService()
                .getRecommendUsers(params);
    }

    @Override
    public int getPageDef() {
        return 5;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A grid with one span lays the cards out as a single vertical column.
        GridLayoutManager layout = new GridLayoutManager(getContext(), 1);
        layout.setOrientation(GridLayoutManager.VERTICAL);
        return layout;
    }

    @Override
    protected CardEventListener getCardAdapter() {
        // The inner adapter is returned so that card action three reaches handleFollowClick.
        return new FollowRecommendAdapter(getActivity());
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returning true lets the @Subscribe method onFollowEvent take part in event delivery.
        return true;
    }

    /**
     * Toggles the follow state of the card's user. The branch is picked from the current flag: a
     * user not yet followed is followed, and a followed user is unfollowed.
     */
    private void handleFollowClick(final CardDataItemForMain dataItem) {
        if (dataItem == null) {
            return;
        }
        final UserBasic user = dataItem.getUserInfo();
        if (user == null) {
            return;
        }
        // The last argument is the state being requested, the opposite of the current flag, so it
        // is reported before the request and whatever the request's outcome.
        StatisticsManager.reportSubscribed(user.getUserId(), getPageDef(), !user.isFollow());
        if (!user.isFollow()) {
            StatisticsManager.reportEvent("follow_discover_add_follow_user");
            // The user and the card are left unchanged until the server reports success, so a
            // failed request leaves the follow button as it was.
            addRxDestroy(ApiServiceManager.getInstance().getApiService().addFollowUser(user.getUserId())
                    .compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
                    .compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
                    .subscribe(new Consumer<ResultDataWrapper>() {
                        @Override
                        public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                            handleFollowResult(resultDataWrapper);
                        }

                        public void handleFollowResult(@NonNull ResultDataWrapper resultDataWrapper) throws Exception{
                            // A response that does not report success changes nothing and shows no
                            // error; only a thrown error reaches the error consumer.
                            if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                UserManager.getInstance().increaseFollowNum();
                                FollowEvent followEvent = new FollowEvent(true, user.getUserId());
                                // Source 1 marks the event as coming from this page, so
                                // onFollowEvent skips it and the change is not applied twice.
                                // Other subscribers still receive it.
                                followEvent.source = 1;
                                EventBus.getDefault().post(followEvent);
                                // The local flag is set after the event is posted, and the redraw
                                // right after it shows the new state.
                                user.setFollow(true);
                                dataAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            handleFollowError(throwable);
                        }

                        public void handleFollowError(@NonNull Throwable throwable) throws Exception{
                            // The tip is shown only while the fragment still has an activity.
                            if (getActivity() != null) {
                                Tip.makeText(getActivity(), R.string.follow_err_tip).show();
                            }
                        }
                    })
            );
        } else {
            StatisticsManager.reportEvent("follow_discover_cancel_follow_user");
            addRxDestroy(ApiServiceManager.getInstance().getApiService().removeFollowUser(user.getUserId())
                    .compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
                    .compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
                    .subscribe(new Consumer<ResultDataWrapper>() {
                        @Override
                        public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                            handleUnfollowResult(resultDataWrapper);
                        }

                        public void handleUnfollowResult(@NonNull ResultDataWrapper resultDataWrapper) throws Exception{
                            if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                UserManager.getInstance().decreaseFollowNum();
                                FollowEvent followEvent = new FollowEvent(false, user.getUserId());
                                // As in the follow branch, source 1 keeps onFollowEvent from
                                // handling this page's own unfollow.
                                followEvent.source = 1;
                                EventBus.getDefault().post(followEvent);
                                user.setFollow(false);
                                dataAdapter.notifyDataSetChanged();

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            handleUnfollowError(throwable);
                        }

                        public void handleUnfollowError(@NonNull Throwable throwable) throws Exception{
                            ToastUtils.showToast(getString(R.string.un_follow_err_tip));
                        }
                    }));
        }

    }

    /**
     * Connects the shared card adapter to this fragment: action three on a card becomes a follow
     * toggle for that card's user.
     */
    private class FollowRecommendAdapter extends AbsCardItemSimpleListFragment.MainCardAdapter {

        public FollowRecommendAdapter(Activity context) {
            super(context);
        }

        @Override
        protected void onActionThree(CardDataItemForMain dataItem) {
            handleFollowClick(dataItem);
        }
    }
}
