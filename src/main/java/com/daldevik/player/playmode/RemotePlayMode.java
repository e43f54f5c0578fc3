/*
 * Finds the play URL for a video id, first from a pre-cached entry and otherwise through a network
 * request. A cached URL that has not expired fills the result and is reported at once. An expired
 * entry is dropped, and so is any entry when useLocalCache is set. Otherwise an asynchronous
 * request is started and kept in request so cancel can dispose of it. The subscriber or
 * reportFailure then reports onPlayResult or onPlayError. toProxyUrl maps a URL to a proxy address
 * according to the pre-cache mode.
 */
package com.daldevik.player.playmode;

import android.content.Context;
import android.text.TextUtils;

import com.android.common.util.Clock;
import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.precache.PreCacheManager;
import com.daldevik.player.PlayRequest;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerListener;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.PlayerStatisticsCollector;

import java.util.HashMap;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.KdVideoItemWrapper;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.f.CachedUrl;
import video.perfection.com.playermodule.f.PreCacheController;
import video.perfection.com.playermodule.f.PreCacheLoader;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 网络地址方式播放
 *
 */
public class RemotePlayMode extends AbsPlayModeThread {

    /**
     * The in-flight URL request; it is replaced on each network fetch and disposed by cancel.
     */
    private Disposable request;
    // 是否忽略预加载逻辑
    private boolean useLocalCache = false;

    /**
     * A true useLocalCache makes play drop any pre-cached URL for the video and always fetch from
     * the network.
     */
    public RemotePlayMode(Context context, PlayerListener listener, boolean useLocalCache) {
        super(context, listener);
        this.useLocalCache = useLocalCache;
    }

    @Override
    public void cancel() {
        // The flag is raised first; disposing the subscription then stops a pending response from
        // reaching the result or the listener.
        super.cancel();
        if (request != null) {
            if (!request.isDisposed()) {
                request.dispose();
            }
            request = null;
        }
    }

    @Override
    protected void play(PlayRequest playItem,PlayResult result) {
        PlayerStatisticsCollector.getInstance().onStartGetUri();
        if (useLocalCache) {//忽略预加载逻辑
            // Removes the cached entry so it cannot be used later either.
            PreCacheLoader.getInstance().removeCachedUrl(playItem.getVideoId());
        } else {//预加载逻辑
            CachedUrl cachedUrl = PreCacheLoader.getInstance().getCachedUrl(playItem.getVideoId());
            if (cachedUrl != null) {
                // A cached URL is used only if not expired; an expired entry falls through, is
                // removed, and is fetched again.
                if (!PreCacheController.getInstance().isUrlExpired((cachedUrl.getPlayUrl()))) {
                    if (Logger.isDebug()) {
                        Logger.log(logTag, "watchPreCache", "use pre cache data");
                    }
                    BbVideoPlayUrl playurl = cachedUrl.getPlayUrl();
                    String proxyUrl = null;
                    String uri = playurl.getUrl();
                    // A proxy address is sought only for mp4 and when the request allows it; other
                    // formats leave proxyUrl null.
                    if (TextUtils.equals("mp4", playurl.getFormat()) && !playItem.isForbiddenUseProxyUri()) {
                        proxyUrl = toProxyUrl(uri);
                    } else {
                        if (Logger.isDebug()) {
                            Logger.log(logTag, "watchPreCache", "not allow pre cache");
                        }
                    }
                    // When toProxyUrl returned the URL unchanged, no proxy is set; a null proxy,
                    // as for non-mp4 formats, is set explicitly.
                    if (!TextUtils.equals(uri, proxyUrl)) {
                        result.setProxyUri(proxyUrl);
                    }

                    result.setUri(playurl.getUrl());
                    result.setBackupUri(playurl.getUrl2());

                    // The cache hit is reported here directly, with no validity time, and play
                    // returns without starting a request.
                    if (listener != null) {
                        listener.onPlayResult(playItem, result);
                    }
                    return;
                }
                PreCacheLoader.getInstance().removeCachedUrl(playItem.getVideoId());
            }
        }

        // play returns before the URL arrives; the outcome reaches the listener only from the
        // subscriber's callbacks.
        request = requestPlayUrl(playItem.getVideoId());
    }

