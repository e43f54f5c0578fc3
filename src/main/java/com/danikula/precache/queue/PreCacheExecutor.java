/*
 * Runs submitted pre-cache tasks on one shared pool of PreCacheQueueManager.MAX_RUNNING threads;
 * tasks beyond that wait in the fixed pool's unbounded queue in submission order.
 */
package com.danikula.precache.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The threads whole-file pre-cache tasks run on.
 */
public class PreCacheExecutor {
    private static final PreCacheExecutor INSTANCE = new PreCacheExecutor();
    private final ExecutorService executor = Executors.newFixedThreadPool(PreCacheQueueManager.MAX_RUNNING, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pre-cache");
            // Daemon threads, so pending downloads never keep the process alive.
            t.setDaemon(true);
            return t;
        }
    });

    public static PreCacheExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
