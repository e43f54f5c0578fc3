/*
 * Builds a SourceInfoStorage whose get and put forward to the static SourceInfoCache, so every
 * storage made here sees the same entries.
 */
package com.danikula.videocache.cache;

import com.danikula.videocache.SourceInfo;
import com.danikula.videocache.SourceInfoCache;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

/**
 * The source-info storage the proxy uses: the process-wide SourceInfoCache.
 */
public class CacheStorageProvider {

    public static SourceInfoStorage create() {
        return new SourceInfoStorage() {
            @Override
            public SourceInfo get(String url) {
                return SourceInfoCache.get(url);
            }

            @Override
            public void put(String url, SourceInfo sourceInfo) {
                SourceInfoCache.put(url, sourceInfo);
            }

            // Nothing to release: the entries belong to the shared static map, not to this storage
            // instance.
            @Override
            public void release() {
            }
        };
    }
}
