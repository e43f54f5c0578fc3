/*
 * Wraps the proxy server of VideoCacheManager as a pre-cache component. attach stores the
 * application context and start initialises the manager; every other call looks the proxy up again
 * through proxy(), which gives null until attach has run or when VideoCacheManager returns none.
 * enqueue hands each uncached video to PreCacheExecutor, whose task marks the model running,
 * preloads the whole video through the proxy and marks success or failure. resolveRedirect,
 * getCachedFile and getProgress pass urls to the proxy and fall back to the plain url, null or 0
 * without one.
 */
package com.danikula.precache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.danikula.precache.queue.PreCacheExecutor;
import com.danikula.videocache.CacheUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyLogger;
import com.danikula.videocache.VideoCacheManager;
import com.danikula.videocache.file.NameGenerator;
import com.lanvevio.core.Component;
import com.lanvevio.core.ComponentHost;
import com.lanvevio.core.precache.ExtendedComponentRouter;
import com.lanvevio.core.precache.PreCacheManager;
import com.lanvevio.core.precache.PreCacheModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.file.DirectoryUtils;

/**
 * The pre-cache service registered as "component.bobo.preCache": plays videos through the local
 * proxy of VideoCacheManager (resolveRedirect gives the 127.0.0.1 url) and pre-loads queued videos
 * into its cache.
 */
public class ProxyPreCacheComponent implements ComponentHost, PreCacheManager {
    private static final String TAG = "ProxyPreCache";

    private Context context;
    private ExtendedComponentRouter router;

    @Override
    public void attach(Context context) {
        // The application context is kept, so a short-lived context passed in is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the proxy server.
     */
    @Override
    public void start() {
        if (context != null) {
            // Without attach first, context is null and start does nothing.
            VideoCacheManager.init(context);
        }
    }

    @Override
    public Component getService() {
        return this;
    }

    @Nullable
    private HttpProxyCacheServer proxy() {
        return context == null ? null : VideoCacheManager.getProxy(context);
    }

    @Override
    public boolean isReady() {
        return proxy() != null;
    }

    @Override
    public void setRouter(ExtendedComponentRouter componentRouter) {
        this.router = componentRouter;
    }

    @Override
    public File getCacheDir(Context context) {
        return CacheUtils.getCacheDir(context);
    }

    /**
     * Loads each queued video into the cache in the background.
     */
    @Override
    public void enqueue(List<PreCacheModel> list) {
        final HttpProxyCacheServer proxy = proxy();
        // No proxy or no list means nothing is queued and no status changes.
        if (proxy == null || list == null) {
            return;
        }
        for (final PreCacheModel model : list) {
            // Skips null entries, entries with no uri and videos already complete on disk; the
            // cached check happens here, not when the task later runs.
            if (model == null || TextUtils.isEmpty(model.getVideoUri()) || proxy.isCached(model.getVideoUri())) {
                continue;
            }
            // PENDING is set before submission, so the status is visible while the task waits for
            // one of the executor's threads.
            model.setStatus(PreCacheModel.STATUS_PENDING);
            PreCacheExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    model.setStatus(PreCacheModel.STATUS_RUNNING);
                    try {
                        // preload blocks this pool thread until the whole source has been read
                        // through the proxy.
                        proxy.preload(model.getVideoUri());
                        model.setStatus(PreCacheModel.STATUS_SUCCESS);
                    } catch (Exception e) {
                        model.setStatus(PreCacheModel.STATUS_FAILED);
                        // A failure is counted with VideoCacheManager.recordError as well as
                        // marked on the model.
                        VideoCacheManager.recordError();
                        if (ProxyLogger.isEnabled()) {
                            ProxyLogger.error(TAG, "pre-cache failed: " + e);
                        }
                    }
                }
            });
        }
    }

    /**
     * The cache file name of the model's video.
     */
    @Override
    public String buildCacheKey(@NonNull PreCacheModel m, boolean addByString) {
        // addByString picks the uri as the name input, otherwise the video id; so one video
        // reached by two urls gets one key by id but two keys by uri.
        return new NameGenerator().generate(addByString ? m.getVideoUri() : m.getVideoId());
    }

    @Override
    public Map<String, String> fetchHeaders(Context context, String referer, String cookies) {
        Map<String, String> headers = new HashMap<>();
        // Empty values are left out; the result is never null, at worst an empty map.
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        if (!TextUtils.isEmpty(cookies)) {
            headers.put("Cookie", cookies);
        }
        return headers;
    }

    /**
     * The local proxy url the player opens for the source url; the url itself while no proxy runs.
     */
    @Override
    public String resolveRedirect(String originalUrl) {
        HttpProxyCacheServer proxy = proxy();
        // A null url, or no proxy, returns the input unchanged, so the player opens the source
        // directly.
        return proxy == null || originalUrl == null ? originalUrl : proxy.getProxyUrl(originalUrl);
    }

    @Nullable
    @Override
    public File getCachedFile(String urlOrProxyUrl) {
        HttpProxyCacheServer proxy = proxy();
        // A proxy url works as well as a source url, because the proxy maps it back with
        // getSourceUrl.
        return proxy == null ? null : proxy.getCacheFile(urlOrProxyUrl);
    }

    @Override
    public int getProgress(String urlOrProxyUrl) {
        HttpProxyCacheServer proxy = proxy();
        return proxy == null ? 0 : proxy.getProgress(urlOrProxyUrl);
    }

    @Override
    public void clearAll() {
        if (context != null) {
            // Deletes the files of the proxy cache folder; does nothing before attach.
            DirectoryUtils.clean(CacheUtils.getCacheDir(context), false);
        }
    }

    @Override
    public void shutdown() {
        VideoCacheManager.shutdown();
    }

    /**
     * True while the proxy can serve (it is not disabled by errors or the cache switch).
     */
    @Override
    public boolean isCaching() {
        // Same test as isReady, and isRunning below gives the same answer.
        return isReady();
    }

    @Override
    public boolean isRunning() {
        return isReady();
    }
}
