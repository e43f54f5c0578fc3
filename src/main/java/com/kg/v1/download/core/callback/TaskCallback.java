package com.kg.v1.download.core.callback;

/**
 * The steps AbstractWorker.run drives: prepare, run (retried), then end or cancelled.
 */
public interface TaskCallback<T> {
    T getTaskObject();

    boolean prepareTask(T task);

    void onPrepareFailed(T task);

    boolean runTask(T task);

    void onTaskEnd(T task);

    void onTaskCancelled(T task);
}
