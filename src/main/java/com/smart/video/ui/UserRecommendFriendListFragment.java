/*
 * Lists recommended friends as user cards under a header of two tabs, whose clicks go to a
 * TabClickListener as tab numbers 2 and 1. createObservable requests friends with type 1, and
 * parseResult turns each non-null user into a card of type 17, preceded by one card of type 18,
 * without setting a next-page token. The follow button on a card goes through handleFollowClick,
 * which calls the follow API, posts a FollowEvent with source 6 and redraws the list. FollowEvents
 * from other sources update matching cards. Tab visibility depends on OS version, device brand and
 * per-user preference flags, and is recomputed after the view is created and after authorization.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.ToastUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardDataItemForMain;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.ToggleEvent;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserFriendDataWrapper;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.UmengShareManager;

import video.yixia.tv.lab.util2.CollectionUtils;
import lab.com.commonview.tip.Tip;

public class UserRecommendFriendListFragment extends
        AbsCardItemSimpleListFragment<UserFriendDataWrapper> {

    /**
     * Set from outside through setTabListener. While it is null, every tab click and tab-selecting
     * card action does nothing.
     */
    private TabClickListener tabListener;
    /**
     * Assigned in onCreateView and released in onDestroyView. onDestroyView assumes onCreateView
     * has already run.
     */
    Unbinder unbinder;
    /**
     * Filled by UserRecommendFriendListFragment_ViewBinding and cleared again on unbind.
     * updateTabVisibility reads it, so it must only run while the view is bound.
     */
    @BindView(R.id.friend_tab_contact)
    RelativeLayout friendTabContact;
    @BindView(R.id.friend_tab_sina)
    RelativeLayout friendTabSina;
    @BindView(R.id.friend_recommend_header_ly)
    LinearLayout mHeaderLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list type is the same page code (32) that parseResult stamps on every user card.
        listType = getPageDef();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_friend_recommend_list_view;
    }

    @Override
    protected void onBeforeBind() {
        // Once hidden here, the header is not made visible again anywhere in this class.
        if (mHeaderLayout != null && mHeaderLayout.getVisibility() == View.VISIBLE) {
            mHeaderLayout.setVisibility(View.GONE);
        }
    }

    public void setTabListener(TabClickListener tabListener) {
        this.tabListener = tabListener;
    }

    @OnClick(R.id.friend_tab_sina)
    void onTabSinaClick() {
        if (tabListener != null) {
            // Tab 1 is also chosen by onActionFourteen, and tab 2 by the contact tab and
            // onActionFifteen.
            tabListener.selectTab(1);
        }
    }

    @OnClick(R.id.friend_tab_contact)
    void onTabContactClick() {
        if (tabListener != null) {
            tabListener.selectTab(2);
        }
    }

    @Override
    protected PageResult parseResult(UserFriendDataWrapper result) {
        // Returns null when the response or its user list is missing, rather than an empty page.
        if (result != null && result.getUserInfoList() != null) {
            List<CardDataItemForMain> dataItems = new ArrayList<CardDataItemForMain>();
            int cardType = getPageDef();
            if (!result.getUserInfoList().isEmpty()) {
                // A single type 18 card leads the list whenever the user list is non-empty, even
                // if every entry later turns out to be null. Example: users [a, null, b] give [18,
                // 17(a), 17(b)], and each type 17 card gets card type 32.
                dataItems.add(new CardDataItemForMain(18));
            }
            for (UserBasic user : result.getUserInfoList()) {
                if (user == null) {
                    continue;
                }
                CardDataItemForMain dataItem = new CardDataItemForMain(17);
                dataItem.setCardType(cardType);
                dataItem.setOwnerUser(user);
                dataItems.add(dataItem);
            }
            PageResult page = new PageResult();
            page.items = dataItems;
            // No next-page token is produced, so every response is treated as the last page.
            page.pageToken = null;

            return page;
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountAuthorizeEvent(ToggleEvent event) {
        // Runs on the main thread. It acts only when the event is enabled and the per-user auth
        // flag has already been stored. It then redraws all cards and recomputes the tab
        // visibility.
        if (event.isEnabled()) {
            if (AppPreferences
                        .getInstance()
                        .getBoolean("friend_sync_sina_is_auth" +
                                        UserManager.getInstance().getUserId(),
                                false)) {
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }
                updateTabVisibility();
            }
        }
    }


    @Override
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        // Events with source 1 are skipped. Events with source 6, posted by this fragment's own
        // handleFollowClick, are processed here as well.
        if (dataAdapter != null&&event.source != 1) {
            List<CardDataItemForMain> dataItems = dataAdapter.getItems();
            final UserBasic ownerUser;
            if (dataItems.size() > 0) {
                ownerUser = new UserBasic();
                ownerUser.setUserId(event.getUserId());
                // The probe card carries only the event's user id. The key extractor compares
                // cards by their owner's user id and maps cards without an owner to null.
                CardDataItemForMain dataItem = new CardDataItemForMain(17);
                dataItem.setCardType(32);
                dataItem.setOwnerUser(ownerUser);
                dataItem = CollectionUtils.findMatch(dataItems, dataItem,
                        new CollectionUtils.KeyExtractor<CardDataItemForMain, String>() {

                    @Override
                    public String extractKey(CardDataItemForMain item) {
                        return item.getOwnerUser() == null ? null : item.getOwnerUser().getUserId();
                    }

                });

                if (dataItem != null) {
                    if (dataItem.getOwnerUser() != null) {
                        // A match updates only the owner's follow flag, but the whole list is
                        // redrawn because no position is known.
                        dataItem.getOwnerUser().setFollow(event.isFollowed());
                    }
                    dataAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    protected Flowable<BaseResponse<UserFriendDataWrapper>> createObservable() {
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("type", 1);
        // An empty string is sent when there is no token, so the pageToken key is always present
        // in this request.
        payload.put("pageToken", getPageToken() == null ? "" : getPageToken());
        Flowable<BaseResponse<UserFriendDataWrapper>> observable = ApiServiceManager
                .getInstance().getApiService().getUserFriends(payload);
        return observable;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A span count of 1 gives a single vertical column of cards.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    protected CardEventListener getCardAdapter() {
        return new FriendListCardAdapter(getActivity());
    }

    /**
     * Routes card actions to fragment behavior. Action three toggles follow, fourteen and fifteen
     * select tabs 1 and 2, and seventeen and eighteen share a user invite through shareWechat or
     * shareQq.
     */
    private class FriendListCardAdapter extends MainCardAdapter {

        public FriendListCardAdapter(Activity hostActivity) {
            super(hostActivity);
        }

        @Override
        protected void onActionThree(CardDataItemForMain dataItem) {
            handleFollowClick(dataItem);
        }

        /**
         * Stores the per-user auth flag only when both the access token and the open id
         * are non-empty. Tab 1 is selected either way.
         */
        @Override
        protected void onActionFourteen() {
            if (hasUserCredentials()) {
                // The key is suffixed with the current user id, so authorization is remembered per
                // account. updateTabVisibility hides the sina tab once this flag is true.
                AppPreferences.getInstance().putBoolean("friend_sync_sina_is_auth" +
                            UserManager.getInstance().getUserId(), true);
            }
            if (tabListener != null) {
                tabListener.selectTab(1);
            }
        }

        @Override
        protected void onActionFifteen() {
            if (tabListener != null) {
                tabListener.selectTab(2);
            }
        }

        @Override
        protected void onActionSeventeen() {
            // The share runs only when the app check passes. Otherwise a toast tells the user it
            // is not installed.
            if (UmengShareManager.getInstance().isWechatInstalled(
                    UserRecommendFriendListFragment.this.getActivity())) {
                UserServiceProxy.getInstance().shareWechat(
                        UserRecommendFriendListFragment.this.getActivity(),
                        ShareBean.translateFromUserInvite(UserManager.getInstance().getUserInfo(),
                                22,
                                UserRecommendFriendListFragment.this.getActivity()));
            } else {
                ToastUtils.showToast(R.string.user_add_friend_not_install_wx);
            }
        }

        @Override
        protected void onActionEighteen() {
            if (UmengShareManager.getInstance().isQQInstalled(
                    UserRecommendFriendListFragment.this.getActivity())) {
               UserServiceProxy.getInstance().shareQq(
                        UserRecommendFriendListFragment.this.getActivity(),
                        ShareBean.translateFromUserInvite(UserManager.getInstance().getUserInfo(),
                                22, UserRecommendFriendListFragment.this.getActivity()));
            } else {
                ToastUtils.showToast(R.string.user_add_friend_not_install_qq);
            }

        }
    }

    /**
     * Does nothing for a null card or a card without an owner. The stat is reported with the state
     * the click requests, the opposite of the current isFollow(). Not-followed users are followed,
     * and followed users are unfollowed.
     */
    private void handleFollowClick(final CardDataItemForMain dataItem) {
        if (dataItem != null) {
            final UserBasic ownerUser = dataItem.getOwnerUser();
            if (ownerUser != null) {
                StatisticsManager.reportSubscribed(ownerUser.getUserId(),getPageDef(),!ownerUser.isFollow());
                if (!ownerUser.isFollow()) {
                    addRxDestroy(ApiServiceManager
                            .getInstance()
                            .getApiService()
                            .addFollowUser(ownerUser.getUserId())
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
                                        UserManager
                                                .getInstance()
                                                .increaseFollowNum();
                                        // Source 6 lets this fragment's onFollowEvent handle the
                                        // change, while UserRecommendFragment ignores only source
                                        // 3.
                                        FollowEvent followEvent = new FollowEvent(
                                                true, ownerUser.getUserId());
                                        followEvent.source = 6;
                                        org.greenrobot.eventbus.EventBus.getDefault()
                                                .post(followEvent);
                                        // The owner's flag and the list change only after a
                                        // successful response. On failure, the card keeps its old
                                        // state.
                                        ownerUser.setFollow(true);
                                        dataAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable)
                                        throws Exception {
                                    // The error tip is skipped when the fragment is no longer
                                    // attached.
                                    if (getActivity() != null) {
                                        Tip.makeText(
                                                getActivity(),
                                                R.string.follow_err_tip)
                                                .show();
                                    }
                                }
                            }));

                } else {
                    addRxDestroy(ApiServiceManager
                            .getInstance()
                            .getApiService()
                            .removeFollowUser(ownerUser.getUserId())
                            .compose(RxTransformers
                                    .<BaseResponse<ResultDataWrapper>> flowableSchedulers())
                            .compose(RxTransformers
                                    .<ResultDataWrapper> forFlowableResult())
                            .subscribe(new Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper result)
                                        throws Exception {
                                    if (result != null
                                            && result.isSucc()) {
                                        UserManager
                                                .getInstance()
                                                .decreaseFollowNum();
                                        FollowEvent followEvent = new FollowEvent(
                                                false, ownerUser.getUserId());
                                        followEvent.source = 6;
                                        org.greenrobot.eventbus.EventBus.getDefault()
                                                .post(followEvent);
                                        ownerUser.setFollow(false);
                                        dataAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable)
                                        throws Exception {
                                    ToastUtils.showToast(getString(R.string.un_follow_err_tip));
                                }
                            }));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binding must happen before updateTabVisibility, which dereferences the bound
        // tab fields.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, result);
        updateTabVisibility();
        return result;
    }

    private void updateTabVisibility() {
        // On API 23 and above, for any brand other than the one named here, the contact tab
        // depends only on needsPlayerCheck(). On other devices it is hidden once the per-user
        // contact sync flag is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !"OPPO".equals
                (Build.BRAND)) {
            friendTabContact.setVisibility(needsPlayerCheck() ?
                        View.GONE : View.VISIBLE);
        } else {
            if (AppPreferences.getInstance().getBoolean("friend_sync_contact_flag" + UserManager.getInstance()
                            .getUserId(),
                    false)) {
                friendTabContact.setVisibility(View.GONE);
            } else {
                friendTabContact.setVisibility(View.VISIBLE);
            }
        }
        // The sina tab is hidden once the auth flag for the current user id is true. Example: for
        // user id "42" the key read is "friend_sync_sina_is_auth42".
        if (AppPreferences.getInstance().getBoolean("friend_sync_sina_is_auth" + UserManager.getInstance()
                        .getUserId(),
                false)) {
            friendTabSina.setVisibility(View.GONE);
        } else {
            friendTabSina.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same work as onAccountAuthorizeEvent, but for direct callers. Nothing changes
     * unless the auth flag is already stored.
     */
    public void refreshSinaAuthState() {
        if (AppPreferences
                    .getInstance()
                    .getBoolean("friend_sync_sina_is_auth" +
                                    UserManager.getInstance().getUserId(),
                            false)) {
            if (dataAdapter != null) {
                dataAdapter.notifyDataSetChanged();
            }
            updateTabVisibility();
        }
    }

    protected boolean hasUserCredentials() {
        // Both the access token and the open id must be non-empty. A null or "" value for either
        // gives false.
        return !TextUtils.isEmpty(UserManager.getInstance()
                .getAccessToken())
                && !TextUtils.isEmpty(UserManager.getInstance()
                .getOpenId());
    }

    @Override
    protected int getFootViewState() {
        return 0;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // The list is loaded as soon as the fragment is created.
        return true;
    }

    /**
     * Receives 1 for the sina tab and action fourteen, and 2 for the contact tab and action
     * fifteen.
     */
    interface TabClickListener {
        void selectTab(int tab);
    }

    @Override
    public int getPageDef() {
        // 32 also serves as listType and as the card type of every user card, and the probe card
        // in onFollowEvent uses it too.
        return 32;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        // Pull-to-refresh is off, so the list changes only through loads and FollowEvent updates.
        return false;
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
