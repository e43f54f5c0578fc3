package com.kg.v1.download.database;

import com.kg.v1.download.database.operation.Operation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The queue database operations run on, one at a time in submission order.
 */
public class DownloadCallback {
    private static ExecutorService executor;

    /**
     * Creates the shared database thread on first use.
     */
    public void init() {
        synchronized (DownloadCallback.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "download-db");
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
        }
    }

    public void submit(Operation operation) {
        init();
        executor.execute(operation);
    }
}
