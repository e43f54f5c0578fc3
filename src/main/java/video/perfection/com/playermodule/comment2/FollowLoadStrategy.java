/*
 * Loads the follow feed for the player list in pages, choosing one of two endpoints by whether the
 * logged-in user follows anyone. loadFirstPage first emits cards rebuilt from the PageDataCache
 * slot, then requests the network page. refresh and loadMore request the network directly. Every
 * request ends in subscribeData, which parses the body, reports statistics, saves refreshed pages
 * to the cache and hands cards to the DataLoadCallback. The shared fields pageToken and page carry
 * paging between calls, and hasFollowPeople is set only in loadFirstPage, so that call must come
 * before refresh or loadMore.
 */
package video.perfection.com.playermodule.comment2;

import video.perfection.com.playermodule.presenter.VideoListPresenter;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import com.google.gson.reflect.TypeToken;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.DataMother;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.model.v3.media.NotConcernListItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.build.CardListBuilder;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.util.AppContext;

public class FollowLoadStrategy implements DataLoadStrategy {

    private static final String TAG = "Follow";

    /**
     * Slot key for PageDataCache and the page id passed to CardListBuilder, so cached and fresh
     * cards are built the same way.
     */
    private static final int PAGE_FOLLOW = 19;

    private final DataLoadCallback callback;
    private boolean loading = false;
    /**
     * Chooses the mode. True uses the follow list with server tokens; false uses the recommend
     * feed with numbered pages.
     */
    private boolean hasFollowPeople;
    /**
     * Page counter sent with follow-list requests; buildParams advances it on every call.
     */
    private int page;
    /**
     * In follow mode this is the server's next-page token, where null means the first page. In
     * recommend mode it is the page number as a string, starting at "1".
     */
    private String pageToken;
    private PageDataCache cache;
    /**
     * User id recorded when a load completes; isUserChanged compares against it.
     */
    private String lastUserId;

    public FollowLoadStrategy(@NonNull DataLoadCallback callback) {
        this.callback = callback;
        this.cache = new PageDataCache();
    }

    /**
     * Mutates page, so each call counts as a new request. With a null token it sends an empty
     * token and page 1; with the token "abc" after that, it sends page 2.
     */
    private Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageToken", TextUtils.isEmpty(pageToken) ? "" : pageToken);
        params.put("pageType", "play");
        params.put("relation", "1");
        page = TextUtils.isEmpty(pageToken) ? 1 : page + 1;
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    public void loadFirstPage() {
        hasFollowPeople = UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() > 0;
        // "1" is the first recommend page and also makes subscribeData insert a leading empty
        // item.
        pageToken = hasFollowPeople ? null : "1";
        Disposable disposable = loadCachedFollowData();
        Log.d("FollowDataLoadStrategy", "firstTimeLoadData---->>>  hasFollowPeople=" + hasFollowPeople);
        // The load has already started; a missing callback only means the disposable is not handed
        // on.
        if (callback == null) return;
        if (null != disposable) {
            callback.onSubscribe(disposable);
        }
    }

    @Override
    public void refresh() {
        // Restarts paging in the mode chosen by loadFirstPage; hasFollowPeople is not recomputed
        // here.
        pageToken = hasFollowPeople ? null : "1";
        Disposable disposable = hasFollowPeople ? requestFollowPage(true) : requestRecommendPage(true);
        Log.d("FollowDataLoadStrategy", "refresh---->>>  hasFollowPeople=" + hasFollowPeople);
        if (callback == null) return;
        if (null != disposable) {
            callback.onSubscribe(disposable);
        }
    }

    @Override
    public void loadMore() {
        // In recommend mode the page number advances before the request, for example from "1" to
        // "2". Follow mode reuses the token kept from the last response.
        if (!hasFollowPeople) {
            pageToken = String.valueOf(Integer.parseInt(pageToken) + 1);
        }
        Disposable disposable = hasFollowPeople ? requestFollowPage(false) : requestRecommendPage(false);
        Log.d("FollowDataLoadStrategy", "loadMore---->>>  hasFollowPeople=" + hasFollowPeople);
        if (callback == null) return;
        if (null != disposable) {
            callback.onSubscribe(disposable);
        }
    }

    @Override
    public void saveCardData(@NonNull CardDataItemForPlayer itemForPlayer) {
        // Updates the stored copy of this item inside the follow page's cache slot.
        cache.updateVideoItem(PAGE_FOLLOW, itemForPlayer);
    }

    @Override
    public String getCachedData() {
        return cache.readPageData(PAGE_FOLLOW);
    }

