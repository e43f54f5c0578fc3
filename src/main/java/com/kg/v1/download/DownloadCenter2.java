package com.kg.v1.download;

import com.kg.v1.download.model.Downloadable;

/**
 * Routes connectivity and storage changes to the DownloadTaskManager of each record type.
 */
public interface DownloadCenter2 {
    void start();

    void stop();

    <T extends Downloadable> boolean register(Class<T> type, DownloadTaskManager<T> manager);

    <T extends Downloadable> boolean unregister(Class<T> type);

    <T extends Downloadable> DownloadTaskManager<T> getTaskManager(Class<T> type);
}
