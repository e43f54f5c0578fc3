/*
 * Keeps a thread-safe map from url to SourceInfo, shared by the whole process and emptied only by
 * clear or process death.
 */
package com.danikula.videocache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Source infos learnt in this process, by url.
 */
public class SourceInfoCache {
    private static final Map<String, SourceInfo> INFOS = new ConcurrentHashMap<>();

    public static void put(String url, SourceInfo info) {
        // Null urls or infos are dropped silently, since ConcurrentHashMap accepts neither keys
        // nor values that are null.
        if (url != null && info != null) {
            INFOS.put(url, info);
        }
    }

    public static SourceInfo get(String url) {
        return url == null ? null : INFOS.get(url);
    }

    public static void clear() {
        INFOS.clear();
    }
}
