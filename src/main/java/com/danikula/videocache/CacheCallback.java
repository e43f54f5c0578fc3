/*
 * Callback interface that receives a video URL together with its pre-cache result model.
 */
package com.danikula.videocache;

import com.lanvevio.core.precache.PreCacheModel;

public interface CacheCallback {
    void onResult(String url, PreCacheModel cacheModel);
}
