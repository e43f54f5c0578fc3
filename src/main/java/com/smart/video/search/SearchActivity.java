/*
 * Shows a paged list of user search results, each with a follow or unfollow button. A keyboard
 * search resets paging and calls requestSearch; toCardItems turns the reply into cards and
 * showResults adds them, while showError handles failures. Reaching the list end calls onLoadMore,
 * which raises page and requests again until a short reply sets noMoreData. The fields keyword,
 * page, noMoreData, loadingMore and searchSerial carry state between these steps, and searchSerial
 * lets replies to an earlier search be dropped. EventBus follow events keep the follow flags on
 * the cards in step with follow changes made elsewhere.
 */
package com.smart.video.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kg.v1.util.ToastUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.maincard.CardTypeFactory;
import com.smart.video.maincard.MainCardClickHandler;
import com.smart.video.maincard.view.MainCardListAdapter;
import com.smart.video.ui.LinearLayoutManagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.com.commonview.recyclerview.listener.OnLoadMoreListener;
import lab.com.commonview.recyclerview.listener.OnNetWorkErrorListener;
import lab.com.commonview.recyclerview.listener.OnRefreshListener;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.card.RecyclerCardAdapter;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.SearchUser;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserIdentity;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.system.ConfigValues;
import video.yixia.tv.lab.util2.CollectionUtils;

