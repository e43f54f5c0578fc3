/*
 * Loads the recommendation feed for one navigation id by calling getRecommendIndex with paging,
 * refresh and load-more counters and a one-time new-install flag. Responses are parsed into a
 * VideoDataWrapper, turned into player cards and passed to the DataLoadCallback together with ads
 * and surveys. A first load reads this nav's cached page from PageDataCache and shows it. If that
 * cache has expired or the nav has no cached state, it shows the cached cards again and fetches a
 * fresh page after 300 ms. Refresh responses are written back to the cache slot 18 + navId * 100.
 * The page counter, trace id, impression id and load timing are instance fields shared by every
 * request.
 */
package video.perfection.com.playermodule.comment2;

import video.perfection.com.playermodule.presenter.VideoListPresenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util2.ScreenUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.DataMother;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.player.PlayerFragmentForSquareContainer;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.build.CardListBuilder;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.thread.MainHandler;

/**
 * 推荐 信息流 数据加载策略
 */
public class RecommendFeedPresenter implements DataLoadStrategy {

    private static final String TAG = "Recommend";

    private final DataLoadCallback callback;
    /**
     * Chooses both the request parameter and the cache slot; a negative value leaves navId out of
     * the request but still maps to a slot, e.g. -1 gives 18 - 100 = -82.
     */
    private final int navId;
    private PageDataCache cache;
    /**
     * Holds the start timestamp until a response or error arrives, then is overwritten with the
     * elapsed milliseconds.
     */
    private long loadCostTime;
    /**
     * Starts at 0; a refresh sets it to 1 and each load more adds one inside buildRequest.
     */
    private int page = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Last trace id parsed from a response, used in failure reports.
     */
    private String traceId;
    /**
     * Impression id of the last valid wrapper delivered; an invalid wrapper leaves the previous
     * value in place.
     */
    private String impressionId;

    public RecommendFeedPresenter(@io.reactivex.annotations.NonNull DataLoadCallback callback, int navId) {
        this.callback = callback;
        this.navId = navId;
        this.cache = new PageDataCache();
    }

    @Override
    public boolean isUserChanged() {
        return false;
    }

    @Override
    public void loadFirstPage() {
        // A first load always goes through the cache path, while refresh goes straight to the
        // network.
        loadFromCacheThenNetwork();
    }

    @Override
    public void refresh() {
        // isRefresh true makes buildRequest reset page to 1 and causes the response to be written
        // into this nav's cache slot.
        Disposable disposable = subscribe(buildRequest(true), false, navId, true);
        if (callback != null && disposable != null) {
            callback.onSubscribe(disposable);
        }
    }

    @Override
    public void loadMore() {
        Disposable disposable = subscribe(buildRequest(false), false, navId, false);
        if (callback != null && disposable != null) {
            callback.onSubscribe(disposable);
        }
    }

    @Override
    public void saveCardData(@io.reactivex.annotations.NonNull CardDataItemForPlayer item) {
        // Updates one card's video inside this nav's cached page, so later cache reads reflect the
        // change.
        cache.updateVideoItem(getCacheIndex(navId), item);
    }

    @Override
    public String getCachedData() {
        return cache.readPageData(getCacheIndex(navId));
    }

    @Override
    public void setCardDataListener(VideoListPresenter.CacheCallback cb) {
        cache.checkExpired(getCacheIndex(navId), cb);
    }

    private void loadPage(boolean isRefresh) {
        // Same request as refresh; used by the cache path when the cached cards are empty or could
        // not be read.
        Disposable disposable = subscribe(buildRequest(isRefresh), false, navId, isRefresh);
        if (callback != null && disposable != null) {
            callback.onSubscribe(disposable);
        }
    }

    /**
     * Always treated as a refresh, so the fetched page is cached; isFromCache decides the
     * statistics code and the isCache flag given to the card builder.
     */
    private void subscribe(Flowable<ResponseBody> observable, boolean isFromCache) {
        Disposable disposable = subscribe(observable, isFromCache, navId, true);
        if (callback != null && disposable != null) {
            callback.onSubscribe(disposable);
        }
    }

