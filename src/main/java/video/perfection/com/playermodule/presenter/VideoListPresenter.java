/*
 * Loads video feeds over Rx flows and turns them into player cards for the host view, keeping a
 * per-page cache of the last good response in a SQLite table. User and favorite lists come from
 * the API service and pass through buildPlayerItems; recommend (18) and follow (19) pages arrive
 * as raw response bodies that loadVideoList parses, reports to statistics and may cache before the
 * host converts them. Each flow updates the shared mPageToken in a mapping step, and the
 * subscriber then hands the cards and that token to host.onVideosLoaded. Cache rows are keyed by
 * page id, and loadTime tracks the last row read or written so handleAction can tell whether
 * stored data is older than CACHE_EXPIRE_MS. onItemSelected edits the cached response in place and
 * writes it back. Call refreshRange before loadVideoList or onItemSelected, because pageType and
 * pageIndex steer the token choice and the row written.
 */
package video.perfection.com.playermodule.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kg.v1.util2.ScreenUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.db.IndexFollowPageDataModel;
import video.perfection.com.commonbusiness.db.IndexFollowPageDataModelTable;
import video.perfection.com.commonbusiness.model.DataMother;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserFavVideoDataWrapper;
import video.perfection.com.commonbusiness.model.UserVideoDataWrapper;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.contract.VideoListContract;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import tv.yixia.lib.net.http.json.JsonParser;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;

/**
 * Presenter between the contract's view (host) and the API and database. Both load methods return
 * the Disposable of their subscription, so the caller can cancel a pending request.
 */
public class VideoListPresenter extends VideoListContract.VideoListPresenter {

    private final static String logTag = "a";


    /**
     * Snapshots the signed-in user id at construction. A null id is stored as an empty string, so
     * hasMore can call equals on it directly.
     */
    public VideoListPresenter(VideoListContract.VideoListView view, BaseView parent) {
        super(view, parent);

        currentUserId = UserManager.getInstance().getUserId();
        if (currentUserId == null) {
            currentUserId = "";
        }

    }


