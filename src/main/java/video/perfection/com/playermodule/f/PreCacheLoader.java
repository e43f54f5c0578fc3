/*
 * Resolves play urls for videos whose urls expired, first from the LRU UrlCache and then with one
 * getVideoInfos request for the rest. The result goes to a UrlCallback as type 0 PreCacheModel
 * entries. Only one request at a time is tracked in disposable, and PreCacheController calls
 * cancelRequest before each new loadUrls. Urls fetched from the server are stored back in the
 * cache, so later passes can reuse them.
 */
package video.perfection.com.playermodule.f;

import android.text.TextUtils;

import com.lanvevio.core.precache.PreCacheModel;
import com.kg.v1.monitor.PlaybackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.BundleVideoInfoWrapper;
import video.perfection.com.commonbusiness.model.DataMother;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 预加载Url
 */

public class PreCacheLoader {

    private static final String EMPTY_TAG = "";
    private static final String VOLLEY_TAG = "PreCacheTimeout_volley";
    private static final String TIMEOUT_TAG = "PreCacheTimeout";

    private io.reactivex.disposables.Disposable disposable;
    private UrlCache cache = new UrlCache();

    private PreCacheLoader() {
    }

    public static PreCacheLoader getInstance() {
        if (PreCacheLoaderHolder.instance == null) {
            synchronized (PreCacheLoader.class) {
                if (PreCacheLoaderHolder.instance == null) {
                    PreCacheLoaderHolder.instance = new PreCacheLoader();
                }
            }
        }
        return PreCacheLoaderHolder.instance;
    }

    private static class PreCacheLoaderHolder {
        private static PreCacheLoader instance = new PreCacheLoader();
    }

    /**
     * Disposing stops the pending subscriber, so a response that arrives afterwards never reaches
     * handleResponse or the callback.
     */
    void cancelRequest() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    void loadUrls(final List<String> videoIds, final UrlCallback callback) {
        int mode = PlaybackHelper.getPreCacheMode();
        // Same mode gate as PreCacheController.preCacheVideos: only modes 1 and 3 load urls.
        if (mode != 1 && mode != 3) {
            return;
        }
        if (videoIds == null || videoIds.isEmpty()) {
            return;
        }
        final List<CachedUrl> cacheList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        boolean isFirstAppend = true;
        // Cache hits are reused as they are, with no expiry check here, and only the misses are
        // joined with commas. For example, ids a, b, c with b cached give cacheList [b] and the
        // request ids "a,c".
        for (String videoId : videoIds) {
            if (TextUtils.isEmpty(videoId)) {
                continue;
            }
            CachedUrl cachedUrl = cache.get(videoId);
            if (cachedUrl != null) {
                cacheList.add(cachedUrl);
                continue;
            }

            if (isFirstAppend) {
                isFirstAppend = false;
                builder.append(videoId);
            } else {
                builder.append(",");
                builder.append(videoId);
            }
        }

        final String ids = builder.toString();
        // When nothing needs requesting, the hits go to notifyCallback right away on the caller's
        // thread, with no network call.
        if (TextUtils.isEmpty(ids)) {
            // 全部在 LruCache 中
            if (Logger.isEnabled()) {
                Logger.info(TIMEOUT_TAG, "all in LruCache");
            }
            notifyCallback(cacheList, callback);
        } else {
            // 部分在LruCache中或者都不在
            if (Logger.isEnabled()) {
                Logger.info(TIMEOUT_TAG, "in LruCache count = " + cacheList.size() + "; should request from sever = " + ids);
            }
            final Map<String, String> params = new HashMap<>();
            params.put("videoIds", ids);
            // The subscription replaces disposable so a later cancelRequest can stop it. Both
            // subscribing and observing use the io scheduler, so handleResponse and the callback
            // run off the main thread. On error the stack trace is printed and the callback is not
            // called, not even with the cache hits.
            disposable = ApiServiceManager.getInstance().getApiService()
                    .getVideoInfos(params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .compose(RxTransformers.<BundleVideoInfoWrapper>forFlowableResult())
                    .subscribe(new io.reactivex.functions.Consumer<BundleVideoInfoWrapper>() {
                        @Override
                        public void accept(BundleVideoInfoWrapper bundleVideoInfoWrapper) throws Exception {
                            List<KdVideoItem> items = bundleVideoInfoWrapper.getVideos();
                            handleResponse(cacheList, videoIds, items, callback);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 取得预缓存过程中缓存的播放地址
     *
     * @param videoId 视频id
     * @return 在预缓存过程中提前取得的信息
     */
    public CachedUrl getCachedUrl(String videoId) {
        // Empty ids return null without touching the cache.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        return cache != null ? cache.get(videoId) : null;
    }

    /**
     * 将缓存中的url清除掉
     *
     * @param videoId 视频id
     */
    public void removeCachedUrl(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        CachedUrl cachedUrl = cache.get(videoId);
        if (cachedUrl != null) {
            cache.remove(videoId);
        }
    }


    /**
     * Each requested id is handled in request order. A valid cache hit wins; otherwise the
     * response item with the same video id supplies the play url. Ids matched by neither, or whose
     * play url is null, are dropped.
     */
    private void handleResponse(List<CachedUrl> lruCachedItems, List<String> videoIds, List<KdVideoItem> items, UrlCallback callback) {
        DataMother.modifyPlayUrlTimeout(items);

        List<CachedUrl> newCachedList = new ArrayList<>();
        for (String videoId : videoIds) {
            CachedUrl cachedUrl = null;
            if (lruCachedItems != null && !lruCachedItems.isEmpty()) {
                for (CachedUrl item : lruCachedItems) {
                    if (TextUtils.equals(videoId, item.getVideoId())) {
                        cachedUrl = item;
                        break;
                    }
                }
            }
            if (cachedUrl != null && cachedUrl.isValid()) {
                newCachedList.add(cachedUrl);
                continue;
            }

            if (items != null && !items.isEmpty()) {
                for (KdVideoItem item : items) {
                    if (TextUtils.equals(item.getVideoId(), videoId)) {
                        cachedUrl = new CachedUrl(videoId, item.getPlayurl());
                        break;
                    }
                }
            }
            if (cachedUrl != null && cachedUrl.isValid()) {
                newCachedList.add(cachedUrl);
            }
        }

        // Hits are put back along with the fresh results, which also moves them up in the LRU
        // order.
        cache.putAll(newCachedList);

        notifyCallback(newCachedList, callback);
    }

    private void notifyCallback(List<CachedUrl> list, UrlCallback callback) {
        // No callback happens for an empty result or a null callback.
        if (list == null || list.isEmpty() || callback == null) {
            return;
        }

        List<PreCacheModel> newList = new ArrayList<>(list.size());
        for (CachedUrl item : list) {
            // Invalid entries are skipped. The model id comes from the play url's own video id,
            // not from the requested id.
            if (item.isValid()) {
                BbVideoPlayUrl url = item.getPlayUrl();
                PreCacheModel model = new PreCacheModel(0);
                model.setLength(url.getSize());
                model.setVideoUri(url.getUrl());
                model.setVideoId(url.getVideoId());
                newList.add(model);
            }
        }
        callback.onUrlsFetched(newList);
    }

    /**
     * 预加载Url后的回调
     */
    public interface UrlCallback {
        void onUrlsFetched(List<PreCacheModel> list);
    }
}
