/*
 * Loads a search-style video feed by sending keyword, tab type, page size and page number to the
 * searchMedia endpoint. Each response is parsed into KdVideoItem lists, turned into player cards
 * and handed to the DataLoadCallback. refresh resets page to 1 and loadMore increments it before
 * buildParams reads it, so page must be set before requestPage runs. Every request's Disposable is
 * passed to the callback through onSubscribe. Cache reads and expiry checks use a PageDataCache at
 * the fixed slot 30, and saveCardData writes nothing.
 */
package video.perfection.com.playermodule.comment2;

import video.perfection.com.playermodule.presenter.VideoListPresenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.kg.v1.util.AppContext;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.DataMother;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.build.CardListBuilder;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util2.CollectionUtils;

public class FollowFeedPresenter implements DataLoadStrategy {

    private static final String TAG = "Follow";
    /**
     * 关注页每页 固定拉取20条数据
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Receives subscriptions, card lists, errors and completion; every use is null-checked even
     * though the constructor marks it non-null.
     */
    private final DataLoadCallback callback;
    private PageDataCache cache;
    private String keyword;
    private String tabType;
    private int page; // 当前加载第几页
    /**
     * Starts true and is re-armed by updateKeyword; loadFirstPage only refreshes while it is true,
     * and any result delivered to a callback sets it false.
     */
    private boolean hasMore;
    private boolean loading = false;

    public FollowFeedPresenter(@io.reactivex.annotations.NonNull DataLoadCallback callback,
                               String keyword, String tabType) {
        this.callback = callback;
        this.keyword = keyword;
        this.tabType = tabType;
        this.page = 1;
        this.hasMore = true;
        this.cache = new PageDataCache();
    }

    @Override
    public boolean isUserChanged() {
        return false;
    }

    /**
     * 更新关键字，成功返回true，没有修改返回false
     */
    public boolean updateKeyword(String keyword) {
        // A change counts only when the new keyword differs and is non-empty, so null or "" never
        // replace the current one: "cat" to "dog" returns true, "cat" to "" returns false. On
        // change, paging restarts at 1 and hasMore is re-armed so loadFirstPage will request
        // again.
        if (!TextUtils.equals(keyword, this.keyword) && !TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            this.page = 1;
            this.hasMore = true;
            return true;
        }
        return false;
    }

    private Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        // A null keyword is sent as an empty string rather than left out.
        params.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        params.put("tabType", tabType);
        // size goes as an Integer while page goes as a String.
        params.put("size", PAGE_SIZE);
        // page is read when the map is built, so refresh and loadMore must update it before
        // calling requestPage.
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    public void loadFirstPage() {
        // Does nothing once a result has set hasMore false, until updateKeyword resets it.
        if (hasMore) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Reset before requesting so buildParams sends page 1.
        page = 1;
        Disposable disposable = requestPage(true);
        // The callback receives the Disposable so its owner can cancel the request.
        if (callback != null && disposable != null) {
            callback.onSubscribe(disposable);
        }
    }

    @Override
    public void loadMore() {
        // Incremented before the request and not restored if it fails, so after a failed page 2
        // the next call requests page 3.
        page++;
        Disposable disposable = requestPage(false);
        if (callback != null && disposable != null) {
            callback.onSubscribe(disposable);
        }
    }

    /**
     * Search results are not written back to the cache; this override does nothing.
     */
    @Override
    public void saveCardData(@io.reactivex.annotations.NonNull CardDataItemForPlayer item) {
    }

    @Override
    public String getCachedData() {
        // Reads the fixed slot 30, whatever the keyword or tab type.
        return cache.readPageData(30);
    }

    @Override
    public void setCardDataListener(VideoListPresenter.CacheCallback callback) {
        // Expiry is checked on the same slot 30 that getCachedData reads.
        cache.checkExpired(30, callback);
    }

    private Disposable requestPage(boolean isRefresh) {
        // The current page value is captured in this request's parameters; results from here are
        // never marked as coming from cache.
        Disposable disposable = subscribe(ApiServiceManager.getInstance().getApiService().searchMedia(buildParams()), false, isRefresh);
        return disposable;
    }

