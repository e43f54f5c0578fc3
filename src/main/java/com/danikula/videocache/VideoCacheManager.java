/*
 * Keeps process-wide singletons for the video caching proxy server and the pre-cache manager, each
 * created lazily under a lock on this class. A shared error counter turns the proxy off once it
 * reaches PROXY_MAX_ERRORS, and a remote config flag can turn it off too. shutdown() stops the
 * proxy, trims old cache files on a background thread, and resets the error count, SourceInfoCache
 * and HostFilter, so a later getProxy() starts over.
 */
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.cache.CacheStorageProvider;
import com.danikula.videocache.cache.HostFilter;
import com.danikula.videocache.file.CacheFileSorter;
import com.danikula.videocache.file.NameGenerator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoCacheManager {
    /**
     * Volatile so the double-checked read in getProxy() sees a fully built server.
     */
    private static volatile HttpProxyCacheServer proxyInstance;
    private static PreCacheManager cacheInstance;
    private static final int PROXY_MAX_ERRORS = 4; // after this many errors the proxy is no longer used
    private static AtomicInteger errorCount = new AtomicInteger();


    public static void init(Context context){
        getProxy(context);
    }

    public static synchronized void shutdown(){
        if(proxyInstance != null){
            proxyInstance.shutdown();
            proxyInstance = null;
            // Old files are trimmed only when a proxy was actually running.
            cleanOldCache();
        }
        // Resetting the count turns the proxy back on for the next getProxy().
        errorCount.getAndSet(0);
        SourceInfoCache.clear();
        HostFilter.getInstance().clear();
    }

    /**
     * The pre-cache manager is created regardless of isProxyEnabled().
     */
    public static PreCacheManager getCacheInstance(Context context){
        if (cacheInstance == null) {
            synchronized (VideoCacheManager.class) {
                if (cacheInstance == null) {
                    cacheInstance = new PreCacheManager.Builder(context)
                            .cacheDirectory(CacheUtils.getCacheDir(context))
                            .fileNameGenerator(new NameGenerator())
                            .build();

                }
            }
        }
        return cacheInstance;
    }

    public static HttpProxyCacheServer getProxy(Context context){
        // Returns null while the proxy is off, even if an instance already exists.
        if(!isProxyEnabled()){
            return null;
        }
        HttpProxyCacheServer proxy = proxyInstance;
        if (proxy == null) {
            synchronized (VideoCacheManager.class) {
                proxy = proxyInstance;
                if (proxy == null) {
                    proxy = newProxy(context);
                    proxyInstance = proxy;
                }
            }
        }
        return proxy;
    }
    
    private static HttpProxyCacheServer newProxy(Context context){
        return new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(CacheUtils.getCacheDir(context))
                .storage(CacheStorageProvider.create())
                .build();
    }

    public static void recordError(){
        int count = errorCount.incrementAndGet();
        // The == test reports once per cycle: each atomic increment goes to one caller, so only
        // one caller sees exactly 4.
        if(count == PROXY_MAX_ERRORS){
            HashMap<String,String> data = new HashMap<>();
            data.put("from","1");
            data.put("proxy", CacheUtils.getProxyInfo(com.kg.v1.util.AppContext.getContext()));
            video.perfection.com.commonbusiness.statistics.StatisticsManager.reportEventMap("mp4PreCacheErr",data);
        }

        if(ProxyLogger.isEnabled())
            ProxyLogger.warn("VideoCache", "watchPreCache", "error count = " + errorCount.get());
    }

    public static boolean isProxyEnabled(){
        if(errorCount.get() >= PROXY_MAX_ERRORS){
            return false;
        }
        // The config flag defaults to true when it is unset.
        return com.kg.v1.util.AppConfig.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
    }

    public static File getCacheDirectory(Context context){
        return CacheUtils.getCacheDir(context);
    }

    // Keeps the 4 newest cache files and deletes the rest in the background.
    private static void cleanOldCache(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> fileList = CacheFileSorter.getSortedFiles(getCacheDirectory(com.kg.v1.util.AppContext.getContext()));
                int size = fileList.size();

                // E.g. 10 sorted files delete indices 0 to 5; with 4 or fewer files nothing is
                // deleted.
                for (int i = 0; i < size - 4; i++){
                    video.yixia.tv.lab.file.DirectoryUtils.delete(fileList.get(i));
                }
            }
        }).start();
    }

    public static String getCachedFilePath(String playUrl){
        // Never creates a proxy, so this returns null before the proxy starts or after shutdown().
        if(proxyInstance != null){
            File videoFile = proxyInstance.getCacheFile(playUrl);
            if(videoFile != null){
                return videoFile.getPath();
            }
        }
        return null;
    }
}
