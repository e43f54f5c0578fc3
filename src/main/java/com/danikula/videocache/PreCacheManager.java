/*
 * Queues videos for pre-caching and passes them to a shared executor, skipping any whose cache
 * file is already on disk. preCache adds models to the queue manager and runs submitTasks on the
 * caller's thread while canSubmit allows. Each CacheTask reports back through
 * TaskCompletionListener, which finishes the task and posts a delayed message so the worker thread
 * runs submitTasks again. Cache state comes only from files: a final file means complete, a
 * ".download" sibling means started or partial, and a journal file holds the key and expiry that
 * checkNews reads.
 */
package com.danikula.videocache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.common.util.Clock;
import com.danikula.precache.queue.PreCacheExecutor;
import com.danikula.precache.queue.PreCacheQueueManager;
import com.danikula.videocache.download.CacheTask;
import com.lanvevio.core.precache.PreCacheModel;
import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Files;
import com.danikula.videocache.file.NameGenerator;
import com.danikula.videocache.file.TotalCountLruDiskUsage;
import com.danikula.videocache.file.TotalSizeLruDiskUsage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理器.
 * <p/>
 *
 */
public class PreCacheManager {

    /**
     * 缓存完成
     */
    private static final int CACHE_COMPLETE = 3;

    /**
     * 部分完成
     */

    private static final int CACHE_PARTIAL = 2;

    /**
     * 已经开启
     */

    private static final int CACHE_STARTED = 1;

    /**
     * 缓存未找到
     */
    private static final int CACHE_NOT_FOUND = -1;

    /**
     * 从队列中追加任务的消息
     */
    private static final int MSG_SUBMIT_TASKS = 1;

    private static final String TAG = "PreCache";

    /**
     * Set to null by release(); every use checks for null, so the public methods do nothing once
     * it is gone.
     */
    private PreCacheQueueManager queueManager;
    private final ProxyConfig config;
    private HandlerThread handlerThread;
    /**
     * Runs submitTasks on handlerThread when MSG_SUBMIT_TASKS arrives, so the submit loop can run
     * on either the caller's thread or this one.
     */
    private WorkerHandler workerHandler;
    private TaskCompletionListener taskListener;

    /**
     * Uses createConfig() directly, not build(), so the same defaults as build() are set on the
     * builder first.
     */
    public PreCacheManager(Context context) {
        // Unlike Builder.build(), an exception thrown while constructing propagates to the caller
        // here instead of becoming a null result.
        this(new Builder(context).cacheSize(Builder.DEFAULT_CACHE_SIZE).fileNameGenerator(new NameGenerator())
                .cacheDirectory(CacheUtils.getCacheDir(context)).createConfig());
    }

    private PreCacheManager(ProxyConfig config) {
        // Each instance starts and owns its own HandlerThread through init().
        this.config = Preconditions.checkNotNull(config);
        init();
    }


    /**
     * 获取缓存文件
     *
     * @param url 视频地址
     * @return Cache File, or null
     */
    public File getCacheFile(String url) {
        // A null or empty url returns null without touching the file system.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Only the final file counts here; a ".download" partial file alone still gives null.
        File cacheFile = buildCacheFile(url);
        if (cacheFile.exists()) {
            return cacheFile;
        }
        return null;
    }

    /**
     * 模块初始化
     */
    private void init() {
        queueManager = new PreCacheQueueManager();
        taskListener = new TaskCompletionListener();
        handlerThread = new HandlerThread("pre-cache-news");
        // The thread must be started before getLooper(), which waits for the started thread's
        // looper to be ready.
        handlerThread.start();
        workerHandler = new WorkerHandler(handlerThread.getLooper());
    }

    /**
     * 模块释放
     */
    private void release() {

        if (workerHandler != null) {
            // Pending submit messages are dropped first, so none of them runs after the queue
            // manager below is released.
            workerHandler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null) {
            handlerThread.quit();
        }

        if (queueManager != null) {
            queueManager.release();
        }

        // Nulling the fields makes preCache, hasPendingTask and the completion listener skip all
        // work afterwards.
        workerHandler = null;
        handlerThread = null;
        queueManager = null;
    }

