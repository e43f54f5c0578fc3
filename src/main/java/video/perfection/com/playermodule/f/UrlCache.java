/*
 * LRU map from video id to CachedUrl. Because sizeOf is not overridden, each entry counts as one,
 * so at most 80 are kept and the least recently used entries are evicted first.
 */
package video.perfection.com.playermodule.f;

import android.support.v4.util.LruCache;

import java.util.List;

/**
 * 预缓存Url缓存容器
 */

public class UrlCache extends LruCache<String, CachedUrl> {

    private static final int MAX_SIZE = 80;

    public UrlCache() {
        super(MAX_SIZE);
    }

    public void putAll(List<CachedUrl> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (CachedUrl cachedUrl : urls) {
                put(cachedUrl.getVideoId(), cachedUrl);
            }
        }
    }
}
