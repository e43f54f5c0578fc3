/*
 * Shows a paged list of the fans of the user whose id is given in the "uid" argument, one card per
 * fan. Each request sends that user id and the current page token, and each response keeps the
 * server's page token for the next page. A TopicEvent updates the favorite count of the first card
 * whose video id matches, and the card's row is rebound if it is on screen.
 */
package com.smart.video.ui;

import android.os.Bundle;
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

/**
 * @description: 用户fans列表
 */

public class UserFanListFragment extends AbsCardItemSimpleListFragment<UserListDataWrapper> {

    /**
     * A null uid returns null instead of a fragment, so callers must check the result.
     */
    public static Fragment newInstance(String uid) {
        if (uid != null) {
            Fragment fragment = new UserFanListFragment();
            Bundle args = new Bundle();
            args.putString("uid", uid);
            fragment.setArguments(args);
            return fragment;
        }
        return null;
    }


    @Override
    @Subscribe
    public void onFavoriteEvent(TopicEvent event) {
        if (event != null) {
            updateFavoriteNum(event.topic, event.checked, event.status);
        }
    }

    /**
     * Stops at the first item whose video id equals vid and sets its favorite count to statusNum,
     * for example 12. The row is redrawn only when findCardView finds an attached VideoCardView
     * for it.
     */
    private void updateFavoriteNum(String vid, boolean checked, int statusNum) {
        if (dataAdapter == null) {
            return;
        }

        List<CardDataItemForMain> cardDataItems = dataAdapter.getItems();
        if (cardDataItems.isEmpty()) {
            return;
        }

        for (CardDataItemForMain itemForMain : cardDataItems) {
            if (vid.equals(itemForMain.getVideoItem().getVideoId())) {
                itemForMain.getVideoItem().getStat().setFavoriteNum(statusNum);
                CardItemView cardView = findCardView(itemForMain);
                if (cardView != null && cardView instanceof VideoCardView) {
                    ((VideoCardView) cardView).bindCardData2CardView(itemForMain);
                }
                break;
            }
        }
    }

    /**
     * Scans only the child views currently attached to mListView, comparing video ids, so an item
     * that has scrolled off screen is not found.
     */
    public CardItemView findCardView(CardDataItemForMain dataItemForMain) {
        CardItemView cardItemView = null;
        View viewItem;
        for (int index = 0; index < mListView.getChildCount(); index++) {
            viewItem = mListView.getChildAt(index);
            //遍历所有child，如果child是CardItemView的实例，且数据对象已设置，进行videoId比对，找对对应view
            if (viewItem instanceof CardItemView) {
                cardItemView = (CardItemView) viewItem;
                if (cardItemView.getCardDataItem() != null) {
                    if (cardItemView.getCardDataItem() instanceof CardDataItemForMain) {
                        CardDataItemForMain temp = (CardDataItemForMain) cardItemView.getCardDataItem();
                        if (temp.getVideoItem().getVideoId().equals(dataItemForMain.getVideoItem().getVideoId())) {
                            break;
                        }
                        // A child that holds a different video is reset to null, so the loop can
                        // move on to the next child.
                        cardItemView = null;
                    }

                }
            }
        }
        return cardItemView;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // userId is a field of the base class.
            userId = data.getString("uid", null);
        }

        if (savedInstanceState != null) {
            // A uid in saved state overrides the one from the arguments.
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
    protected PageResult parseResult(UserListDataWrapper userFanListDataWrapper) {
        // Never returns null. A null wrapper or a null user list yields a page with no items set.
        PageResult pageResult = new PageResult();
        if (userFanListDataWrapper != null) {
            pageResult.pageToken = userFanListDataWrapper.getPageToken();
            List<UserBasic> userFanItemList = userFanListDataWrapper.getUserBasics();
            if (userFanItemList != null) {
                List<CardDataItemForMain> list = new ArrayList<>();
                int itemCount = userFanItemList.size();
                UserBasic itemData;
                CardDataItemForMain cardDataItem;
                for (int index = 0; index < itemCount; index++) {
                    // Each fan becomes a view type 3 card with the fan stored as user info; unlike
                    // the contact list, null entries are not skipped.
                    cardDataItem = new CardDataItemForMain(3);
                    cardDataItem.setCardType(getPageDef());
                    itemData = userFanItemList.get(index);
                    cardDataItem.setUserInfo(itemData);
                    list.add(cardDataItem);
                }
                pageResult.items = list;
            }
        }
        return pageResult;
    }

    @Override
    protected Flowable<BaseResponse<UserListDataWrapper>> createObservable() {
        Map<String, Object> params = new HashMap<>();
        // Each key is added only when its value exists, so the first page sends no pageToken at
        // all.
        if (userId != null) {
            params.put("userId", userId);
        }
        if (getPageToken() != null) {
            params.put("pageToken", getPageToken());
        }
        return ApiServiceManager.getInstance().getApiService().getFansList(params);
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public int getPageDef() {
        // The page definition 20 is also the card type given to every parsed card.
        return 20;
    }
}
