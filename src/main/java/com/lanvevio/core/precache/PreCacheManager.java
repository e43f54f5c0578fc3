/*
 * Declares the pre-cache service. It takes a router, queues PreCacheModel items, builds cache
 * keys, fetches headers and resolves redirects. For a URL it returns the cached File, which may be
 * null, or a progress value. It can also clear, shut down, and report whether it is ready, caching
 * or running.
 */
package com.lanvevio.core.precache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvevio.core.Component;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface PreCacheManager extends Component {

    boolean isReady();

    void setRouter(ExtendedComponentRouter componentRouter);

    File getCacheDir(Context context);

    void enqueue(List<PreCacheModel> list);

    String buildCacheKey(@NonNull PreCacheModel m, boolean addByString);

    Map<String, String> fetchHeaders(Context context, String referer, String cookies);

    String resolveRedirect(final String originalUrl);

    @Nullable File getCachedFile(String urlOrProxyUrl);

    int getProgress(String urlOrProxyUrl);

    void clearAll();

    void shutdown();

    boolean isCaching();
    boolean isRunning();
}
