/*
 * Paged list of gossip messages with swipe-to-refresh and load-more. createObservable fetches a
 * page by page token, parseResult turns each message into a card item whose layout type comes from
 * the message's category, and handleResult and onLoadError update the swipe control. Follow and
 * login events reset paging and reload. The needsReload and loadingMore flags decide whether
 * loadData2 really fetches. The resumed, userVisible and hidden flags decide when the on-screen
 * timer runs and its duration is reported. GossipCardHandler opens the player for video cards.
 */
package com.smart.video.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import com.kg.v1.util.ResourceUtils;
import com.smart.video.MainActivity;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.maincard.MainCardClickHandler;
import com.smart.video.bridge.PlayerCardConverter;
import com.smart.video.ui.AbsCardItemSimpleListFragment;
import com.smart.video.ui.LinearLayoutManagerEx;
import com.smart.video.webview.PvWebViewActivity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.reward.RewardConfigManager;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.message.MessageManager;
import video.perfection.com.commonbusiness.model.GossipDetailBean;
import video.perfection.com.commonbusiness.model.GossipDetailDataWrapper;
import video.perfection.com.commonbusiness.model.PerfectVideoBigger;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.system.ConfigValues;

import com.android.common.util.Clock;
import lab.com.commonview.tip.Tip;

/**
 * 消息
 */
