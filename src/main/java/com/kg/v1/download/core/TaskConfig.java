package com.kg.v1.download.core;

/**
 * Per-type settings a task manager is given (it keeps and returns them).
 */
public interface TaskConfig<B extends DownloadTask> {
}