    @Override
    public void setCardDataListener(VideoListPresenter.CacheCallback callback) {
        // Passes the presenter's callback to the cache's expiry check for this slot.
        cache.checkExpired(PAGE_FOLLOW, callback);
    }

    @Override
    public boolean isUserChanged() {
        // Before the first completed load lastUserId is empty, so this returns false.
        return !TextUtils.isEmpty(lastUserId)
            && UserManager.getInstance().isLoggedIn()
            && !TextUtils.equals(UserManager.getInstance().getUserId(), lastUserId);
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Both this method and buildParams advance the page counter.
     */
    private Disposable requestFollowPage(boolean isRefresh) {
        Map<String, Object> params = buildParams();
        Flowable<ResponseBody> responseBodyFlowable = ApiServiceManager.getInstance().getApiService().getFollowVideoList(params);
        return subscribeData(responseBodyFlowable, false, isRefresh);
    }

    /**
     * Runs in two stages. Cached cards are delivered on the main thread as soon as they are read,
     * and only then is the network page requested. That response passes through subscribeData as a
     * first-time load.
     */
    private Disposable loadCachedFollowData() {
        Flowable<ResponseBody> listFlowable = Flowable.create(new FlowableOnSubscribe<List<CardDataItemForPlayer>>() {
            @Override
            public void subscribe(FlowableEmitter<List<CardDataItemForPlayer>> emitter) throws Exception {
                List<CardDataItemForPlayer> cardDataItemForPlayers = null;
                final String cached = cache.readPageData(PAGE_FOLLOW);
                if (!TextUtils.isEmpty(cached)) {
                    Type type = new TypeToken<BaseResponse<VideoDataWrapper>>() {
                    }.getType();
                    BaseResponse<VideoDataWrapper> result = ApiClientFactory.getGson().fromJson(cached, type);
                    result.getData().setPageToken(null); //clear pageToken of cached data
                    // Registers the cached videos with the cache before they are turned into
                    // cards.
                    cache.cacheVideos(result);
                    cardDataItemForPlayers = toCardItems(result.getData(), true);
                }
                // An empty list is emitted when nothing is cached, so onCardsLoaded still fires
                // and the network stage still runs.
                emitter.onNext(cardDataItemForPlayers == null ? new ArrayList<CardDataItemForPlayer>() : cardDataItemForPlayers);
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<List<CardDataItemForPlayer>>() {
            @Override
            public void accept(@NonNull List<CardDataItemForPlayer> items) throws Exception {
                if (callback != null) {
                    callback.onCardsLoaded(items, true);
                }
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<List<CardDataItemForPlayer>, Publisher<ResponseBody>>() {
            @Override
            public Publisher<ResponseBody> apply(@NonNull List<CardDataItemForPlayer> cardDataItemForPlayers) throws Exception {

                if (!hasFollowPeople) {
                    return ApiServiceManager.getInstance().getApiService().getFollowFeedBody(buildUserParams());
                } else {
                    return ApiServiceManager.getInstance().getApiService().getFollowVideoList(buildParams());
                }
            }
        });

        // Passing firstTime as true keeps this response out of the cache and reports it with the
        // first-time success label.
        return subscribeData(listFlowable, true, true);
    }

    /**
     * Shared end of every request. The map step parses and reports, and the subscriber updates the
     * token and calls the callback. Callers receive the Disposable so they can cancel it.
     */
    private Disposable subscribeData(Flowable<ResponseBody> flowable, boolean firstTime, final boolean isRefresh) {
        // Set for every request and reset by the error consumer or the completion action below.
        loading = true;
        return flowable
            .map(new Function<ResponseBody, VideoDataWrapper>() {
                @Override
                public VideoDataWrapper apply(@NonNull ResponseBody body) throws Exception {
                    // Reads the whole body as one string, which is also used as the payload for
                    // failure reports.
                    String content = body.string();
                    Type type = new TypeToken<BaseResponse<VideoDataWrapper>>() {
                    }.getType();
                    BaseResponse<VideoDataWrapper> result = ApiClientFactory.getGson().fromJson(content, type);
                    PopularConfig.getInstance().tag = result.getTraceId();
                    // The recommend feed returns items under notConcernList. They are rewritten
                    // into videos so that later steps see one shape. For example, page "1" with 3
                    // items becomes 4 videos, the first of them empty.
                    if (!hasFollowPeople && result.getData() != null) {
                        List<KdVideoItem> videoItems = new ArrayList<>();
                        if (pageToken.equals("1")) {
                            // the first page starts with an empty item
                            videoItems.add(new KdVideoItem());
                        }
                        for (NotConcernListItem notConcernListItem : result.getData().getNotConcernList()) {
                            videoItems.add(notConcernListItem.getMediaInfo());
                        }
                        result.getData().setVideos(videoItems);
                    }

                    if (result.getData() != null && result.getData().getVideos() != null && !result.getData().getVideos().isEmpty()) {
                        DataMother.modifyPlayUrlTimeout(result.getData().getVideos());
                    }

                    // Only non-first-time refreshes overwrite the cached page; load-more pages
                    // never do.
                    if (isRefresh && !firstTime) {
                        saveToCache(result, "pv_index_follow_page_data", PAGE_FOLLOW);
                    }

                    // Success is labelled as first-time, refresh or more. A response with code
                    // "-4000" reports nothing; otherwise null data counts as a failure and an
                    // empty video list as empty.
                    if (result.getData() != null && result.getData().getVideos() != null && !result.getData().getVideos().isEmpty()) {
                        StatisticsManager.reportFollowLoadSuccess(firstTime ? "3" : (isRefresh ? "1" : "2"));
                    } else if (!TextUtils.equals(result.getCode(), "-4000")) {
                        if (result.getData() == null) {
                            StatisticsManager.reportFollowLoadFail(content);
                        } else if (result.getData().getVideos() != null && result.getData().getVideos().isEmpty()) {
                            StatisticsManager.reportFollowLoadEmpty(content);
                        }
                    }

                    // RxJava 2 map must not return null, so missing data becomes an empty wrapper.
                    return result.getData() == null ? new VideoDataWrapper() : result.getData();
                }
            })
            .compose(RxTransformers.flowableSchedulers())
            .subscribe(new Consumer<VideoDataWrapper>() {
                @Override
                public void accept(@NonNull VideoDataWrapper dataWrapper) throws Exception {
                    // An invalid wrapper leaves the previous token in place, and that token is
                    // what the callback receives.
                    if (dataWrapper.isValid()) {
                        pageToken = dataWrapper.getPageToken();
                    }
                    // Refreshes and first-time loads are built as a fresh list; load-more pages
                    // are built as appended ones.
                    List<CardDataItemForPlayer> cardDataItemForPlayers = toCardItems(dataWrapper, firstTime || isRefresh);
                    if (callback != null) {
                        callback.onAdDataLoaded(cardDataItemForPlayers, dataWrapper.getAdNew(), null, pageToken);
                    }
                }
            }, new Consumer<Throwable>() {
                // After an error the completion action below does not run, so onLoadFinished and
                // the lastUserId update are skipped; loading is reset here.
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    loading = false;
                    if (callback != null) {
                        callback.onError(throwable);
                    }

                    // When offline, a fixed message is reported instead of the exception text.
                    if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                        if (null != throwable) {
                            StatisticsManager.reportFollowLoadFail(throwable.toString());
                        }
                    } else {
                        StatisticsManager.reportFollowLoadFail("网络不可用");
                    }
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    if (callback != null) {
                        callback.onLoadFinished();
                    }
                    loading = false;
                    // Recorded only on completion, so a failed load leaves the previous user id in
                    // place.
                    lastUserId = UserManager.getInstance().getUserId();
                    if (Logger.isDebug()) {
                        Logger.d(TAG, "loadDataFromRecommendOrFollow finish");
                    }
                }
            });
    }

    /**
     * CardListBuilder may return null; callers always get a list.
     */
    private List<CardDataItemForPlayer> toCardItems(VideoDataWrapper dataWrapper, boolean firstTime) {
        List<CardDataItemForPlayer> cardDataItemForPlayers = CardListBuilder.buildCardList(dataWrapper, PAGE_FOLLOW, "", firstTime);
        if (cardDataItemForPlayers == null) {
            cardDataItemForPlayers = new ArrayList<>();
        }
        return cardDataItemForPlayers;
    }

    /**
     * Stores the whole response in the PageDataCache slot given by index.
     */
    private void saveToCache(BaseResponse<VideoDataWrapper> response, String filename, int index) {
        cache.cacheVideoPage(response, index);
    }

    /**
     * The recommend feed is paged only by number, for example page "2".
     */
    private Map<String, Object> buildUserParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageToken);
        return params;
    }

    /**
     * Uses the current pageToken as the page number, so loadMore must set it first.
     */
    private Disposable requestRecommendPage(boolean isRefresh) {
        Map<String, Object> params = buildUserParams();
        Flowable<ResponseBody> responseBodyFlowable = ApiServiceManager.getInstance().getApiService().getFollowFeedBody(params);
        return subscribeData(responseBodyFlowable, false, isRefresh);
    }
}