    private Flowable<ResponseBody> buildRequest(boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageType", "play");
        if (Logger.isDebug()) {
            params.put("debug", "1");
        }
        // action is "down" for refresh and "up" for load more.
        params.put("action", isRefresh ? "down" : "up");
        // The page counter is advanced as a side effect of building the request: refresh gives 1,
        // and a load more after page 1 gives 2.
        page = isRefresh ? 1 : (page + 1);
        params.put("page", String.valueOf(page));
        if (navId >= 0) {
            params.put("navId", navId);
        }
        // Per-nav refresh and load-more counts come from PopularConfig, with negatives clamped to
        // 0, and the one matching this request is sent plus one. For example, stored counts 3 and
        // 5 on a refresh send refreshTimes 4 and loadMoreTimes 5. The stored counts are not
        // changed here.
        int indexCount = PopularConfig.indexMap.get(navId);
        int valueCount = PopularConfig.valueMap.get(navId);
        int index = Math.max(0, indexCount);
        int value = Math.max(0, valueCount);
        if (isRefresh) {
            index++;
        } else {
            value++;
        }
        params.put("refreshTimes", String.valueOf(index));
        params.put("loadMoreTimes", String.valueOf(value));

        if (Logger.isDebug()) {
            Logger.e("loadDataFromRecommend", "mRecommendPage=" + page);
        }

        // The flag defaults to true and is cleared by the first request built, so only that
        // request sends newinstall=1.
        if (AppPreferences.getInstance().getBoolean("kgNewInstall", true)) {
            params.put("newinstall", "1");
            AppPreferences.getInstance().putBoolean("kgNewInstall", false);
        } else {
            params.put("newinstall", "0");
        }
        Flowable<ResponseBody> observable = ApiServiceManager.getInstance().getApiService()
                .getRecommendIndex(params);

        return observable;
    }

    private boolean hasCachedPage() {
        // A nav with no entry in the shared navStates map counts as having no cached page.
        return PlayerFragmentForSquareContainer.navStates.get(navId, false);
    }

