/*
 * Contract a download task manager uses to report table loads, list changes, each task's
 * lifecycle, and network and storage changes to its listeners.
 */
package com.kg.v1.download;

import com.kg.v1.download.core.DownloadTask;

import java.util.List;

/**
 * What a DownloadTaskManager tells its listeners (the controllers and the service).
 */
public interface DownloadListener2<T extends DownloadTask> {
    /**
     * Sent after loadTasks reads the table, followed by onPrepare.
     */
    void onLoaded(List<T> tasks);

    void onAdded(List<T> tasks);

    void onDeleted(List<T> tasks);

    void onUpdated(List<T> tasks, int key);

    void onPrepare();

    void onStart(T task);

    void onPause(T task);

    void onPauseAll();

    void onDownloading(T task);

    void onComplete(T task);

    void onError(T task);

    void onSDFull(T task);

    void onQueueIdle();

    void onAllCompleted();

    void onStopAll();

    void onNoNetwork();

    void onNetworkNotWifi();

    void onNetworkWifi();

    void onSdCardChanged(boolean removed);
}