    private Disposable requestPlayUrl(String videoId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        // The responses are handled by the two Consumers below; their thread is decided by the
        // flowableSchedulers transformer.
        return ApiServiceManager.getInstance().getApiService().getVideoInfo(params)
                .compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer<KdVideoItemWrapper>() {
                    @Override
                    public void accept(@NonNull KdVideoItemWrapper kdVideoItemWrapper) throws Exception {
                        // Recorded on both success and error so every started lookup has a
                        // matching finish.
                        PlayerStatisticsCollector.getInstance().onGetUriFinish();
                        KdVideoItem item = kdVideoItemWrapper.getMedia();
                        // The response needs a media item, a play URL node and a non-empty URL;
                        // anything less is reported as a failure.
                        if (item != null && null != item.getPlayurl() && !TextUtils.isEmpty(item.getPlayurl().getUrl())) {
                            BbVideoPlayUrl playurl = item.getPlayurl();
                            String proxyUrl = null;
                            String uri = playurl.getUrl();
                            if (TextUtils.equals("mp4", playurl.getFormat()) && !playItem.isForbiddenUseProxyUri()) {
                                proxyUrl = toProxyUrl(uri);
                            } else {
                                if (Logger.isDebug()) {
                                    Logger.log(logTag, "watchPreCache", "not allow pre cache");
                                }
                            }
                            if (!TextUtils.equals(uri, proxyUrl)) {
                                result.setProxyUri(proxyUrl);
                            }

                            result.setUri(playurl.getUrl());
                            result.setBackupUri(playurl.getUrl2());

                            // The validity time is the timeout plus Clock.now(), e.g. a timeout of
                            // 600 with now at T gives T+600. A timeout of zero or less leaves it
                            // unset.
                            if (item.getPlayurl().getTimeout() > 0) {
                                result.setUrlValidTime(item.getPlayurl().getTimeout() + Clock.now());
                            }

                            if (listener != null) {
                                listener.onPlayResult(playItem, result);
                            }
                        } else {
                            reportFailure("not get play url node");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        PlayerStatisticsCollector.getInstance().onGetUriFinish();
                        // The throwable's text is used as the failure detail sent to statistics.
                        reportFailure(throwable.toString());
                    }
                });
    }

    /**
     * Marks the shared result as failed with code -1 and a fixed message. The listener is told
     * before the detail goes to statistics.
     */
    private void reportFailure(String details) {
        result.setErrorCode(-1);
        result.setError(context.getResources().getString(R.string.play_tip_error_because_fail_get_uri));

        if (listener != null) {
            listener.onPlayError(playItem, result);
        }
        StatisticsManager.reportPlayUrlError(details);
    }

    static String toProxyUrl(String originUrl) {
        int preCacheMode = PlaybackHelper.getPreCacheMode();
        String proxyUrl = originUrl;
        if (3 != preCacheMode) {
            if (originUrl != null && preCacheMode == 1) {
                PreCacheManager cacheManager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
                // The progress is read before resolveRedirect and recorded as the pre-cache status
                // for statistics.
                if (cacheManager != null && cacheManager.isCaching() && (originUrl.startsWith("http://") || originUrl.startsWith("https://"))) {
                    int progress = cacheManager.getProgress(originUrl);
                    proxyUrl = cacheManager.resolveRedirect(originUrl);
                    PlayerStatisticsCollector.getInstance().setPreCacheStatus(progress);
                }
            } else if (Logger.isDebug()) {
                Logger.log("watchPreCache", "not allow use local server");
            }
        }
        if (Logger.isDebug()) {
            Logger.log("watchPreCache", "proxyUrl = " + proxyUrl);
        }
        return proxyUrl;
    }


}
