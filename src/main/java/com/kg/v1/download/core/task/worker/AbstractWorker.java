package com.kg.v1.download.core.task.worker;

import com.kg.v1.download.core.callback.TaskCallback;

/**
 * Runs a TaskCallback on an executor thread: prepare once, then the download, retried after
 * getRetryDelay while retries are left and the worker was not cancelled.
 */
public abstract class AbstractWorker implements Runnable {
    /**
     * Retries left; a worker sets it negative to stop retrying.
     */
    protected long retryCount;
    private volatile boolean running = true;

    protected AbstractWorker(long retries) {
        this.retryCount = retries;
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }

    public abstract long getRetryDelay(long errorCount);

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        TaskCallback<Object> callback = (TaskCallback<Object>) this;
        Object task = callback.getTaskObject();
        if (!callback.prepareTask(task)) {
            if (running) {
                callback.onPrepareFailed(task);
            } else {
                callback.onTaskCancelled(task);
            }
            return;
        }
        long errors = 0;
        while (running && !callback.runTask(task)) {
            errors++;
            if (!running || retryCount-- <= 0) {
                break;
            }
            try {
                Thread.sleep(getRetryDelay(errors));
            } catch (InterruptedException e) {
                break;
            }
        }
        if (running) {
            callback.onTaskEnd(task);
        } else {
            callback.onTaskCancelled(task);
        }
    }
}
