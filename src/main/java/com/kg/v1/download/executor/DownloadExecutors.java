/*
 * Shared thread pool the download workers run on.
 */
package com.kg.v1.download.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads download workers run on.
 */
public class DownloadExecutors {
    /**
     * A cached pool reuses idle threads and creates new ones on demand, with no upper limit.
     */
    public static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Numbered names such as download-1 tell the workers apart, and daemon threads don't
            // keep the JVM running.
            Thread t = new Thread(r, "download-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
}
