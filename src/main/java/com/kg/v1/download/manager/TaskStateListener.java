/*
 * Callbacks a TaskManager fires for each entry's lifecycle and for queue-wide changes: idle, all
 * completed, all stopped, all started.
 */
package com.kg.v1.download.manager;

/**
 * Events of a TaskManager's queue.
 */
public interface TaskStateListener<B> {
    void onTaskStart(B task);

    void onTaskPause(B task);

    void onTaskProgress(B task, long currentSize);

    void onStorageFull(B task);

    void onTaskComplete(B task);

    void onTaskError(B task, String errorCode);

    void onQueueIdle();

    void onAllCompleted();

    void onAllStopped();

    void onAllStarted();
}
