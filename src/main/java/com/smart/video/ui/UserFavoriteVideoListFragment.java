/*
 * Shows a user's favorited videos as a paginated single-column list of player cards, loading each
 * page from the favorites API with the page token from the previous response. newInstance packs
 * the uid, ownership flag, list type and auto-load flag into arguments, and onCreate copies them
 * into base-class fields before the superclass sets up. Favorite toggles made elsewhere arrive
 * over the event bus. When the fragment is not inside MainActivity, unfavorited cards that are on
 * screen collect in addedVideos, and favorites of videos not yet loaded collect in
 * removedVideoIds. onResume then either reloads everything or drops the collected cards, and a
 * pending reload takes precedence.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.smart.video.MainActivity;
import com.smart.video.R;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import lab.com.commonview.decoration.SpaceItemDecoration;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.eventindex.UserStateEvent;
import video.perfection.com.commonbusiness.model.UserFavVideoDataWrapper;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.PlayerCardListAdapter;
import video.perfection.com.playermodule.playercard.build.CardListBuilder;
import video.yixia.tv.lab.util2.CollectionUtils;

public class UserFavoriteVideoListFragment extends
        AbsCommentCardItemListFragment<UserFavVideoDataWrapper> {

    /**
     * 是否是个人中心的收藏页
     */
    private boolean isMine;

    /**
     * Inverse of isMine: true on another user's favorites page.
     */
    @Override
    public boolean isOtherUsersPage() {
        return !isMine;
    }

    @Override
    protected boolean isPlayerEnabled() {
        // The player is on only once the base class has assigned playerVisibility.
        return playerVisibility != null;
    }

    /**
     * Returns null for a null uid. isMine is true only when a non-empty uid equals the logged-in
     * user's id, so an empty uid opens someone else's page.
     */
    public static Fragment newInstance(String uid, boolean isFromHome) {
        if (uid != null) {
            Fragment f = new UserFavoriteVideoListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isMine", !TextUtils.isEmpty(uid) && uid.equals(UserManager.getInstance().getUserId()));
            args.putString("uid", uid);
            args.putInt("ltype", 1);
            args.putBoolean("isFromHome", isFromHome);
            f.setArguments(args);
            return f;
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Values from the arguments come first. The saved state is read only when the arguments
        // produced no uid.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("uid", null);
            listType = args.getInt("ltype", -1);
            isMine = args.getBoolean("isMine");
            autoLoad = args.getBoolean("isFromHome", false);
        }
        if (userId == null && savedInstanceState != null) {
            userId = savedInstanceState.getString("uid", null);
            listType = savedInstanceState.getInt("ltype", -1);
            isMine = savedInstanceState.getBoolean("isMine");
            autoLoad = savedInstanceState.getBoolean("isFromHome", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTips.resetTopMargins();
    }

    @Override
    @Subscribe
    public void onFavoriteEvent(TopicEvent topicEvent) {
        // Inside MainActivity, a checked event whose position is not 10 forces a full refresh and
        // every other event goes to the base handler. In any other host the event is recorded for
        // onResume.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            if (topicEvent.checked && topicEvent.position != 10) {
                onResumeRefresh();
            } else {
                super.onFavoriteEvent(topicEvent);
            }
        } else if (topicEvent != null) {
            if (addedVideos == null) {
                addedVideos = new ArrayList<>();
            }
            if (dataAdapter != null) {
                List<CardDataItemForPlayer> dataItems = dataAdapter.getItems();
                // Finds the loaded card whose video id equals the event's topic, or null when that
                // video is not in the adapter.
                CardDataItemForPlayer foundItem = CollectionUtils.findByKey(dataItems,
                        topicEvent.topic,
                        new CollectionUtils.KeyExtractor<CardDataItemForPlayer, String>() {
                            @Override
                            public String extractKey(CardDataItemForPlayer o) {
                                return o.getVideo().getVideoId();
                            }
                        });
                if (foundItem != null) {
                    if (addedVideos == null) {
                        addedVideos = new ArrayList<>();
                    }
                    // An unchecked event marks a shown card as unfavorited, so it is queued for
                    // removal on resume. A checked event cancels that pending removal.
                    if (!topicEvent.checked) {
                        if (!addedVideos.contains(foundItem)) {
                            addedVideos.add(foundItem);
                        }
                        if (removedVideoIds != null && removedVideoIds.contains(foundItem)) {
                            removedVideoIds.remove(foundItem);
                        }

                    } else {

                        if (removedVideoIds == null) {
                            removedVideoIds = new ArrayList<>();
                        }

                        if (addedVideos.contains(foundItem)) {
                            addedVideos.remove(foundItem);
                        }
                    }
                } else {
                    // For a video that is not loaded, a checked event records its id so onResume
                    // reloads the list. An unchecked event withdraws that id again.
                    if (removedVideoIds == null) {
                        removedVideoIds = new ArrayList<>();
                    }

                    if (topicEvent.checked) {
                        if (!removedVideoIds.contains(topicEvent.topic)) {
                            removedVideoIds.add(topicEvent.topic);
                        }
                    } else {
                        if (removedVideoIds.contains(topicEvent.topic)) {
                            removedVideoIds.remove(topicEvent.topic);
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onLoginEvent(BoolStateEvent event) {
        // For user-video list types the list follows whoever is now logged in. A true login state
        // discards pending ids and reloads.
        if (isUserVideoType()) {
            userId = UserManager.getInstance().getUserId();
        }
        if (event.getState()) {
            if (removedVideoIds != null) {
                removedVideoIds.clear();
            }
            onResumeRefresh();
        }
    }

    @Subscribe
    public void onDigMineralEvent(UserStateEvent event) {
        // Events without a user id are ignored.
        if (TextUtils.isEmpty(event.getUserId())) {
            return;
        }

        int index = -1;
        // Scans for the first card whose media id matches and updates only its relation flags. For
        // a match at position 3, only row 3 is redrawn through notifyItemChanged(3).
        for (int i = 0; i < dataAdapter.getItems().size(); i++) {
            CardDataItemForPlayer item = (CardDataItemForPlayer) dataAdapter.getItems().get(i);
            if (item.getEffectiveVideo().getBasic().getMediaId().equals(event.getUserId())) {
                item.getEffectiveVideo().getRelation().setDailyReadMediaAvailable(event.isLogin());
                item.getEffectiveVideo().getRelation().setDailyDiamondAvailable(event.isVip());
                index = i;
                break;
            }
        }

        if (index != -1) {
            dataAdapter.notifyItemChanged(index);
        }
    }

    /**
     * 收藏了但不在列表中的视频id
     */
    private List<String> removedVideoIds;

    /**
     * Cards unfavorited while shown. They stay visible until the next onResume removes them.
     */
    private List<CardDataItemForPlayer> addedVideos;

    @Override
    public void onResume() {
        super.onResume();
        // Pending unloaded favorites win: the ids are cleared and the whole list reloads, so the
        // queued card removals are not applied in this pass.
        if (!CollectionUtils.isEmpty(removedVideoIds) && dataAdapter != null) {
            removedVideoIds.clear();
            onResumeRefresh();
        } else if (!CollectionUtils.isEmpty(addedVideos) && dataAdapter != null) {
            // Removes the unfavorited cards and resets the queue. If a refresh is active, an empty
            // list shows the empty tip with load-more reset, otherwise refreshList runs. Without
            // an active refresh it falls back to onResumeRefresh.
            dataAdapter.getItems().removeAll(addedVideos);
            addedVideos.clear();
            addedVideos = null;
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
    public int getPageDef() {
        // The value is 10 on the owner's page and 1000 on another user's page. It is also passed
        // to CardListBuilder when cards are built.
        return isMine ? 10 : 1000;
    }

    @Override
    protected PageResult parseResult(UserFavVideoDataWrapper result) {
        // A null response yields a PageResult whose token and items are left unset.
        PageResult pageResult = new PageResult();
        if (result != null) {
            pageResult.pageToken = result.getPageToken();
            pageResult.items = CardListBuilder.buildCardList(result, getPageDef());
        }
        return pageResult;
    }

    @Override
    protected RecyclerCardAdapter createCardAdapter() {
        return new PlayerCardListAdapter(getActivity(), getCardAdapter(),
                PlayerCardFactory.getInstance());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new SpaceItemDecoration.Builder(getContext())
                .horizontalSpace(R.dimen.margin_1)
                .verticalSpace(R.dimen.margin_1)
                .color(R.color.transparent)
                .build();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return gridLayoutManager;
    }

    @Override
    protected Flowable<BaseResponse<UserFavVideoDataWrapper>> createObservable() {
        Map<String, Object> queryMap = new HashMap<>();
        // The first request omits pageToken. Only another user's page sends desUserId, so the
        // owner's request carries no user id.
        if (getPageToken() != null) {
            queryMap.put("pageToken", getPageToken());
        }
        if (!isMine) {
            queryMap.put("desUserId", userId);
        }
        return ApiServiceManager.getInstance().getApiService().getFavoriteVideos(queryMap);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // Reports a loading statistic after the base load has started.
        StatisticsManager.reportEvent("me_xhloading");
    }

    /**
     * Card listener that adds a click statistic to the action menu and hands card binding and
     * comment-input display back to the fragment.
     */
    public class FavoriteCardAdapter extends PlayerCardAdapter {

        public FavoriteCardAdapter(Activity context) {
            super(context);
        }

        @Override
        protected void showActionMenu(CardDataItemForPlayer item, CardEvent event) {
            super.showActionMenu(item, event);
            StatisticsManager.reportEvent("me_xhcardclick");
        }

        @Override
        protected void onCardBound(CardDataItemForPlayer item) {
            UserFavoriteVideoListFragment.this.updatePlayerInfo(item);
        }

        @Override
        protected void onGroupShown(CardDataItemForPlayer item, CardItemView itemView) {
            UserFavoriteVideoListFragment.this.showCommentInput(item, itemView);
        }

    }

    @Override
    protected void initViews() {
        // Moves the loading indicator to the top when the tips view exists.
        if (null != mTips) {
            mTips.setLoadingProgressGravity(Gravity.TOP);
        }
    }

    @Override
    protected CardEventListener getCardAdapter() {
        // Created once and cached in cardAdapter. getContext() is cast to Activity.
        if (cardAdapter == null) {
            cardAdapter = new FavoriteCardAdapter((Activity) getContext());
        }
        return cardAdapter;
    }
}
