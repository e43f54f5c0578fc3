/*
 * Downloads one pre-cache request into its disk cache file when run as a Runnable. The constructor
 * builds a FileCache for the request's video id and an HttpDownloader, and run() downloads the
 * video URI into that file. Only a completed download saves the returned header string and marks
 * the cache complete. The callback hears back after each run, whatever the outcome.
 */
package com.danikula.videocache.download;

import android.support.annotation.NonNull;

import com.lanvevio.core.precache.PreCacheModel;
import com.danikula.videocache.CacheCallback;
import com.danikula.videocache.OkHttpSource;
import com.danikula.videocache.Preconditions;
import com.danikula.videocache.ProxyConfig;
import com.danikula.videocache.ProxyLogger;
import com.danikula.videocache.file.FileCache;

/**
 * cache task.
 */
public class CacheTask implements Runnable {

    private HttpDownloader downloader;
    private PreCacheModel request;
    private FileCache proxyCache;
    private final CacheCallback listener;

    public CacheTask(@NonNull ProxyConfig config, @NonNull PreCacheModel request, @NonNull CacheCallback listener) {
        this.request = Preconditions.checkNotNull(request);
        this.listener = Preconditions.checkNotNull(listener);
        try {
            proxyCache = new FileCache(config.generateCacheFile(request.getVideoId()), config.diskUsage);
            downloader = new HttpDownloader(OkHttpSource.NORMAL_CONFIG);
        } catch (Exception e) {
            // without a cache file run() skips the download
        }
    }

    @Override
    public void run() {
        try {
            if (proxyCache != null) {
                if (download()) {
                    proxyCache.complete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the listener is told even when the cache file is missing, the download
            // fails or an exception escapes.
            listener.onResult(request.getVideoId(), request);
        }
    }

    private boolean download() {
        // A null progress listener means no progress reports and no cancellation, so the download
        // runs to its end or to an error.
        DownloadResult result = downloader.download(request.getVideoUri(), proxyCache.getFile(), null);
        if (ProxyLogger.isEnabled()) {
            ProxyLogger.debug("VideoCache", "" + result);
        }
        if (result.getStatusCode() == DownloadResult.STATUS_COMPLETED) {
            // Saved here, before run() calls complete(), and only for a completed result.
            proxyCache.saveHeaderContent(result.getHttpHeaderContent());
        }
        return result.getStatusCode() == DownloadResult.STATUS_COMPLETED;
    }
}
