/*
 * Lists the users returned by the friends API as a one-column card list with follow buttons.
 * Loading starts on creation only when both an access token and an open id are stored. Otherwise
 * the empty tip is shown until an authorization ToggleEvent starts SinaFriendSyncWorker and a
 * LOAD_COMPLETE_FIRST_TIME event triggers loadData2. Follow taps call toggleFollow directly, which
 * updates the card after a successful request and posts a FollowEvent with source 7, while
 * onFollowEvent copies follow changes from other sources onto matching cards. onAction handles
 * commands 4 to 6: syncing or logging in, sharing an invite, and opening the invite web page.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.ToastUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.webview.PvWebViewActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.reward.RewardConfigManager;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.LoadState;
import video.perfection.com.commonbusiness.eventindex.ToggleEvent;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserFriendDataWrapper;
import video.perfection.com.commonbusiness.user.SinaFriendSyncWorker;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.CollectionUtils;

public class UserSinaFriendListFragment extends AbsCardItemSimpleListFragment<UserFriendDataWrapper> {

    /**
     * Starts the sync when authorization is enabled and both the access token and the open
     * id are present. The log shows the token only as "***".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorizeEvent(ToggleEvent event) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "AccountAuthorizeEvent accessToken:" + (TextUtils.isEmpty(UserManager.getInstance().getAccessToken()) ? "" : "***") + "  openId:" + UserManager.getInstance().getOpenId() + " nickName:" + UserManager.getInstance().getThirdPartyToken());
        }
        if (event.isEnabled()
                && !TextUtils.isEmpty(UserManager.getInstance().getAccessToken())
                && !TextUtils.isEmpty(UserManager.getInstance().getOpenId())) {
            SinaFriendSyncWorker.getInstance().start();
        }
    }

    @Subscribe
    public void onSinaFriendListLoadEvent(LoadState loadState) {
        // Only the first-time load completion starts a load; every other LoadState is ignored.
        if (loadState == LoadState.LOAD_COMPLETE_FIRST_TIME) {
            Logger.d(TAG, "onSinaFriendListLoadEvent loadData");
            loadData2();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listType takes page id 33, the same value set as cardType on every card.
        listType = getPageDef();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Logger.d("syncUserId", "onCreateView isNeedRefreshOnCreate = " + shouldLoadOnCreate());
        // Without stored credentials no load is started, so the empty tip is shown right after the
        // base view is built.
        if (!shouldLoadOnCreate()) {
            showEmptyTip();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_friend_list_view;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // The access token and the open id must both be non-empty. The same test guards the sync
        // start in onAuthorizeEvent and onAction.
        return !TextUtils.isEmpty(UserManager.getInstance().getAccessToken())
                && !TextUtils.isEmpty(UserManager.getInstance().getOpenId());
    }

    @Override
    protected PageResult parseResult(UserFriendDataWrapper entity) {
        // Returns null when the body or its user list is null. Otherwise each user becomes a type
        // 17 card holding the user as owner user, and pageToken is always null.
        if (entity != null && entity.getUserInfoList() != null) {
            List<CardDataItemForMain> list = new ArrayList<>();
            CardDataItemForMain dataItem4Main = null;
            for (UserBasic user : entity.getUserInfoList()) {
                dataItem4Main = new CardDataItemForMain(17);
                dataItem4Main.setCardType(getPageDef());
                dataItem4Main.setOwnerUser(user);
                list.add(dataItem4Main);
            }
            PageResult pageResult = new PageResult();
            pageResult.items = list;
            pageResult.pageToken = null;
            return pageResult;
        }
        return null;
    }

    @Subscribe
    @Override
    public void onFollowEvent(FollowEvent event) {
        if (dataAdapter == null) {
            return;
        }
        // Only events with source 1 are ignored. This fragment's own toggleFollow posts source 7,
        // so its events come back here and set the flag again to the value it already has.
        if (event.source != 1) {
            List<CardDataItemForMain> list = (List<CardDataItemForMain>) dataAdapter.getItems();
            if (list.size() <= 0) {
                return;
            }
            UserBasic userBasic = new UserBasic();
            userBasic.setUserId(event.getUserId());

            // Probe card carrying only the event's user id. The extractor reads owner user ids, so
            // every card in the list must have an owner user.
            CardDataItemForMain target = new CardDataItemForMain(17);
            target.setCardType(33);
            target.setOwnerUser(userBasic);


            CardDataItemForMain find = CollectionUtils.findMatch(list, target, new CollectionUtils.KeyExtractor<CardDataItemForMain, String>() {
                @Override
                public String extractKey(CardDataItemForMain item) {
                    return item.getOwnerUser().getUserId();
                }
            });

            // When a card is found, its flag is updated and the list redrawn. An id with no card
            // is ignored, and nothing is queued for later.
            if (find != null) {
                if (find.getOwnerUser() != null) {
                    find.getOwnerUser().setFollow(event.isFollowed());
                }
                dataAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Flowable<BaseResponse<UserFriendDataWrapper>> createObservable() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        // A null page token is sent as an empty string, next to the fixed type 2.
        params.put("pageToken", getPageToken() == null ? "" : getPageToken());
        return ApiServiceManager.getInstance().getApiService().getUserFriends(params);
    }

    @Override
    public void onAction(int cmd, Object... args) {
        // Command 4 starts the sync when credentials are stored, and otherwise starts the
        // third-party login.
        if (4 == cmd) {
            StatisticsManager.reportEvent("addfriend_weibo_find");
            if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())
                    && !TextUtils.isEmpty(UserManager.getInstance().getOpenId())) {
                SinaFriendSyncWorker.getInstance().start();
            } else {
                UserServiceProxy.getInstance().loginSina(getActivity());
            }
        } else if (5 == cmd) {
            StatisticsManager.reportEvent("addfriend_weibo_invite");
            Logger.d(TAG, "cmd CMD_REQUEST_SINA");
            // Command 5 stops when no invite URL can be built. Otherwise the URL is built a second
            // time for shareWebUrl, and the share carries page and from 33, matching getPageDef().
            String url = getInviteUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ShareBean share = new ShareBean();
            share.shareTitle = getInviteShareTip();
            share.shareContent = AppContext.getContext().getString(R.string.kg_share_video_default_content);
            share.shareThumbUrl = AppConfig.getInstance().getString("user_add_friend_share_img", "");
            share.shareWebUrl = getInviteUrl();
            share.page = 33;
            share.from = 33;
            share.shareWay = 4;
            share.shareType = 2;
            UserServiceProxy.getInstance().shareDirect(getActivity(), share);

        } else if (6 == cmd) {
            Logger.d(TAG, "cmd jump h5");
            // Command 6 opens the invite URL in PvWebViewActivity with request code 41, started
            // from this fragment.
            String url = getInviteUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            PvWebViewActivity.startForResultFromFragment(getActivity(), UserSinaFriendListFragment.this,
                    url,
                    41);
        }
    }

    /**
     * Reads the invite jump URL from the reward config and replaces each {userId}, {udid} and
     * {token} placeholder with ClipboardUtils.encode of the matching value; String.replace changes
     * every occurrence. Example: a template ending in ?u={userId} gets the encoded user id and
     * skips the other two steps. Any exception stops the work and returns what was built so far,
     * which is null if reading the config failed. Callers treat null as empty.
     */
    private String getInviteUrl() {
        String rewardUrl = null;
        try {
            rewardUrl = RewardConfigManager.getInstance().getConfig().getRewardEntryConfig()
                    .getRewardInviteNode().getJumpUrl();
            if (rewardUrl.contains("{userId}")) {
                String encryptUserId = ClipboardUtils.encode(UserManager.getInstance().getUserId());
                rewardUrl = rewardUrl.replace("{userId}", encryptUserId);
            }

            if (rewardUrl.contains("{udid}")) {
                String encryptUdid = ClipboardUtils.encode(DeviceIds.getUdid(
                        getContext()));
                rewardUrl = rewardUrl.replace("{udid}", encryptUdid);
            }

            if (rewardUrl.contains("{token}")) {
                String encryptUserToken = ClipboardUtils.encode(UserManager.getInstance().getUserToken());
                rewardUrl = rewardUrl.replace("{token}", encryptUserToken);
            }
        } catch (Exception e) {
            // keep the URL as far as it was built
        }
        return rewardUrl;
    }

    private String getInviteShareTip() {
        // The resource text is the default passed to AppConfig, and it also replaces an empty
        // configured value.
        String tip = AppConfig.getInstance().getString("user_add_friend_share_tip", getResources().getString(R.string.user_add_friend_invite_tip));
        if (TextUtils.isEmpty(tip)) {
            tip = getResources().getString(R.string.user_add_friend_invite_tip);
        }
        // Each ### is replaced with the user's identity only when both the user info and its
        // identity object exist. Otherwise the tip is returned with ### intact.
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getUserIdentity() != null) {
            return tip.replace("###", UserManager.getInstance().getUserInfo().getUserIdentity().getIdentity());
        } else {
            return tip;
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // One span makes the grid a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return gridLayoutManager;
    }

    @Override
    protected CardEventListener getCardAdapter() {
        return this.new SinaFriendAdapter(getActivity());
    }

    @Override
    public int getPageDef() {
        // Page id 33, used as listType, as card type and in follow statistics.
        return 33;
    }

    private class SinaFriendAdapter extends MainCardAdapter {

        public SinaFriendAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onActionThree(CardDataItemForMain dataItem4Main) {
            // Unlike the search list, no login check runs here; every tap goes straight to
            // toggleFollow.
            toggleFollow(dataItem4Main);
        }
    }

    /**
     * The request is chosen from the owner user's current flag, and that flag changes only after
     * the server reports success, so taps before the reply repeat the same request. On success,
     * the follow count changes by one, a FollowEvent with source 7 is posted and the card is
     * redrawn; the list is not refreshed.
     */
    private void toggleFollow(final CardDataItemForMain dataItem4Main) {
        if (dataItem4Main != null) {
            final UserBasic userInfo = dataItem4Main.getOwnerUser();
            if (userInfo != null) {
                // The reported state is the requested one, which is the inverse of the current
                // flag.
                StatisticsManager.reportSubscribed(userInfo.getUserId(), getPageDef(), !userInfo.isFollow());
                if (!userInfo.isFollow()) {
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().addFollowUser(userInfo.getUserId())
                            .compose(RxTransformers.flowableSchedulers())
                            .compose(RxTransformers.forFlowableResult())
                            .subscribe(new Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper w) throws Exception {
                                    if (w != null && w.isSucc()) {
                                        UserManager.getInstance().increaseFollowNum();
                                        FollowEvent event = new FollowEvent(true, userInfo.getUserId());
                                        event.source = 7;
                                        EventBus.getDefault().post(event);
                                        userInfo.setFollow(true);
                                        dataAdapter.notifyDataSetChanged();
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
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().removeFollowUser(userInfo.getUserId())
                            .compose(RxTransformers.flowableSchedulers())
                            .compose(RxTransformers.forFlowableResult())
                            .subscribe(new Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper w) throws Exception {
                                    if (w != null && w.isSucc()) {
                                        UserManager.getInstance().decreaseFollowNum();
                                        FollowEvent event = new FollowEvent(false, userInfo.getUserId());
                                        event.source = 7;
                                        EventBus.getDefault().post(event);
                                        userInfo.setFollow(false);
                                        dataAdapter.notifyDataSetChanged();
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
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected int getFootViewState() {
        return 0;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
