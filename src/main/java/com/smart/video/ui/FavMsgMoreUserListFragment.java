/*
 * Pages through the users attached to one message id and shows each as a main card, titled with a
 * user count. The message id and the count come from the fragment arguments, and saved instance
 * state overrides them. Each request sends the message id plus the page token when there is one.
 * Each returned user becomes one card item of type 9.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.maincard.MainCardClickHandler;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserListDataWrapper;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class FavMsgMoreUserListFragment extends AbsCardItemSimpleListFragment<UserListDataWrapper> {
    /**
     * The same keys are used for the fragment arguments and for the saved instance state.
     */
    public static final String ARG_MSG_ID = "msgId";
    public static final String ARG_USER_COUNT = "userCount";
    /**
     * If no arguments are given, requests go out with an empty message id and the title shows 0.
     */
    private String msgId = "";
    private int userCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            msgId = args.getString(ARG_MSG_ID, "");
            userCount = args.getInt(ARG_USER_COUNT, 0);
        }
        // Saved state is read after the arguments, so a restored fragment uses the saved values.
        if (savedInstanceState != null) {
            msgId = savedInstanceState.getString(ARG_MSG_ID, "");
            userCount = savedInstanceState.getInt(ARG_USER_COUNT, 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setProgressStyle(14, 1);

        mListView.setFooterViewColor(R.color.pv_follow_recommend_text,
                R.color.white_50,
                R.color.transparent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_MSG_ID, msgId);
        outState.putInt(ARG_USER_COUNT, userCount);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the same saved keys again; the values match those from onCreate.
        if (savedInstanceState != null) {
            msgId = savedInstanceState.getString(ARG_MSG_ID, "");
            userCount = savedInstanceState.getInt(ARG_USER_COUNT, 0);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected CardEventListener getCardAdapter() {
        if (cardAdapter == null) {
            // Created once and reused. The host context must be an Activity, or the cast throws.
            cardAdapter = new MessageUserCardAdapter((Activity) getContext());
        }
        return cardAdapter;
    }

    @Override
    public String getFooterText(Context context) {
        return getResources().getString(R.string.msg_list_footer_end);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (mNavUi != null) {
            // The title shows the user count passed in the arguments, not the number of users
            // loaded.
            mNavUi.setTitle(getResources().getString(R.string.msg_more_user_nav_tip,
                    String.valueOf(userCount)));
        }
    }

    @Override
    protected PageResult parseResult(UserListDataWrapper root) {
        PageResult result = new PageResult();
        if (root != null) {
            result.pageToken = root.getPageToken();
            List<UserBasic> listData = root.getUserBasics();
            if (listData != null) {
                List items = new ArrayList<>();
                for (int i = 0, count = listData.size(); i < count; i++) {
                    CardDataItemForMain item = new CardDataItemForMain(9);
                    //这里的一个UserBasic代表一个CardDataItemForMain
                    item.setUserInfo(listData.get(i));
                    items.add(item);
                }
                result.items = items;
            }
        }
        return result;
    }

    @Override
    protected Flowable<BaseResponse<UserListDataWrapper>> createObservable() {
        // Room for two entries, since the first page has no token and sends only msgId.
        Map<String, Object> map = new HashMap<>(2);
        map.put("msgId", msgId);
        if (getPageToken() != null) {
            map.put("pageToken", getPageToken());
        }
        Flowable<BaseResponse<UserListDataWrapper>> observable = ApiServiceManager.getInstance().getApiService()
                .getMessageUserList(map);
        return observable;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A one-column vertical grid, so each user card takes a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return gridLayoutManager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_msg_more_list_view;
    }

    @Override
    public int getPageDef() {
        return 28;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        // Pull-to-refresh is turned off, so this list loads pages forward only.
        return false;
    }

    @Override
    protected int getFootViewState() {
        return 0;
    }

    public class MessageUserCardAdapter extends MainCardClickHandler {

        public MessageUserCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void openUserHome(CardDataItemForMain item, CardAction action) {
            // Opens the user home as the parent handler does, then reports the jump.
            super.openUserHome(item, action);
            StatisticsManager.reportEvent("message_like_user_jump");
        }
    }
}