public class SearchActivity extends SwipeActivity
        implements TextView.OnEditorActionListener,
        OnRefreshListener,
        OnLoadMoreListener,
        OnNetWorkErrorListener, Tips.TipCallback {

    @BindView(R.id.search_clear)
    ImageView mSearchClear;
    @BindView(R.id.search_edit_text)
    EditText mSearchEditText;
    @BindView(R.id.search_cancel_tx)
    TextView mCancelText;
    @BindView(R.id.list_view)
    protected LRecyclerView mListView;

    @BindView(R.id.tips)
    Tips mTips;

    private Unbinder unbinder;
    protected LRecyclerViewAdapter recyclerAdapter;
    protected RecyclerCardAdapter cardAdapter;
    /**
     * Set in onCreate and onDestroy. onLoadMore checks it, so a load-more callback that arrives
     * after destruction starts no request.
     */
    private boolean destroyed;
    private String keyword;
    /**
     * One-based page number sent with each request. search resets it to 1, loadNextPage raises it,
     * and showError lowers it again when a load-more fails.
     */
    private int page;
    /**
     * True while a next-page request is outstanding. showResults and showError read it to end the
     * footer's loading state, and showError also uses it to roll back page.
     */
    protected boolean loadingMore = false;
    /**
     * Size of a full page. A reply shorter than this is taken as the last page. It is only
     * compared locally and is not sent with the request.
     */
    private int pageSize = 20;
    private boolean noMoreData = false;
    /**
     * Raised by each new search, and every request captures its value. Example: a search for a
     * runs with serial 1, then a search for b raises it to 2; when the reply for a arrives, 1 !=
     * 2, so it is ignored.
     */
    private int searchSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        ConfigValues.configure(this, true);
        unbinder = ButterKnife.bind(this);
        destroyed = false;
        // Each adapter is built only when the protected field is still null, so an adapter already
        // assigned there is kept.
        if (cardAdapter == null) {
            cardAdapter = new MainCardListAdapter(this, new SearchCardAdapter(this), CardTypeFactory.getInstance());
        }
        if (recyclerAdapter == null) {
            recyclerAdapter = new LRecyclerViewAdapter(cardAdapter);
        }

        mListView.setLayoutManager(createLayoutManager());

        // Image loading is paused while the list moves and resumed once it settles. Because
        // ImageCacheManager is a shared instance, onDestroy also resumes requests in case the page
        // closes mid-scroll.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageCacheManager.getInstance().resumeRequests();
                } else {
                    ImageCacheManager.getInstance().pauseRequests();
                }
            }
        });

        mListView.setHasFixedSize(true);
        mListView.setFooterViewColor(R.color.pv_follow_recommend_text, R.color.pv_follow_recommend_text, R.color.pv_white);
        mListView.setAdapter(recyclerAdapter);
        // Only load-more paging is used; pull refresh is off and onRefresh does nothing.
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadMoreEnabled(true);
        mTips.showTip(Tips.TipType.HideTip);
        mListView.setFootViewVisibile(View.VISIBLE);
        mListView.setFooterViewHint(null, getResources().getString(R.string.msg_list_footer_end), null);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        if (mTips != null) {
            mTips.setTipCallback(this);
        }

        mListView.setFooterStyle(14, 1);
        // These colors replace the footer colors set earlier in this method, since they are
        // applied later.
        mListView.setFooterViewColor(
                R.color.pv_follow_recommend_text,
                R.color.white_50,
                R.color.transparent);

        mSearchEditText.setOnEditorActionListener(this);

        mSearchEditText.addTextChangedListener(new SearchTextWatcher());
        // The keyboard opens for the search box as soon as the page is created.
        setSoftInputVisible(mSearchEditText, true);

        mCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires SearchTextWatcher, which hides the clear icon
                // again.
                mSearchEditText.setText("");
                setSoftInputVisible(mSearchEditText, true);

            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // The scroll listener may have left image requests paused on the shared cache; resuming
        // here means they do not stay paused after this page is gone.
        ImageCacheManager.getInstance().resumeRequests();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setSoftInputVisible(mSearchEditText, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Text that is empty after trimming (for example "  ")
        // shows a tip and returns false, leaving the action unhandled; anything else starts a new
        // search and returns true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mSearchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                Tip.makeText(this, getString(R.string.search_text_empty)).show();
                return false;
            }
            search(keyword);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        if (destroyed) {
            return;
        }
        // When cards are shown and the last page has already arrived, the footer switches to its
        // no-more state instead of sending a request. In every other case the next page is
        // requested, including when the list is empty.
        if (cardAdapter != null && !cardAdapter.isEmpty() && noMoreData) {
            showNoMoreFooter();
        } else {
            loadNextPage();
        }

    }

    @Override
    public void onRetry() {
        // Re-requests the current page with the current keyword, changing neither.
        requestSearch();
    }

    @Override
    public void reload() {
        // Called by Tips through TipCallback. It follows the same rule as onLoadMore but has no
        // destroyed check.
        if (cardAdapter != null && !cardAdapter.isEmpty() && noMoreData) {
            showNoMoreFooter();
        } else {
            loadNextPage();
        }
    }

    @Override
    protected int getPageDef() {
        return 30;
    }

    /**
     * keyword and page must be set before requestSearch reads them. searchSerial is raised before
     * the request so any reply still pending for the previous keyword is discarded. Clearing the
     * adapter makes requestSearch show the full-page loading tip again.
     */
    private void search(String keyword) {
        setSoftInputVisible(mSearchEditText, false);
        this.keyword = keyword;
        StatisticsManager.reportSearchKeyword(keyword);
        page = 1;
        noMoreData = false;
        loadingMore = false;
        searchSerial++;
        mListView.setNoMore(false, false);
        cardAdapter.clear();
        requestSearch();
    }

    /**
     * Sends keyword and page. With no network it calls showError and sends nothing. The loading
     * tip appears only while the list is empty; load-more requests rely on the list footer
     * instead.
     */
    public void requestSearch() {
        if (!NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
            showError();
            return;
        }
        if (mTips != null && cardAdapter != null && cardAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", page);
        // Captured now so both callbacks can tell whether a newer search has started since this
        // request was sent.
        final int requestSerial = searchSerial;
        addRxDestroy(ApiServiceManager.getInstance().getApiService().searchUsers(params)
                .compose(RxTransformers.<List<SearchUser>>forFlowableResult())
                .compose(RxTransformers.<List<SearchUser>>flowableSchedulers())
                .subscribe(new io.reactivex.functions.Consumer<List<SearchUser>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<SearchUser> result) throws Exception {
                        if (requestSerial != searchSerial) {
                            return;
                        }
                        // toCardItems runs before showResults, so the noMoreData flag it sets is
                        // already known when showResults decides on the footer.
                        if (result != null) {
                            showResults(toCardItems(result));
                        } else {
                            showError();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (requestSerial != searchSerial) {
                            return;
                        }
                        showError();
                    }
                }));

    }

    /**
     * The page number is raised before the request and lowered again by showError if that
     * request fails.
     */
    private void loadNextPage() {
        // loadingMore is set before page changes so that showError, if the request fails, knows to
        // undo the increment.
        loadingMore = true;
        page++;
        requestSearch();
    }

    @NonNull
    private List<CardDataItem> toCardItems(@io.reactivex.annotations.NonNull List<SearchUser> result) {
        List<CardDataItem> ret = new ArrayList<>();
        if (result != null) {
            // Example: with pageSize 20, a reply of 20 users leaves noMoreData false, so the next
            // scroll requests another page. A reply of 7 sets it, and showResults then marks the
            // footer as ended.
            if (result.size() < pageSize) {
                noMoreData = true;
            }
            // a single hit on the first page may be an exact match of the user's id name
            boolean hasKanId = page == 1 && result.size() == 1;

            // Each user becomes one card. The search flag on UserBasic is set to true or false for
            // every user: true only when hasKanId holds and the identity's id name equals keyword
            // exactly.
            for (int i = 0, size = result.size(); i < size; i++) {
                CardDataItemForMain item = new CardDataItemForMain(11);
                UserBasic userBasic = result.get(i).getUserBasic();
                UserIdentity userIdentity = result.get(i).getIdentity();
                if (hasKanId && userIdentity!=null && keyword.equals(userIdentity.getIdName())){
                    userBasic.setSearchKanDianId(true);
                } else {
                    userBasic.setSearchKanDianId(false);
                }

                if (result.get(i).getRelation() != null) {
                    // The follow flag is true only when relation's follow value is the string "1".
                    // When relation is null, the flag on userBasic is left unchanged.
                    boolean isFollow = "1".equals(result.get(i).getRelation().getFollow());
                    userBasic.setFollow(isFollow);
                }
                item.setCardType(30);
                item.setUserInfo(userBasic);
                item.setUserIdentity(userIdentity);
                ret.add(item);
            }
        } else {
            noMoreData = true;
        }
        return ret;
    }

    /**
     * Handles three cases. A non-empty list is appended, and the footer is marked ended if
     * noMoreData. An empty list shows the no-result tip while nothing is listed, otherwise an
     * ended footer. A null list shows the retry tip while nothing is listed, otherwise a
     * network-error tip.
     */
    public void showResults(List<CardDataItem> result) {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
        // Reports whether this reply held any result, as 1 or 0.
        new StatisticBuilder().addParam("result", !CollectionUtils.isEmpty(result) ? 1 : 0).setEventName("search_result").sendCache();
        if (!CollectionUtils.isEmpty(result)) {
            if (loadingMore) {
                loadingMore = false;
            }
            // refreshComplete is given the item count from before the new cards are added.
            mListView.refreshComplete(cardAdapter.getItemCount());
            cardAdapter.addAll(result);
            if (noMoreData) {
                updateFooter(true);
            }
        } else {
            if (result != null && result.size() == 0) {
                if (loadingMore) {
                    loadingMore = false;
                    mListView.refreshComplete(cardAdapter.getItemCount());
                }
                if (cardAdapter.isEmpty()) {
                    showNoResult();
                } else {
                    updateFooter(true);
                }
            } else {
                // A null list ends any load-more state in the same way a failure would, but page
                // is not rolled back here.
                loadingMore = false;
                mListView.refreshComplete(cardAdapter.getItemCount());
                if (cardAdapter.isEmpty()) {
                    showRetry();
                } else {
                    if (loadingMore) {
                        mListView.setOnNetWorkErrorListener(this);
                    }
                    Tip.makeText(this, R.string.tip_net_work_error_connect).show();
                }
            }
        }
    }

    /**
     * Example: loadNextPage requested page 2 and it fails. loadingMore is true, so page returns to
     * 1 and the next onLoadMore asks for page 2 again. A failure while the list is empty shows the
     * retry tip instead of a toast.
     */
    public void showError() {
        if (loadingMore && cardAdapter != null) {
            loadingMore = false;
            page--;
            mListView.refreshComplete(cardAdapter.getItemCount());
        }
        if (cardAdapter != null && cardAdapter.isEmpty()) {
            showRetry();
        } else {
            ToastUtils.showToast(R.string.load_fail);
        }
    }

    public void showNoResult() {
        StatisticsManager.reportEvent("search_noresult");
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NoDataTip_Search);
        }
    }

    public void showRetry() {
        mTips.showTip(Tips.TipType.Retry);
    }

    /**
     * Both paths mark the list as having no more data. The second argument to setNoMore differs:
     * false here and true after a reply.
     */
    public void showNoMoreFooter() {
        updateFooter(false);
    }

    public void updateFooter(boolean showFooter) {
        if (mListView != null) {
            mListView.setNoMore(true, showFooter);
        }
    }

    @Override
    public void onRefresh() {

    }

    private RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManagerEx(this, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Finds the shown card for the event's user by user id. A probe card is built with the same
     * constructor argument and card type as in toCardItems and holds only the user id. findMatch
     * compares it with each item through the key extractor; the matching card's follow flag is
     * then updated and the list redrawn.
     */
    @Subscribe
    public void onFollowEvent(video.perfection.com.commonbusiness.eventindex.FollowEvent event) {
        // events this page posted itself carry source 5
        if (cardAdapter != null && event.source != 5) {
            List dataItems = cardAdapter.getItems();
            if (dataItems.size() > 0) {
                UserBasic userBasic = new UserBasic();
                userBasic.setUserId(event.getUserId());

                CardDataItemForMain dataItemForMain = new CardDataItemForMain(11);
                dataItemForMain.setCardType(30);
                dataItemForMain.setUserInfo(userBasic);
                CardDataItemForMain cardItem = CollectionUtils.findMatch(dataItems, dataItemForMain, new CollectionUtils.KeyExtractor<CardDataItemForMain, String>() {
                    @Override
                    public String extractKey(CardDataItemForMain item) {
                        return item.getUserInfo().getUserId();
                    }
                });
                if (cardItem != null) {
                    cardItem.getUserInfo().setFollow(event.isFollowed());
                    cardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows the clear icon only while the input holds non-blank text. INVISIBLE keeps the icon's
     * layout space when it is hidden.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                mSearchClear.setVisibility(View.VISIBLE);
            } else {
                mSearchClear.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends a card's third action to onFollowClicked; other actions keep MainCardClickHandler's
     * handling.
     */
    private class SearchCardAdapter extends MainCardClickHandler {
        public SearchCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onActionThree(CardDataItemForMain cardDataItem) {
            onFollowClicked(cardDataItem);
        }
    }

    /**
     * Toggles follow for the card's user. The statistic reports the state being switched to. The
     * local flag, the follow count and the EventBus event change only after the server reports
     * success, so a failed call leaves the card as it was.
     */
    private void onFollowClicked(CardDataItemForMain item) {
        if (item != null) {
            final UserBasic userBasic = item.getUserInfo();
            if (userBasic != null) {
                StatisticsManager.reportSubscribed(userBasic.getUserId(), 30, !userBasic.isFollow());
                if (!userBasic.isFollow()) {
                    //Follow user
                    StatisticsManager.reportEvent("follow_from_searchresults");
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().addFollowUser(userBasic.getUserId())
                            .compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
                            .compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
                            .subscribe(new io.reactivex.functions.Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper ajaxFollowModel) throws Exception {
                                    if (ajaxFollowModel.isSucc()) {
                                        UserManager.getInstance().increaseFollowNum();
                                        video.perfection.com.commonbusiness.eventindex.FollowEvent event = new video.perfection.com.commonbusiness.eventindex.FollowEvent(true, userBasic.getUserId());
                                        // Tagged with source 5 so this page's own onFollowEvent
                                        // skips it; the card here is updated directly just below.
                                        event.source = 5;
                                        EventBus.getDefault().post(event);
                                        userBasic.setFollow(true);
                                        cardAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    Tip.makeText(SearchActivity.this, R.string.follow_err_tip).show();
                                }
                            }));
                } else {
                    //Unfollow user
                    StatisticsManager.reportEvent("unfollow_from_searchresults");
                    addRxDestroy(ApiServiceManager.getInstance().getApiService().removeFollowUser(userBasic.getUserId())
                            .compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
                            .compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
                            .subscribe(new io.reactivex.functions.Consumer<ResultDataWrapper>() {
                                @Override
                                public void accept(@NonNull ResultDataWrapper ajaxFollowModel) throws Exception {
                                    if (ajaxFollowModel != null && ajaxFollowModel.isSucc()) {
                                        UserManager.getInstance().decreaseFollowNum();
                                        video.perfection.com.commonbusiness.eventindex.FollowEvent event = new video.perfection.com.commonbusiness.eventindex.FollowEvent(false, userBasic.getUserId());
                                        // Tagged with source 1, unlike the follow path, so
                                        // onFollowEvent on this page also handles this event.
                                        event.source = 1;
                                        EventBus.getDefault().post(event);
                                        userBasic.setFollow(false);
                                        cardAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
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
    public void onAction(int type, Object... params) {
    }

    @Override
    public void onDefaultClick() {

    }
}