public class GossipFragment extends AbsCardItemSimpleListFragment<GossipDetailDataWrapper> implements SwipeRefreshLayout.OnRefreshListener, MainActivity.ActionCallback {


    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.message_push_notifications_stub)
    ViewStub mMsgPushNotificationsDialogViewStub;

    /**
     * Lets loadData2 through to the base; set by refreshes, results, errors and events, and
     * cleared in onLoadDone.
     */
    private boolean needsReload = true;

    private boolean userVisible = false;
    private boolean resumed = false;
    private boolean pendingRefresh = false;

    @Override
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        // Events that arrive after the fragment is detached are ignored.
        if (!this.isAdded()) return;

        // Resets paging to the first page; the adapter is cleared and marked dirty only when it
        // held items.
        refreshing = false;
        loadingMore = true;
        appendMode = false;
        pageToken = null;
        if (dataAdapter != null && !dataAdapter.isEmpty()) {
            dataAdapter.clear();// 清空
            needsReload = true;
            isDataDirty = true;
        }
        refreshList();

    }

    @Subscribe
    public void onloginEvent(BoolStateEvent event) {
        if (!this.isAdded()) return;
        // A false login state clears and reloads like a follow event; a true state on a visible
        // page clears the no-more flag and loads the next page.
        if (!event.getState()) {
            refreshing = false;
            loadingMore = true;
            appendMode = false;
            pageToken = null;
            if (dataAdapter != null && !dataAdapter.isEmpty()) {
                dataAdapter.clear();// 清空
            }
            isDataDirty = true;
            needsReload = true;
            refreshList();
        } else if (isVisible() && userVisible) {
            mListView.setNoMore(false);
            onLoadMore();
        }
    }

    @Override
    public void onPrimaryAction() {
    }

    @Override
    public void onSecondaryAction() {
        if (!this.isAdded()) return;
        // Scrolls to the top only when the list has at least one item.
        if (mListView != null && mListView.getAdapter() != null && mListView.getAdapter().getItemCount() > 0) {
            mListView.scrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Becoming visible stops any leftover spinner and starts the show timer; becoming
        // invisible reports the time spent on screen.
        if (userVisible) {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            startShowTimer();
        } else {
            reportShowTime();
        }
    }

    @Override
    public void loadData2() {
        // Without a pending reload or load-more, repeated calls don't fetch again.
        if(needsReload || loadingMore) {
            super.loadData2();
        }
    }

    @Override
    protected void onLoadDone() {
        super.onLoadDone();
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Blocks further loadData2 fetches until a refresh, result, error or event sets the flag
        // again.
        needsReload = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = 4;
        ConfigValues.setFlag(getActivity(), true);
        pendingRefresh = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_gossip_list_view;
    }

    @Override
    public void onDefaultClick() {
        String gossipEntryUrl = null;
        try {
            // Any exception in this lookup chain leaves the URL null, and the method then returns
            // without opening anything.
            gossipEntryUrl = RewardConfigManager.getInstance().getConfig().getRewardEntryConfig().getRewardInviteNode().getJumpUrl();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(gossipEntryUrl)) {
            return;
        }
        // Opens the invite page as a web view with request code 41 and reports the click.
        PvWebViewActivity.startForResultFromFragment(getActivity(), this, gossipEntryUrl, 41);
        StatisticsManager.reportEvent("message_invite_hongbao");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mSwipeRefreshLayout.setProgressViewOffset(true, 0, mSwipeRefreshLayout.getProgressViewEndOffset());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Swipe refresh is disabled until an adapter exists.
        if (dataAdapter == null) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(video.perfection.com.playermodule.R.color.default_tab_select));
        return v;
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        super.onRefresh();
    }

    /**
     * Goes back to the first page: the token is cleared, the wrapper is reset and the list is
     * disabled while loading; needsReload is set first so loadData2 is sure to fetch.
     */
    @Override
    protected void refreshData() {
        refreshing = true;
        loadingMore = false;
        appendMode = false;
        needsReload = true;
        pageToken = null;
        if(wrapperAdapter != null) {
            wrapperAdapter.reset();
        }
        if (mListView != null) {
            mListView.setNoMore(false);
            mListView.setEnabled(false);
        }
        loadData2();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setFooterMode(14, 1);
        if (mTips != null) {
            mTips.setContentHeightOffset(getResources().getDimensionPixelOffset(R.dimen.margin_55));
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Returns false, so the base list does not load when the fragment is created.
        return false;
    }

    /**
     * Messages that are null, have no content or carry an unsupported video are skipped. The
     * category picks the layout: 1010 gives 13 for a one-video list and 12 otherwise, and is
     * skipped when the list is null; 1021 gives 14, 2010 gives 16, 3010 and 3020 give 15, and any
     * other category is dropped.
     */
    @Override
    protected PageResult parseResult(GossipDetailDataWrapper wrapper) {
        PageResult result = new PageResult();
        if (wrapper != null) {
            result.pageToken = wrapper.getPageToken();
            List<GossipDetailBean> gossipDetailBeans = wrapper.getMsgDetails();
            if (gossipDetailBeans != null) {
                List<CardDataItemForMain> items = new ArrayList<>();
                CardDataItemForMain cardDataItem;
                int cardType;
                // Read once per page, so every play URL in the page gets the same base time.
                long now = Clock.now();
                for (GossipDetailBean bean : gossipDetailBeans) {
                    if (bean == null || bean.getMsgContent() == null) continue;
                    // Resolved card type is -1 when the message has no video.
                    cardType = bean.getMsgContent().getVideo() == null ? -1 : CardTypeResolver.resolveCardType(getPageDef(),
                            bean.getMsgContent().getVideo());
                    if (bean.getMsgContent().getVideo() != null && bean.getMsgContent().getVideo().isUnSupportType()) {
                        continue;
                    }
                    // 类别区分
                    switch (bean.getBaguaType()) {
                        case 1010:
                            if (bean.getMsgContent().getVideoList() == null) continue;
                            if (bean.getMsgContent().getVideoList().size() == 1) {
                                cardDataItem = new CardDataItemForMain(13, cardType);
                            } else
                                cardDataItem = new CardDataItemForMain(12, cardType);
                            break;
                        case 1021:
                            cardDataItem = new CardDataItemForMain(14, cardType);
                            break;
                        case 2010:
                            cardDataItem = new CardDataItemForMain(16, cardType);
                            break;
                        case 3010:
                        case 3020:
                            cardDataItem = new CardDataItemForMain(15, cardType);
                            break;
                        default:
                            continue;
                    }
                    // 播放地址有效期 = 超时时长 + 当前时间
                    if (bean.getMsgContent() != null && bean.getMsgContent().getVideo() != null && bean.getMsgContent().getVideo().getPlayurl() != null
                            && bean.getMsgContent().getVideo().getPlayurl().getTimeout() > 0) {
                        bean.getMsgContent().getVideo().getPlayurl().setValidTime(bean.getMsgContent().getVideo().getPlayurl().getTimeout() + now);
                    }

                    if (bean.getMsgContent() != null && bean.getMsgContent().getVideoList() != null) {
                        // Each listed video gets the same treatment; null entries, missing URLs
                        // and non-positive timeouts are skipped.
                        for (PerfectVideoBigger video : bean.getMsgContent().getVideoList()) {
                            if (video == null || video.getVideo().getPlayurl() == null
                                    || video.getVideo().getPlayurl().getTimeout() <= 0) continue;
                            video.getVideo().getPlayurl().setValidTime(video.getVideo().getPlayurl().getTimeout() + now);
                        }
                    }
                    cardDataItem.setGossipDetail(bean);
                    // Card type is set to this page's definition after the item is built.
                    cardDataItem.setCardType(getPageDef());
                    items.add(cardDataItem);
                }
                result.items = items;
            }
        }
        return result;
    }

    @Override
    protected Flowable<BaseResponse<GossipDetailDataWrapper>> createObservable() {
        Map<String, Object> params = new HashMap<>(1);
        // Sends the single pageToken parameter, as an empty string for the first page.
        params.put("pageToken", getPageToken() == null ? "" : getPageToken());
        return ApiServiceManager.getInstance().getApiService().getGossipList(params);
    }

    @Override
    public void handleResult(@io.reactivex.annotations.NonNull PageResult result) {
        // Results are dropped when no user is logged in. Otherwise the swipe is enabled, the
        // spinner stops and gossip messages are marked read.
        if (!UserManager.getInstance().isLoggedIn()) return;
        needsReload = true;
        super.handleResult(result);
        mSwipeRefreshLayout.setEnabled(true);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        MessageManager.getInstance().markRead(MessageManager.TYPE_GOSSIP);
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
    public void onLoadError(boolean showFootTip) {
        // Errors are ignored when logged out or detached. A list with items, or no adapter, gets a
        // toast; an empty list gets the retry tip.
        if (!UserManager.getInstance().isLoggedIn() || !isAdded()) return;
        needsReload = true;
        if (dataAdapter == null || !dataAdapter.isEmpty()) {
            Tip.makeText(getActivity(), getString(video.perfection.com.playermodule.R.string.kg_square_refresh_data_error)).show();
        } else {
            showRetryTip();
        }
        // The swipe stays enabled only when the error ended a swipe refresh; otherwise it is
        // disabled.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public int getPageDef() {
        // Page definition used for card type resolution, the card type and player card conversion.
        return 31;
    }

    @Override
    protected int getFootViewState() {
        return 0;
    }

    @Override
    public String getFooterText(Context context) {
        return context.getResources().getString(R.string.msg_list_footer_end);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManagerEx(getContext(), LinearLayoutManagerEx.VERTICAL, false);
    }

    @Override
    protected CardEventListener getCardAdapter() {
        // Created once and reused; the cast requires the context to be an Activity.
        if (cardAdapter == null) {
            cardAdapter = new GossipCardHandler((Activity) getContext());
        }
        return cardAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        startShowTimer();
        // Reloads on resume only when the base has marked the data dirty.
        refreshIfDirty();
    }

    public void refreshIfDirty() {
        if (isDataDirty) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Time is reported on pause only while the page is visible and not hidden.
        if (userVisible && !hidden) {
            reportShowTime();
        }
    }

    private boolean hidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Hiding or showing counts only while resumed and visible: hiding reports the time,
        // showing restarts the timer.
        if (resumed && userVisible) {
            if (hidden) {
                reportShowTime();
            } else {
                startShowTimer();
            }
        }
    }

    /**
     * Start time of the current visible span; 0 means no timer is running.
     */
    private long visibleStartMillis = 0;

    private void reportShowTime() {
        if (visibleStartMillis == 0) return;

        // Turns the start time into a duration in place; a start of 10000 with now at 25000
        // reports 15000 ms. Resetting to 0 afterwards stops a second call from reporting again.
        visibleStartMillis = System.currentTimeMillis() - visibleStartMillis;
        if (Logger.isEnabled()) {
            Logger.log(TAG, " 页面展现时长 squareShowTime =" + visibleStartMillis);
        }
        StatisticsManager.reportGossipExit(visibleStartMillis);
        visibleStartMillis = 0;
    }

    private void startShowTimer() {
        // Starts only when the page is resumed, visible to the user and not hidden.
        if (!hidden && resumed && userVisible) {
            visibleStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Opens the player for a card action, chosen by the item's position value.
     */
    private class GossipCardHandler extends MainCardClickHandler {
        GossipCardHandler(Activity ctx) {
            super(ctx);
        }

        @Override
        protected void onCardAction(CardDataItemForMain item, CardAction baseAction) {
            // Positions 12 and 13 convert only this item, at the action's position, into player
            // cards, and open the first card's effective video.
            if (item.getPosition() == 12 ||
                    item.getPosition() == 13) {
                int position = baseAction.getPosition();
                try {
                    int curPageDef = GossipFragment.this.getPageDef();
                    List<CardDataItemForMain> items = new ArrayList<>();
                    items.add(item);
                    List<CardDataItemForPlayer> cards = PlayerCardConverter.toPlayerCardsAt(items, curPageDef, true, position);
                    KdVideoItem curVideoItem = cards.get(0).getEffectiveVideo();
                    if (cards != null && !cards.isEmpty()) {
                        CommonRouter.getInstance().openVideo(GossipFragment.this.getActivity(), curVideoItem, baseAction != null?baseAction.getCardView():null);
                    }
                } catch (Exception e) {
                }
            } else if (item.getPosition() == 15
                    || item.getPosition() == 14) {
                // Positions 14 and 15 convert the whole item and open the first card's video; a
                // failed conversion throws, is caught and opens nothing.
                try {
                    List<CardDataItemForPlayer> cards = PlayerCardConverter.toPlayerCard(item, GossipFragment.this.getPageDef());
                    if (cards != null && !cards.isEmpty()) {
                        CommonRouter.getInstance().openVideo(GossipFragment.this.getActivity(), cards.get(0).getEffectiveVideo(), baseAction != null?baseAction.getCardView():null);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