    private Disposable subscribe(Flowable<ResponseBody> observable, final boolean isFromCache, final boolean isRefresh) {
        loading = true;
        Disposable disposable = observable
                .map(new Function<ResponseBody, List<KdVideoItem>>() {
                    @Override
                    public List<KdVideoItem> apply(@io.reactivex.annotations.NonNull ResponseBody responseBody) throws Exception {
                        // The body is read fully into a string so the same text can be parsed and
                        // attached to failure reports.
                        String responseContent = responseBody.string();
                        Type type = new TypeToken<BaseResponse<List<KdVideoItem>>>() {
                        }.getType();
                        BaseResponse<List<KdVideoItem>> baseResponse = ApiClientFactory.getGson().fromJson(responseContent, type);
                        // The trace id goes into the shared PopularConfig tag, replacing whatever
                        // the previous request stored.
                        PopularConfig.getInstance().tag = baseResponse.getTraceId();
                        if (baseResponse.getData() != null && baseResponse.getData() != null && !baseResponse.getData().isEmpty()) {
                            DataMother.modifyPlayUrlTimeout(baseResponse.getData());
                        }
                        if (baseResponse.getData() != null && baseResponse.getData() != null && !baseResponse.getData().isEmpty()) {
                            // Success statistics carry 3 for cache, 1 for refresh and 2 for load
                            // more; isFromCache is false on this path, so only 1 or 2 is sent.
                            StatisticsManager.reportFollowLoadSuccess(isFromCache ? "3" : isRefresh ? "1" : "2");
                        } else if (!TextUtils.equals(baseResponse.getCode(), "-4000")) {
                            if (baseResponse.getData() == null) {
                                StatisticsManager.reportFollowLoadFail(responseContent);
                            } else if (baseResponse.getData() != null && baseResponse.getData().isEmpty()) {
                                StatisticsManager.reportFollowLoadEmpty(responseContent);
                            }
                        }
                        // Null data becomes an empty list so the next map never receives null.
                        return baseResponse.getData() == null ? new ArrayList<KdVideoItem>() : baseResponse.getData();
                    }
                })
                .map(new Function<List<KdVideoItem>, List<CardDataItemForPlayer>>() {
                    @Override
                    public List<CardDataItemForPlayer> apply(@io.reactivex.annotations.NonNull List<KdVideoItem> dataWrapper) throws Exception {
                        return toCardList(dataWrapper, isFromCache);
                    }
                })
                .compose(RxTransformers.<List<CardDataItemForPlayer>>flowableSchedulers())
                .subscribe(new Consumer<List<CardDataItemForPlayer>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull final List<CardDataItemForPlayer> list) throws Exception {
                        // Every delivered result, empty or not, sends a search_result event with
                        // result 1 for a non-empty card list and 0 otherwise.
                        new StatisticBuilder()
                                .addParam("result", !CollectionUtils.isEmpty(list)?1:0)
                                .addParam("tabType", tabType)
                                .setEventName("search_result")
                                .sendCache();
                        if (callback != null) {
                            hasMore = false;
                            // Cards go through onAdDataLoaded with no ad data, no surveys and an
                            // empty impression id.
                            callback.onAdDataLoaded(list, null, null, "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        // The callback hears about the error before it is reported; with no
                        // network the report carries a fixed message instead of the exception
                        // text.
                        if (callback != null) {
                            callback.onError(e);
                        }
                        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                            if (e != null) {
                                StatisticsManager.reportFollowLoadFail(e.toString());
                            }
                        } else {
                            StatisticsManager.reportFollowLoadFail("网络不可用");
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only on normal completion; an error ends the stream without
                        // reaching this action, so onLoadFinished and the loading reset follow
                        // only a successful load.
                        if (callback != null) {
                            callback.onLoadFinished();
                        }
                        loading = false;
                        if (Logger.isDebug()) {
                            Logger.d(TAG, "loadDataFromRecommendOrFollow finish");
                        }
                    }
                });
        return disposable;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    private List<CardDataItemForPlayer> toCardList(List<KdVideoItem> data, boolean isCache) {
        // CardListBuilder takes a VideoDataWrapper, so the raw list is wrapped first and built
        // with 30 and an empty string as its second and third arguments.
        VideoDataWrapper dataWrapper = new VideoDataWrapper();
        dataWrapper.setVideos(data);
        List<CardDataItemForPlayer> cards = CardListBuilder.buildCardList(dataWrapper, 30, "", isCache);
        // A null result from the builder becomes an empty list, so the subscriber always gets a
        // list.
        if (cards == null) {
            cards = new ArrayList<>();
        }
        return cards;
    }

    @Override
    public boolean isPreloadEnabled() {
        // 搜索页不支持预加载
        return false;
    }
}
