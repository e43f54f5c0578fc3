package com.kg.v1.download.core.task;

/**
 * What a running download task reports to its queue.
 */
public interface DownloadTaskListener<B> {
    void onStart(B task);

    void onPause(B task);

    void onProgress(B task, long currentSize);

    void onComplete(B task);

    void onPrepare(B task);

    void onError(B task, String errorCode, boolean autoNext);
}