    /**
     * 检查视频是否需要重新缓存.
     *
     * @param force 为true时表示强制重新缓存，
     *              不为true时根据时间检查是否需要重新缓存
     * @return null or video cache key
     */
    public String checkNews(PreCacheModel model, boolean force) {
        if (model == null) {
            // The empty string for a null model is distinct from null, which means no valid key or
            // that a re-cache was queued.
            return "";
        }

        String cacheKey = null;
        // timeOut stays 0 when the journal is missing, empty or malformed, so the expiry check
        // below treats the cache as expired.
        long timeOut = 0;
        boolean cacheValid = true;
        File journalFile = null;
        try {
            File cacheFile = config.generateCacheFile(model.getVideoId());
            // The journal sits in a "journal" folder next to the cache file, e.g. cache file "abc"
            // gives "journal/abc.journal".
            File jounalDir = new File(cacheFile.getParentFile(), "journal");
            journalFile = new File(jounalDir, cacheFile.getName() + ".journal");
            String journalString = Files.readText(journalFile);

            // 日志内容格式: 缓存key;过期时间
            if (!TextUtils.isEmpty(journalString)) {
                // "k1;5000" gives key "k1" and expiry 5000, compared with
                // Clock.currentTime().
                String[] cacheInfo = journalString.split(";");
                // Fewer than two fields, e.g. "k1" alone, leaves cacheKey null and timeOut 0;
                // fields past the second are ignored.
                if (cacheInfo != null && cacheInfo.length >= 2) {
                    cacheKey = cacheInfo[0];
                    try {
                        // A non-numeric expiry is swallowed: cacheKey keeps the first field but
                        // timeOut stays 0, so the entry counts as expired.
                        timeOut = Long.parseLong(cacheInfo[1]);
                    } catch (Exception e) {
                    }
                }
            }

            // An expiry equal to the current time also counts as expired.
            if (timeOut <= Clock.currentTime()) {
                cacheValid = false;
            }

            if (ProxyLogger.isEnabled()) {
                ProxyLogger.error(TAG, "check news valid, cacheValide = "
                        + cacheValid + ",timeOut = " + timeOut + "; serverTime = " + Clock.currentTime());
            }

            // Only an existing journal triggers deletion and re-queueing; without one, even force
            // only returns the key read so far. With journal "k1;5000" and time 6000, both files
            // are deleted, the model is queued and null is returned; at time 4000 with force
            // false, "k1" is returned.
            if (journalFile != null && journalFile.exists() && (!cacheValid || force)) {
                Files.delete(cacheFile);
                Files.delete(journalFile);
                List<PreCacheModel> needCache = new ArrayList<>();

                needCache.add(model);
                preCache(needCache);
                cacheKey = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheKey;
    }

    /**
     * 缓存视频
     *
     * @param needCache 待缓存的视频
     */
    public void preCache(List<PreCacheModel> needCache) {
        // After release() the models are dropped with only a log line.
        if (queueManager == null) {
            ProxyLogger.error(TAG, "mPreCacheQueueManager is null when process pre load async, has destroy?");
            return;
        }

        // Tasks are queued first, then drained at once on the calling thread.
        queueManager.addTasks(needCache);
        submitTasks();
    }

    /**
     * 提交缓存任务
     * 从待缓存队列中取下一条并提交。
     */
    private void submitTasks() {
        if (ProxyLogger.isEnabled()) {
            ProxyLogger.debug(TAG, "check have task need submit");
        }
        // Each pass takes one task; the loop stops when the queue manager refuses more submissions
        // or returns no task.
        while (hasPendingTask()) {
            PreCacheModel media = null;
            if (queueManager != null) {
                media = queueManager.nextTask();
            }
            if (media == null) {
                break;
            }
            // touch = true passes an already cached file to config.diskUsage.touch as it is found.
            boolean exist = isCached(media, true);
            if (ProxyLogger.isEnabled()) {
                ProxyLogger.debug(TAG, "cache file exist = " + exist);
            }

            if (exist) {
                if (ProxyLogger.isEnabled()) {
                    ProxyLogger.warn(TAG, "cache file exist so not need submit it,just ignore it " );
                }
                if (queueManager != null) {
                    // A cached video is finished right away, since no CacheTask will ever report
                    // back for it.
                    queueManager.finishTask(media.getVideoUri(), media);
                }
                continue;
            }

            boolean submitResult = submitTask(media);
            if (ProxyLogger.isEnabled()) {
                ProxyLogger.debug(TAG, "submit task result = " + submitResult);
            }

            // A submitted task stays open in the queue manager until
            // TaskCompletionListener.onResult finishes it.
            if (submitResult) {
                //不做任何处理
            } else {
                if (ProxyLogger.isEnabled()) {
                    ProxyLogger.warn(TAG, "not need submit it,just ignore it (should never execute this code)");
                }
                if (queueManager != null) {
                    // A task that failed to submit is finished here, because no callback will
                    // arrive for it.
                    queueManager.finishTask(media.getVideoUri(), media);
                }
            }

        }
        if (ProxyLogger.isEnabled()) {
            ProxyLogger.debug(TAG, "check have task need submit == no more allow just wait");
        }
    }

    /**
     * 队列中是否还有待提交的任务
     *
     * @return true or false
     */
    private boolean hasPendingTask() {
        if (queueManager == null) {
            ProxyLogger.error(TAG, "mPreCacheQueueManager is null, has destroy?");
            return false;
        }

        return queueManager != null && queueManager.canSubmit();
    }

    /**
     * 提交任务
     *
     * @param media 提交任务
     */
    private boolean submitTask(PreCacheModel media) {
        boolean submit = false;
        try {

            // All tasks share one listener, whose callback drives the next round of submissions.
            CacheTask task = new CacheTask(config, media, taskListener);
            // Any exception from building or submitting the task makes this return false.
            PreCacheExecutor.getInstance().submit(task);
            submit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return submit;
    }

    /**
     * 该视频是否已经缓存完成
     *
     * @param video 视频
     * @param touch 是否修改访问时间
     * @return 是否已缓存完成
     */
    private boolean isCached(PreCacheModel video, boolean touch) {
        // Only CACHE_COMPLETE passes; started or partial downloads are submitted again.
        return getCacheStatus(video.getVideoId(), touch) >= CACHE_COMPLETE;
    }

    /**
     * 获取缓存状态
     *
     * @param url   视频的url
     * @param touch 是否修改访问时间
     * @return 缓存状态
     */
    public int getCacheStatus(String url, boolean touch) {
        if (TextUtils.isEmpty(url)) {
            // The codes rise with progress (-1 not found, 1 started, 2 partial, 3 complete), which
            // isCached relies on with >=.
            return CACHE_NOT_FOUND;
        }

        File cacheFile = buildCacheFile(url);
        if (cacheFile.exists()) {
            if (touch) {
                try {
                    // A failed touch is printed but does not change the reported status.
                    config.diskUsage.touch(cacheFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return CACHE_COMPLETE;
        }
        // A download in progress is the cache name plus ".download" in the same folder.
        File downloadCache = new File(cacheFile.getParentFile(), cacheFile.getName() + ".download");
        if (downloadCache.exists()) {
            // Exactly 1024 bytes is still CACHE_STARTED; 1025 bytes gives CACHE_PARTIAL.
            if (downloadCache.length() > 1024) {
                return CACHE_PARTIAL;
            } else {
                return CACHE_STARTED;
            }
        }
        return CACHE_NOT_FOUND;
    }

    /**
     * 生成缓存文件
     *
     * @param url 视频的url
     * @return 一个文件
     */
    private File buildCacheFile(String url) {
        File cacheDir = config.cacheRoot;
        // The name comes from the configured generator and the folder from cacheRoot.
        String cacheKey = config.fileNameGenerator.generate(url);
        return new File(cacheDir, cacheKey);
    }

    /**
     * 更改文件访问时间
     */
    private void touchFile(File file) {
        try {
            config.diskUsage.touch(file);
        } catch (IOException e) {
            // An IOException is logged, not thrown, so callers go on as if the touch worked.
            ProxyLogger.error(TAG, "Error touching file " + file + "\n" + e);
        }
    }

    /**
     * 错误日志
     */
    private void logError(Throwable e) {
        ProxyLogger.error(TAG, "HttpProxyCacheServer error:\n" + e);
    }

    /**
     * 缓存配置创建
     */
    public static final class Builder {

        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes, which fits in int before widening to long.
         */
        private static final long DEFAULT_CACHE_SIZE = 100 * 1024 * 1024;

        private File cacheDir;
        private Context context;
        private FileNameGenerator fileNameGenerator;
        /**
         * cacheSize, cacheCount and cacheLimiter all set this one field, so the last call wins.
         */
        private DiskUsage cacheLimiter;

        public Builder(Context context) {
            this.context = Preconditions.checkNotNull(context);
        }

        /**
         * Sets cache folder for storing cached video data.
         *
         * @param file a cache folder.
         * @return this {@link Builder} for chaining methods calls.
         * @throws NullPointerException if file is null.
         */
        public Builder cacheDirectory(File file) {
            this.cacheDir = Preconditions.checkNotNull(file);
            return this;
        }

        /**
         * Sets {@link FileNameGenerator} strategy for cached video files.
         *
         * @param fileNameGenerator strategy
         * @return this {@link Builder} for chaining methods calls.
         * @throws NullPointerException if fileNameGenerator is null.
         */
        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = Preconditions.checkNotNull(fileNameGenerator);
            return this;
        }

        /**
         * Sets max cache size.
         *
         * @param maxSize max cache size in bytes.
         * @return this {@link Builder} for chaining methods calls.
         */
        public Builder cacheSize(long maxSize) {
            this.cacheLimiter = new TotalSizeLruDiskUsage(maxSize);
            return this;
        }

        /**
         * Sets max cache files count in cache directory.
         *
         * @param maxCount max cache files count
         * @return this {@link Builder} for chaining methods calls.
         */
        public Builder cacheCount(int maxCount) {
            this.cacheLimiter = new TotalCountLruDiskUsage(maxCount);
            return this;
        }

        /**
         * Sets custom {@link DiskUsage} for cache limitation strategy.
         *
         * @param cacheLimiter custom {@link DiskUsage} for cache limitation strategy.
         * @return this {@link Builder} for chaining methods calls.
         */
        public Builder cacheLimiter(DiskUsage cacheLimiter) {
            this.cacheLimiter = Preconditions.checkNotNull(cacheLimiter);
            return this;
        }

        /**
         * Builds new instance of {@link com.danikula.videocache.PreCacheManager}.
         *
         * @return new instance, or null if it could not be created.
         */
        public PreCacheManager build() {
            // Defaults fill in only the fields the caller left unset.
            if (cacheLimiter == null) {
                cacheLimiter = new TotalSizeLruDiskUsage(DEFAULT_CACHE_SIZE);
            }
            if (fileNameGenerator == null) {
                fileNameGenerator = new NameGenerator();
            }
            if (cacheDir == null) {
                cacheDir = CacheUtils.getCacheDir(context);
            }

            ProxyConfig config = createConfig();
            PreCacheManager proxyCacheManager = null;

            // A failing constructor yields null rather than an exception, so callers of build()
            // must check for null.
            try {
                proxyCacheManager = new PreCacheManager(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return proxyCacheManager;
        }

        private ProxyConfig createConfig() {
            return new ProxyConfig(cacheDir, fileNameGenerator, cacheLimiter, null, null);
        }
    }

    private class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == MSG_SUBMIT_TASKS) {
                submitTasks();
            }
        }
    }

    /**
     * 缓存任务完成后的监听，用于自动提交队列中的下一个任务
     */
    private class TaskCompletionListener implements CacheCallback {

        @Override
        public void onResult(String uri, PreCacheModel media) {
            if (queueManager != null) {
                // The task is finished before the resubmit is scheduled, so the next submitTasks
                // run sees the freed place in the queue.
                queueManager.finishTask(uri, media);
            }
            if (workerHandler != null) {
                // Each completion posts its own message 200 ms later; extra runs simply find
                // nothing left to submit.
                workerHandler.sendEmptyMessageDelayed(MSG_SUBMIT_TASKS, 200);
            }
        }
    }

}