    @Override
    public void refreshRange(int pageType, int pageIndex) {
        this.pageType = pageType;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean hasMore() {
        // True when the id now reported by UserManager differs from the snapshot taken in the
        // constructor or by setCurrentUserId. For example, signing in after construction changes
        // the id from empty to a real value.
        return !currentUserId.equals(UserManager.getInstance().getUserId());
    }

    /**
     * Picks the uploads or favorites endpoint by isFavVideos, both paged by pageToken, and maps
     * either reply into cards through buildPlayerItems. The request token is stored in mPageToken
     * first, and the mapping step replaces it with the reply's token, which is what
     * host.onVideosLoaded receives. Completion calls host.showLoading. Every host call is skipped
     * once the container is inactive.
     */
    @Override
    public io.reactivex.disposables.Disposable loadUserVideos(String pageToken, final int position, final int source,
                                          final UserBasic userBasic, boolean isFavVideos) {
        Map<String, Object> params = new HashMap<>();
        mPageToken = pageToken;
        params.put("pageToken", pageToken);
        Flowable<List<CardDataItemForPlayer>> player = null;
        if (!isFavVideos) {
            // Uploads are keyed by userId, while the favorites branch keys by desUserId. userBasic
            // is dereferenced in both branches, so it must be non-null.
            params.put("userId", userBasic.getUserId());
            player = ApiServiceManager.getInstance().getApiService().getUserVideos(params)
                    .compose(RxTransformers.<UserVideoDataWrapper>forFlowableResult())
                    .map(new io.reactivex.functions.Function<UserVideoDataWrapper,
                            List<CardDataItemForPlayer>>() {
                        @Override
                        public List<CardDataItemForPlayer> apply(UserVideoDataWrapper wrapper) throws Exception {
                            // A null from a map step makes RxJava 2 signal a NullPointerException
                            // instead of an item. An inactive container therefore ends the flow on
                            // the error path, and the error consumer returns early there as well.
                            if (!isContainerActive()) {
                                return null;
                            }
                            // Overwrites the request token with the reply's; the subscriber passes
                            // this value to the host as the next page token.
                            mPageToken = wrapper.getPageToken();
                            if (Logger.isDebug()) {
                                Logger.d(logTag, "loadUserVideoList mPageToken = " + mPageToken);
                            }

                            List<KdVideoItem> videos = wrapper.getVideos();
                            return buildPlayerItems(videos,
                                    source, position, userBasic);
                        }
                    });
        } else {
            //个人中心-》喜欢
            params.put("desUserId", userBasic.getUserId());
            player = ApiServiceManager.getInstance().getApiService().getFavoriteVideos(params)
                    .compose(RxTransformers.<UserFavVideoDataWrapper>forFlowableResult())
                    .map(new io.reactivex.functions.Function<UserFavVideoDataWrapper,
                            List<CardDataItemForPlayer>>() {
                        @Override
                        public List<CardDataItemForPlayer> apply(@io.reactivex.annotations.NonNull UserFavVideoDataWrapper wrapper) throws Exception {
                            if (!isContainerActive()) {
                                return null;
                            }
                            mPageToken = wrapper.getPageToken();
                            if (Logger.isDebug()) {
                                Logger.d(logTag, "loadUserVideoList mPageToken = " + mPageToken);
                            }

                            List<KdVideoItem> videos = wrapper.getVideos();
                            return buildPlayerItems(videos,
                                    source, position, userBasic);

                        }
                    });
        }
        // onNext delivers the cards with the current mPageToken, errors go to host.onLoadError,
        // and completion calls host.showLoading; each consumer first checks isContainerActive.
        return player.compose(RxTransformers.<List<CardDataItemForPlayer>>flowableSchedulers())
                .subscribe(new io.reactivex.functions.Consumer<List<CardDataItemForPlayer>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<CardDataItemForPlayer> cardDataItemForPlayers)
                            throws Exception {
                        if (!isContainerActive()) {
                            return;
                        }
                        host.onVideosLoaded(cardDataItemForPlayers,
                                mPageToken);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (!isContainerActive()) {
                            return;
                        }
                        host.onLoadError(throwable);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isContainerActive()) {
                            return;
                        }
                        host.showLoading();
                    }
                });
    }

    /**
     * Never returns null: a null or empty list gives an empty card list. Unsupported items are
     * dropped, so three videos with one unsupported yield two cards. Each kept item is stamped in
     * place with source as its statistics source and, when given, with userBasic. It is then
     * wrapped in a card whose type CardTypeResolver picks from source and the item, and whose page
     * definition is position.
     */
    @NonNull
    private List<CardDataItemForPlayer> buildPlayerItems(List<KdVideoItem> videos, int source,
                                                         int position, UserBasic userBasic) {
        List<CardDataItemForPlayer> tmpVideoList = new ArrayList<>();
        DataMother.modifyPlayUrlTimeoutForVideo(videos);
        if (videos != null && !videos.isEmpty()) {
            for (KdVideoItem item : videos) {
                if (item.isUnSupportType()) {
                    continue;
                }

                int type = CardTypeResolver.resolveCardType(source, item);
                CardDataItemForPlayer card = new CardDataItemForPlayer(type);
                card.setPageDef(position);
                item.setStatisticFromSource(source);
                if (userBasic != null) {
                    item.setUserBasic(userBasic);
                }
                card.setVideo(item);
                tmpVideoList.add(card);
            }
        }
        return tmpVideoList;
    }


    /**
     * Next-page token shared by both load flows. It is written in the mapping steps and read in
     * the subscribers.
     */
    private String mPageToken;
    /**
     * Tab of the latest loadVideoList call. The values 18 and 19 select the recommend and follow
     * statistics and cache paths.
     */
    private int requestType;
    /**
     * Holds the start timestamp while a recommend request is pending. Once requestTimeMeasured is
     * true it holds the elapsed milliseconds instead; for example, a start of 10000 and a reply at
     * 10350 leave 350.
     */
    private long requestStartTime;
    /**
     * Guards the start-to-elapsed conversion, so the success path and the error path do not both
     * subtract within one request.
     */
    private boolean requestTimeMeasured;

    /**
     * Set only by refreshRange. It chooses which recommend row onItemSelected writes through
     * getItemType.
     */
    private int pageIndex;
    /**
     * Set only by refreshRange. A value of 18 makes the impression id the next-page token, and 19
     * sends onItemSelected writes to the follow row.
     */
    private int pageType;

    /**
     * The first map parses the raw body, informs the host, reports statistics and caches the
     * reply. The second map picks the next-page token and lets the host build cards. requestType
     * and the timing fields are overwritten on each call, so overlapping calls share them.
     */
    @Override
    public io.reactivex.disposables.Disposable loadVideoList(Flowable<okhttp3.ResponseBody> responseFlow,
                                         final int tabIndex, final boolean refresh, final String tabName,
                                         final int index) {

        requestType = tabIndex;
        // Timing starts only for the recommend tab; other tabs leave requestStartTime untouched.
        if (requestType == 18) {
            //推荐
            requestStartTime = System.currentTimeMillis();
            requestTimeMeasured = false;
        }
        return responseFlow.map(new io.reactivex.functions.Function<okhttp3.ResponseBody, VideoDataWrapper>() {
            @Override
            public VideoDataWrapper apply(@io.reactivex.annotations.NonNull okhttp3.ResponseBody responseBody) throws Exception {
                // Cleared before parsing, so a failure while reading or parsing reports an empty
                // trace id rather than one left from an earlier reply.
                lastResponseMessage = "";
                // The text is kept so that failure and empty reports can include the raw body.
                final String responseContent = responseBody.string();
                // The TypeToken keeps the generic argument, so Gson builds a BaseResponse holding
                // a VideoDataWrapper.
                Type type = new com.google.gson.reflect.TypeToken<BaseResponse<VideoDataWrapper>>() {
                }.getType();
                @SuppressWarnings("unchecked")
                BaseResponse<VideoDataWrapper> response = (BaseResponse<VideoDataWrapper>)
                        ApiClientFactory.getGson().fromJson(responseContent, type);
                // The trace id is kept for failure reports and also published as PopularConfig's
                // tag.
                lastResponseMessage = response.getTraceId();
                PopularConfig.getInstance().tag = response.getTraceId();

                if (response.getData() != null && response.getData().getVideos() != null
                        && !response.getData().getVideos().isEmpty()) {
                    DataMother.modifyPlayUrlTimeout(response.getData().getVideos());
                }

                // The host sees the parsed data, which may be null, before any caching or
                // conversion happens.
                host.onVideoDataReady(response.getData());

                // Sets the load mode code used by every report below: "3" for a refresh, "1" when
                // the host is loading more, and "2" otherwise. Refresh wins when both hold.
                boolean loadingMore = host.isLoadingMore();
                if (requestType == 18) {
                    //推荐
                    requestStartTime = System.currentTimeMillis() - requestStartTime;
                    requestTimeMeasured = true;
                    // Missing or invalid data reports an empty impression id.
                    String impressionId = response.getData() != null && response.getData()
                            .isValid() ? response.getData().getImpressionId() : "";
                    // Recommend tab index is cached in row getItemType(index); for example, index
                    // 1 goes to row 118.
                    saveResponseIfValid(response, buildCacheKey(index), getItemType(index));
                    if (response.getData() != null && response.getData().getVideos() != null &&
                            !response.getData().getVideos().isEmpty()) {
                        // A non-empty list is reported as success with feed error code "0".
                        StatisticsManager.reportRecommendLoadSuccess(refresh ? "3" : (loadingMore ? "1" : "2"));
                        StatisticsManager.reportRecommendFeedError("0", requestStartTime, refresh ? "3" :
                                (loadingMore ? "1" : "2"), impressionId, "ok");
                    } else {
                        // Code "-4000" suppresses failure reports. Otherwise, missing data is
                        // reported with code "2", and a non-null but empty list with code "1",
                        // each with the raw body. A null list inside non-null data reports
                        // nothing.
                        if (!TextUtils.equals(response.getCode(), "-4000")) {
                            if (response.getData() == null) {
                                StatisticsManager.reportRecommendLoadFailTrack(responseContent, response.getTraceId());
                                StatisticsManager.reportRecommendFeedError("2", requestStartTime, refresh ? "3" :
                                        (loadingMore ? "1" : "2"), impressionId, "responseBody:" + responseContent);
                            } else if (response.getData().getVideos() != null && response.getData()
                                    .getVideos().isEmpty()) {
                                StatisticsManager.reportRecommendLoadEmpty(responseContent);
                                StatisticsManager.reportRecommendFeedError("1", requestStartTime, refresh ? "3" :
                                        (loadingMore ? "1" : "2"), impressionId, "responseBody:" + responseContent);
                            }
                        }
                    }
                } else if (requestType == 19) {
                    // Follow replies go to the fixed row 19, under the same save conditions as the
                    // recommend tab.
                    saveResponseIfValid(response, "pv_index_follow_page_data", 19);
                    if (response.getData() != null && response.getData().getVideos() != null &&
                            !response.getData().getVideos().isEmpty()) {
                        StatisticsManager.reportFollowLoadSuccess(refresh ? "3" : (loadingMore ? "1" : "2"));
                    } else {
                        // Same rules as the recommend tab: "-4000" reports nothing, missing data
                        // reports a failure, and an empty list reports empty.
                        if (!TextUtils.equals(response.getCode(), "-4000")) {
                            if (response.getData() == null) {
                                StatisticsManager.reportFollowLoadFail(responseContent);
                            } else if (response.getData().getVideos() != null && response.getData()
                                    .getVideos().isEmpty()) {
                                StatisticsManager.reportFollowLoadEmpty(responseContent);
                            }
                        }
                    }
                }
                // Substitutes an empty wrapper for missing data. RxJava 2 rejects a null from map,
                // and the next step calls isValid on the value.
                if (response.getData() == null) {
                    return new VideoDataWrapper();
                } else {
                    return response.getData();
                }
            }
        }).map(new io.reactivex.functions.Function<VideoDataWrapper, List<CardDataItemForPlayer>>() {
            @Override
            public List<CardDataItemForPlayer> apply(@io.reactivex.annotations.NonNull VideoDataWrapper wrapper)
                    throws Exception {
                // Only a valid wrapper replaces the token; otherwise mPageToken keeps its previous
                // value.
                if (wrapper.isValid()) {
                    // Page type 18 pages by impression id, and every other page by the reply's
                    // page token. pageType comes from refreshRange, not from tabIndex.
                    if (pageType == 18 || pageType == 18) {
                        mPageToken = wrapper.getImpressionId();
                    } else {
                        mPageToken = wrapper.getPageToken();
                    }
                }
                if (Logger.isDebug()) {
                    Logger.d(logTag, "loadDataFromRecommendOrFollow mPageToken = " + mPageToken);
                }
                // The host turns the wrapper into the card list that onNext delivers.
                return host.parseVideoData(wrapper);
            }
        }).compose(RxTransformers.<List<CardDataItemForPlayer>>flowableSchedulers()).
                subscribe(new io.reactivex.functions.Consumer<List<CardDataItemForPlayer>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<CardDataItemForPlayer> cardDataItemForPlayers)
                            throws Exception {
                        // Unlike the other consumers in this class, this one does not check
                        // isContainerActive.
                        host.onVideosLoaded(cardDataItemForPlayers,
                                mPageToken);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (!isContainerActive()) {
                            return;
                        }
                        // Read before onLoadError, so the reported load mode reflects the host
                        // state at the moment of failure.
                        boolean loadingMore = host.isLoadingMore();
                        host.onLoadError(throwable);
                        // Converts the stored start time to elapsed milliseconds unless the
                        // success path already did.
                        if (requestType == 18) {
                            //推荐
                            if (!requestTimeMeasured) {
                                requestStartTime = System.currentTimeMillis() - requestStartTime;
                                requestTimeMeasured = true;
                            }
                            // When connected, the report carries the throwable text with the last
                            // trace id. When offline, it uses the no-connection string resource
                            // and "network error". Every recommend failure uses feed error code
                            // "2" and an empty impression id.
                            if (NetworkUtils.isNetworkConnected(container.getContext())) {
                                if (throwable != null) {
                                    StatisticsManager.reportRecommendLoadFailTrack(throwable.toString(), lastResponseMessage);
                                    StatisticsManager.reportRecommendFeedError("2", requestStartTime, refresh ? "3" :
                                            (loadingMore ? "1" : "2"), "", "throwable:" + throwable.toString());
                                } else {
                                    StatisticsManager.reportRecommendLoadFailTrack("", lastResponseMessage);
                                    StatisticsManager.reportRecommendFeedError("2", requestStartTime, refresh ? "3" :
                                            (loadingMore ? "1" : "2"), "", "unknow");
                                }
                            } else {
                                StatisticsManager.reportRecommendLoadFailTrack(getContext().getString(R.string.net_tip_no_connect), lastResponseMessage);
                                StatisticsManager.reportRecommendFeedError("2", requestStartTime, refresh ? "3" :
                                        (loadingMore ? "1" : "2"), "", "network error");
                            }
                        } else if (requestType == 19) {
                            // Follow failures report the throwable text when connected, or the
                            // no-connection string when offline.
                            if (NetworkUtils.isNetworkConnected(getContext())) {
                                if (throwable != null) {
                                    StatisticsManager.reportFollowLoadFail(throwable.toString());
                                }
                            } else {
                                StatisticsManager.reportFollowLoadFail(getContext().getString(R.string.net_tip_no_connect));
                            }
                        }
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion follows the last onNext on success, so showLoading runs after
                        // the cards are delivered.
                        host.showLoading();
                        if (Logger.isDebug()) {
                            Logger.d(logTag, "loadDataFromRecommendOrFollow finish");
                        }
                    }
                });
    }

    private String buildCacheKey(int index) {
        // Builds the per-tab recommend key from a fixed prefix with the index appended, e.g. index
        // 2 appends 2.
        return "pv_index_recommend_page_data" + index;
    }

    /**
     * Returns elapsed milliseconds only after a recommend request has finished or failed. While
     * one is pending it returns the start timestamp, and before any it returns 0.
     */
    public long getRequestTime() {
        return requestStartTime;
    }

    /// ---- check local data start --------------------------------------
    private static final long CACHE_EXPIRE_MS = ScreenUtils.CACHE_EXPIRE_MS;
    /**
     * Most recent response saved by saveResponseIfValid or handed in through requestVideoData.
     * onItemSelected edits and rewrites it.
     */
    private BaseResponse<VideoDataWrapper> cachedResponse = null;
    /**
     * Load time of the cache row most recently read or written. A synchronous read of a missing
     * row resets it to 0.
     */
    private long loadTime;

    /**
     * Trace id of the last parsed reply, or empty after a parse failure; attached to recommend
     * failure reports.
     */
    private String lastResponseMessage;
    /**
     * User id snapshot that hasMore compares against UserManager.
     */
    private String currentUserId;

    public void setCurrentUserId(String currentUserId) {
        // Re-bases the snapshot, so hasMore returns false until the id changes again.
        this.currentUserId = currentUserId;
    }


    @Override
    public boolean handleAction(int tabIndex, CacheCallback callback) {
        // With a callback, the row is read asynchronously and the method returns false at once.
        // The callback later gets true only when a row exists and is older than CACHE_EXPIRE_MS; a
        // missing row gives false. Without a callback, getTabName reads synchronously and sets
        // loadTime, or sets it to 0 when the row is missing. In that case a missing row returns
        // true.
        if (callback != null) {
            queryPageData(tabIndex, new QueryTransaction.QueryResultSingleCallback<IndexFollowPageDataModel>() {
                @Override
                public void onSingleQueryResult(QueryTransaction task,
                                                @Nullable IndexFollowPageDataModel singleResult) {
                    handleModel(task, singleResult);
                }

                public void handleModel(QueryTransaction task,
                                        @Nullable IndexFollowPageDataModel singleResult) {
                    if (callback != null) {
                        if (singleResult != null) {
                            // The async path also refreshes loadTime, which the synchronous check
                            // and savePageData share.
                            loadTime = singleResult.getLoadTime();
                            callback.onCacheChecked(System.currentTimeMillis() - loadTime > CACHE_EXPIRE_MS);
                        } else {
                            callback.onCacheChecked(false);
                        }
                    }
                }
            });
        } else {
            getTabName(tabIndex);
            if (System.currentTimeMillis() - loadTime > CACHE_EXPIRE_MS) {
                return true;
            }
        }

        return false;
    }

    /**
     * needLoad is true when the stored row is older than CACHE_EXPIRE_MS.
     */
    public interface CacheCallback {
        public void onCacheChecked(boolean needLoad);
    }

    @Override
    public void requestVideoData(BaseResponse<VideoDataWrapper> cachedResponse) {
        // Seeds the response that onItemSelected edits, replacing any saved by
        // saveResponseIfValid.
        this.cachedResponse = cachedResponse;
    }

    @Override
    public String getTabName(int pageType) {
        // Returns the stored page JSON for the page id through a synchronous queryPageData call
        // and refreshes loadTime as a side effect.
        return queryPageData(pageType, null);
    }

    public String queryPageData(int pageType, QueryTransaction.QueryResultSingleCallback<IndexFollowPageDataModel> cb) {
        // Reads the row whose pageId equals pageType. With a callback, the query runs
        // asynchronously and null is returned at once. Without one, it returns the stored JSON and
        // sets loadTime, or returns null and sets loadTime to 0 when no row exists. Any exception
        // returns an empty string and leaves loadTime unchanged.
        try {
            Where<IndexFollowPageDataModel> q = SQLite.select().from(IndexFollowPageDataModel.class).where(IndexFollowPageDataModelTable.pageId.eq(Integer.valueOf(pageType)));
            if (cb != null) {
                q.async().querySingleResultCallback(cb).execute();
            } else {
                IndexFollowPageDataModel singleResult = q.querySingle();
                if (singleResult != null) {
                    String data = singleResult.getPageData();
                    loadTime = singleResult.getLoadTime();
                    return data;
                } else {
                    loadTime = 0l;
                }
            }
        } catch (Exception ex) {
            return "";
        }
        return null;
    }

    private void saveResponseIfValid(BaseResponse<VideoDataWrapper> response,
                                     String generateCacheItemKey, int tabIndex) {
        // Caches when the synchronous staleness check says so, or when the host is loading more or
        // has no data. The checks short-circuit, so the host is queried only when the cache is
        // fresh. Only replies with a non-empty list are stored, and a stored reply also becomes
        // cachedResponse.
        if (handleAction(tabIndex, null) || host.isLoadingMore() || host.isDataEmpty()) {
            if (response.getData() != null && response.getData().getVideos() != null && !response
                    .getData().getVideos().isEmpty()) {
                savePageResponse(response, tabIndex);
                this.cachedResponse = response;
            }
        }
    }

    private void savePageData(int pageId, String pageData, boolean isAsync, boolean updateLoadTime) {
        // Reads the row synchronously, then updates it in place or inserts a new row. loadTime is
        // set to now in every case. An existing row's stored time changes only when updateLoadTime
        // is true, while a new row always gets the current time. isAsync chooses a queued write
        // over an immediate one.
        IndexFollowPageDataModel model = SQLite.select().from(IndexFollowPageDataModel.class)
                .where(IndexFollowPageDataModelTable.pageId.eq(Integer.valueOf(pageId))).querySingle();
        loadTime = System.currentTimeMillis();
        if (model != null) {
            model.setPageData(pageData);
            if (updateLoadTime) {
                model.setLoadTime(loadTime);
            }

            if (isAsync) {
                model.async().update();
            } else {
                model.update();
            }
        } else {
            model = new IndexFollowPageDataModel();
            model.setLoadTime(loadTime);
            model.setPageId(pageId);
            model.setPageData(pageData);
            if (isAsync) {
                model.async().save();
            } else {
                model.save();
            }
        }
    }

    private void savePageResponse(BaseResponse<VideoDataWrapper> response, int pageId) {
        // Stores the whole response, code and trace id included, serialized by JsonParser,
        // asynchronously and with a fresh load time.
        savePageData(pageId, JsonParser.getInstance().toJson(response), true, true);
    }


    @Override
    public int getItemType(int index) {
        // Maps a recommend tab index to its cache row id: 0 to 18, 1 to 118, 2 to 218.
        return 18 + index * 100;
    }

    /// ---- check local data end --------------------------------------
    @Override
    public void onItemSelected(CardDataItemForPlayer item) {
        // Merges the selected video into cachedResponse by video id, stopping at the first match.
        // A match is replaced unless the selected video's source is 100 and the stored entry is
        // not yet handled. If nothing was replaced and the source is 100, the video is marked
        // "video", inserted at the front and flagged handled, so a later selection replaces it.
        // For example, with source 100 and an absent id, [a, b] becomes [v, a, b].
        if (cachedResponse != null && item != null) {
            KdVideoItem video = item.getEffectiveVideo();
            if (video != null) {
                // The data is read without a null check; responses stored by saveResponseIfValid
                // carry a non-empty list.
                List<KdVideoItem> videoItems = cachedResponse.getData().getVideos();
                if (videoItems != null) {
                    KdVideoItem current = video;
                    boolean found = false;
                    int index = 0;
                    for (KdVideoItem v : videoItems) {
                        if (v.getVideoId().equals(current.getVideoId())) {
                            if (current.getStatisticFromSource() != 100 || v
                                    .handled) {
                                videoItems.set(index, current);
                                found = true;
                            }
                            break;
                        }
                        index++;
                    }
                    if (!found && current.getStatisticFromSource() == 100) {
                        current.setMediaType("video");
                        videoItems.add(0, current);
                        current.handled = true;
                    }
                }

                // Saved without touching the stored load time, so recording a selection does not
                // make the cache look fresher. The follow page writes row 19; otherwise the row
                // comes from pageIndex set in refreshRange; for example, index 1 writes row 118.
                savePageData(pageType == 19 ? 19 : getItemType(pageIndex), JsonParser.getInstance().toJson(cachedResponse), true, false);
            }
        }
    }


    @Override
    public void release() {
        // Adds nothing beyond the parent's release.
        super.release();
    }
}
