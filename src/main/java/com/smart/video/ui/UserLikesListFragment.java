/*
 * Shows a paged, single-column list of users as cards. createObservable requests a page, sending
 * the current page token when there is one; parseResult wraps each returned UserBasic in a
 * CardDataItemForMain, and the inherited list code displays them. Pull-to-refresh is off, and an
 * empty result shows the fan no-data tip. onFavoriteEvent takes a TopicEvent, finds the item whose
 * video id equals the event topic, updates its favorite count, and rebinds its card if that card
 * is on screen.
 */
package com.smart.video.ui;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.maincard.view.VideoCardView;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserListDataWrapper;
import video.perfection.com.commonbusiness.ui.Tips;

public class UserLikesListFragment extends AbsCardItemSimpleListFragment<UserListDataWrapper> {

    /**
     * Returns null for a null id, so callers must check the result. Otherwise the id travels in
     * the arguments under uid and onCreate reads it back.
     */
    public static Fragment newInstance(String userId){
        if(userId != null){
            Fragment fragment = new UserLikesListFragment();
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("uid", userId);
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isEventBusEnabled(){return false;}

    @Override
    @Subscribe
    public void onFavoriteEvent(TopicEvent event) {
        if (event != null) {
            updateFavoriteNum(event.topic, event.checked, event.status);
        }
    }

    /**
     * Stops at the first item whose video id matches topic; count is the event's status value.
     * topic must be non-null, because equals is called on it.
     */
    private void updateFavoriteNum(String topic, boolean isFavChecked,
                                   int count) {
        if (dataAdapter == null) {
            return;
        }
        final List<CardDataItemForMain> data =  dataAdapter.getItems();
        if (data.isEmpty()) {
            return;
        }
        for (CardDataItemForMain videoItems : data) {
            if (topic.equals(videoItems.getVideoItem().getVideoId())) {
                videoItems.getVideoItem().getStat().setFavoriteNum(count);
                // Only a card currently attached to mListView is rebound; items that are off
                // screen get only their data updated.
                CardItemView cardItemView = findCardView(videoItems);
                if (cardItemView != null) {
                    if (cardItemView instanceof VideoCardView) {
                        ((VideoCardView) cardItemView).bindCardData2CardView(videoItems);
                    }
                }
                return;
            }
        }
    }


    /**
     * Scans only the RecyclerView's attached children, comparing video ids, so the work grows with
     * the number of visible cards.
     */
    public CardItemView findCardView(CardDataItemForMain data) {
        CardItemView itemView = null;
        View view = null;
        int count = mListView.getChildCount();
        for (int i = 0; i < count; i++) {
            view = mListView.getChildAt(i);
            if (view instanceof CardItemView) {
                itemView = (CardItemView) view;
                if (itemView.getCardDataItem() != null && itemView.getCardDataItem() instanceof CardDataItemForMain) {
                    CardDataItemForMain itemForMain = (CardDataItemForMain) itemView.getCardDataItem();
                    if (itemForMain.getVideoItem().getVideoId().equals(data.getVideoItem().getVideoId())) {
                        return itemView;
                    }
                    itemView = null;
                }
            }
        }

        return itemView;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A grid with one span lays the cards out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.os.Bundle bundle = getArguments();
        if(bundle != null){
            userId = bundle.getString("uid", null);
        }
        // Saved state, if present, overrides the argument id; a missing uid key there yields null.
        if(savedInstanceState != null){
            userId = savedInstanceState.getString("uid", null);
        }
    }

    @Override
    public void showEmptyTip() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NoDataTip_Fan);
        }
    }


    @Override
    protected PageResult parseResult(UserListDataWrapper data) {
        PageResult pageResult = new PageResult();
        if (data != null) {
            // The page token is taken even when the user list is null, in which case items is left
            // unset.
            pageResult.pageToken = data.getPageToken();
            List<UserBasic> users = data.getUserBasics();
            if (users != null) {
                List<CardDataItemForMain> items = new ArrayList<>();
                for (int i = 0, c = users.size(); i < c; i++) {
                    // Each card is built with the constructor argument 3 and given the card type
                    // 20 returned by getPageDef.
                    CardDataItemForMain item = new CardDataItemForMain(3);
                    item.setCardType(getPageDef());
                    item.setUserInfo(users.get(i));
                    items.add(item);
                }
                pageResult.items = items;
            }
        }
        return pageResult;
    }

    @Override
    protected Flowable<BaseResponse<UserListDataWrapper>> createObservable() {
        Map<String, Object> params = new HashMap<>();
        // params hold at most the page token, which is added only when getPageToken is non-null.
        if (getPageToken() != null) {
            params.put("pageToken",
                    getPageToken());
        }
        return ApiServiceManager.getInstance().getApiService().getMessageUserList(params);
    }

    @Override
    public int getPageDef() {
        return 20;
    }
}