    private void loadFromCacheThenNetwork() {
        // Re-armed on each first load; the cache-only branch clears it when it has to fall back to
        // the network.
        hasMore = true;
        final Flowable<List<CardDataItemForPlayer>> cacheFlowable = Flowable.create(new FlowableOnSubscribe<List<CardDataItemForPlayer>>() {
            @Override
            public void subscribe(FlowableEmitter<List<CardDataItemForPlayer>> emitter) throws Exception {
                List<CardDataItemForPlayer> cardList = null;
                // Runs on the io scheduler set below; an empty string means nothing is cached and
                // produces an empty list.
                String localFeedData = cache.readPageData(getCacheIndex(navId));
                if (!TextUtils.isEmpty(localFeedData)) {
                    Type type = new TypeToken<BaseResponse<VideoDataWrapper>>() {
                    }.getType();
                    BaseResponse<VideoDataWrapper> baseResponse = ApiClientFactory.getGson().fromJson(localFeedData, type);
                    // The parsed response is handed back to the cache before its cards are built.
                    cache.cacheVideos(baseResponse);
                    cardList = toCardList(baseResponse.getData(), true);
                    // With 10 or fewer cached cards and at least one survey, one survey picked at
                    // random is inserted at position 0 or 1 (only 0 when there are no cards).
                    if (cardList.size() <= 10 && baseResponse.getData().getSurveys() != null
                            && !baseResponse.getData().getSurveys().isEmpty()) {
                        // Picks a survey uniformly, e.g. with 3 surveys the product truncates to
                        // 0, 1 or 2.
                        int index = (int) (Math.random() * baseResponse.getData().getSurveys().size());
                        CardDataItemForPlayer cardDataItemForPlayer = new CardDataItemForPlayer(53);
                        int indexAdLoc = (int) (Math.random() * Math.min(2, cardList.size() + 1));
                        cardDataItemForPlayer.setSurvey(baseResponse.getData().getSurveys().get(index));
                        cardList.add(indexAdLoc, cardDataItemForPlayer);
                    }
                }
                if (cardList == null) {
                    cardList = new ArrayList<>();
                }
                // Exactly one list is emitted, possibly empty, and then completion.
                emitter.onNext(cardList);
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<CardDataItemForPlayer>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<CardDataItemForPlayer> cardDataItemForPlayers) throws Exception {
                        // Every subscription shows the cached cards on the main thread with flag
                        // false; the flowable is cold, so each subscription reads the cache again.
                        if (callback != null) {
                            callback.onCardsLoaded(cardDataItemForPlayers, false);
                        }
                    }
                });

        // The expiry result picks the path. With expired cache or no cached state for this nav,
        // the cached cards are shown and then refreshed from the network. Otherwise only the
        // cached cards are shown, and the network is used only if they are empty or fail to load.
        cache.checkExpired(getCacheIndex(navId), new VideoListPresenter.CacheCallback() {
            @Override
            public void onCacheChecked(boolean expired) {
                if (expired || !hasCachedPage()) {
                    // observeOn(io) runs the flatMap off the main thread; it shows the cached
                    // cards a second time with flag true, then starts a refresh request delayed by
                    // 300 ms, counted as a cache load.
                    subscribe(cacheFlowable.observeOn(Schedulers.io())
                            .flatMap(new Function<List<CardDataItemForPlayer>, Publisher<ResponseBody>>() {
                                @Override
                                public Publisher<ResponseBody> apply(@io.reactivex.annotations.NonNull final List<CardDataItemForPlayer> value) throws Exception {
                                    if (callback != null && value != null) {
                                        // This runs on io, so runOrPost moves the callback onto
                                        // the main thread.
                                        MainHandler.getInstance().runOrPost(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onCardsLoaded(value, true);
                                            }
                                        });
                                    }
                                    return buildRequest(true).delay(300L, TimeUnit.MILLISECONDS);
                                }
                            }), true);
                } else {
                    Disposable disposable = cacheFlowable.subscribe(new Consumer<List<CardDataItemForPlayer>>() {
                                @Override
                                public void accept(List<CardDataItemForPlayer> cardDataItemForPlayers) throws Exception {
                                    // An empty cache falls back to a network refresh; hasMore
                                    // false leaves clearing loading and onLoadFinished to that
                                    // request's own completion.
                                    if (cardDataItemForPlayers.isEmpty()) {
                                        hasMore = false;
                                        loadPage(true);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A read or parse failure takes the same fallback as an empty
                                    // cache.
                                    hasMore = false;
                                    loadPage(true);
                                }
                            }
                            , new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Only when the cache alone satisfied the load does this path
                                    // clear loading and report the finish.
                                    if (hasMore) {
                                        loading = false;
                                    }
                                    if (hasMore && callback != null) {
                                        callback.onLoadFinished();
                                    }
                                }
                            }
                    );
                    if (callback != null) {
                        // This disposable is separate from any that the fallback loadPage
                        // registers.
                        callback.onSubscribe(disposable);
                    }
                }
            }
        });
    }

    private Disposable subscribe(Flowable<ResponseBody> observable, final boolean isFromCache, int navId, final boolean isRefresh) {
        // Copied to a final local so the map function can use it for the cache key and slot.
        final int nav = navId;
        this.loadCostTime = System.currentTimeMillis();
        loading = true;
        Disposable disposable = observable
                .map(new Function<ResponseBody, VideoDataWrapper>() {
                    @Override
                    public VideoDataWrapper apply(@io.reactivex.annotations.NonNull ResponseBody responseBody) throws Exception {
                        // Cleared first so a failure while parsing reports an empty trace id
                        // rather than the previous request's.
                        traceId = "";
                        String responseContent = responseBody.string();
                        Type type = new TypeToken<BaseResponse<VideoDataWrapper>>() {
                        }.getType();
                        BaseResponse<VideoDataWrapper> baseResponse = ApiClientFactory.getGson().fromJson(responseContent, type);
                        traceId = baseResponse.getTraceId();
                        PopularConfig.getInstance().tag = baseResponse.getTraceId();
                        if (baseResponse.getData() != null && baseResponse.getData().getVideos() != null && !baseResponse.getData().getVideos().isEmpty()) {
                            DataMother.modifyPlayUrlTimeout(baseResponse.getData().getVideos());
                        }
                        // Elapsed time measured after parsing, e.g. started at 1000 and parsed at
                        // 1450 gives 450.
                        loadCostTime = System.currentTimeMillis() - loadCostTime;
                        // Uses the wrapper's impression id only when the wrapper reports itself
                        // valid; this local shadows the field.
                        String impressionId = baseResponse.getData() != null && baseResponse.getData().isValid() ? baseResponse.getData().getImpressionId() : "";
                        if (isRefresh) {
                            // Only refresh responses, including the cache-then-network fetch, are
                            // stored, under this nav's slot.
                            cacheResponse(baseResponse, buildCacheKey(nav), getCacheIndex(nav));
                        }
                        if (baseResponse.getData() != null && baseResponse.getData().getVideos() != null && !baseResponse.getData().getVideos().isEmpty()) {
                            // Success sends the 3/1/2 source code and a feed report with status
                            // "0" and "ok".
                            StatisticsManager.reportRecommendLoadSuccess(isFromCache ? "3" : isRefresh ? "1" : "2");
                            StatisticsManager.reportRecommendFeedError("0", loadCostTime, isFromCache ? "3" : isRefresh ? "1" : "2", impressionId, "ok");
                        } else if (!TextUtils.equals(baseResponse.getCode(), "-4000")) {
                            if (baseResponse.getData() == null) {
                                StatisticsManager.reportRecommendLoadFailTrack(responseContent, baseResponse.getTraceId());
                                StatisticsManager.reportRecommendFeedError("2", loadCostTime, isFromCache ? "3" : isRefresh ? "1" : "2", impressionId, "responseBody:" + responseContent);
                            } else if (baseResponse.getData().getVideos() != null && baseResponse.getData().getVideos().isEmpty()) {
                                StatisticsManager.reportRecommendLoadEmpty(responseContent);
                                StatisticsManager.reportRecommendFeedError("1", loadCostTime, isFromCache ? "3" : isRefresh ? "1" : "2", impressionId, "responseBody:" + responseContent);
                            }
                        }
                        // Null data becomes an empty wrapper so the subscriber always receives
                        // one.
                        return baseResponse.getData() == null ? new VideoDataWrapper() : baseResponse.getData();
                    }
                })
                .compose(RxTransformers.<VideoDataWrapper>flowableSchedulers())
                .subscribe(new Consumer<VideoDataWrapper>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull VideoDataWrapper dataWrapper) throws Exception {
                        if (dataWrapper.isValid()) {
                            impressionId = dataWrapper.getImpressionId();
                        }
                        // Cards count as cached when they come from the cache path or a refresh,
                        // and are built with 18 and the nav id as a string.
                        final List<CardDataItemForPlayer> list = toCardList(dataWrapper, isFromCache || isRefresh);
                        if (callback != null) {
                            if (list != null) {

                                // Each card that carries a video has its short download task
                                // stamped with the current time; null cards and cards without
                                // video are skipped.
                                for (CardDataItemForPlayer item : list) {
                                    KdVideoItem video = null;
                                    if (item != null) {
                                        video = item.getVideo();
                                    }
                                    if (video == null) {
                                        continue;
                                    }
                                    DownloadManager2.getInstance().getShortTaskDao().updateTaskProgress(video.getVideoId(), System.currentTimeMillis());
                                }
                            }
                            // Ads are passed only when the feedAdShow config equals 1 (default 0);
                            // surveys are always passed.
                            int isShow = AppConfig.getInstance().getInt("feedAdShow", 0);
                            callback.onAdDataLoaded(list,
                                    isShow == 1 ? dataWrapper.getAdNew() : null,
                                    dataWrapper.getSurveys(), impressionId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        // Cleared here because the completion action does not run after an error.
                        loading = false;
                        if (callback != null) {
                            callback.onError(e);
                        }
                        // The elapsed time goes out with status "2"; the message depends on
                        // network availability and on whether an exception object is present.
                        loadCostTime = System.currentTimeMillis() - loadCostTime;
                        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                            if (e != null) {
                                StatisticsManager.reportRecommendLoadFailTrack(e.toString(), traceId);
                                StatisticsManager.reportRecommendFeedError("2", loadCostTime, isFromCache ? "3" : isRefresh ? "1" : "2", "", "throwable:" + e.toString());
                            } else {
                                StatisticsManager.reportRecommendLoadFailTrack("", traceId);
                                StatisticsManager.reportRecommendFeedError("2", loadCostTime, isFromCache ? "3" : isRefresh ? "1" : "2", "", "unknow");
                            }
                        } else {
                            StatisticsManager.reportRecommendLoadFailTrack("网络不可用", traceId);
                            StatisticsManager.reportRecommendFeedError("2", loadCostTime, isFromCache ? "3" : isRefresh ? "1" : "2", "", "network error");
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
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

    private String buildCacheKey(int nav) {
        // Fixed prefix plus nav id, e.g. nav 3 gives pv_index_recommend_page_data3.
        return "pv_index_recommend_page_data" + nav;
    }

    @Override
    public boolean isLoading() {
        // Reflects the flag that subscribe sets and the completion, error and cache paths clear.
        return loading;
    }

    private List<CardDataItemForPlayer> toCardList(VideoDataWrapper target, boolean isCache) {
        List<CardDataItemForPlayer> cards = CardListBuilder.buildCardList(target, 18,
                String.valueOf(navId), isCache);
        // A null builder result becomes an empty list.
        if (cards == null) {
            cards = new ArrayList<>();
        }
        return cards;
    }

    private void cacheResponse(BaseResponse<VideoDataWrapper> baseResponse, String key, int index) {
        // Stores the whole response in the given slot.
        cache.cacheVideoPage(baseResponse, index);
    }

    private boolean isCacheExpired(int index, VideoListPresenter.CacheCallback callback) {
        String localFeedData = cache.readPageData(index);
        // Compares the time since the cache's last load with ScreenUtils.CACHE_EXPIRE_MS.
        return (System.currentTimeMillis() - cache.getLastLoadTime()) > ScreenUtils.CACHE_EXPIRE_MS;
    }

    private int getCacheIndex(int nav) {
        // One slot per nav, e.g. nav 0 gives 18 and nav 2 gives 218; 18 + 100n never equals 30, so
        // these slots never collide with FollowFeedPresenter's fixed slot.
        return 18 + nav * 100;
    }

    @Override
    public boolean isPreloadEnabled() {
        // 推荐页面支持预加载；关注页面不支持预加载
        return true;
    }
}
