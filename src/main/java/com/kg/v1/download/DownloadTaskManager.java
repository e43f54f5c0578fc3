package com.kg.v1.download;

import com.kg.v1.download.core.DownloadTask;

import java.util.List;

/**
 * The download queue of one record type as the controllers, DownloadCenter and the service use
 * it. Records are addressed by their id.
 */
public interface DownloadTaskManager<T extends DownloadTask> {
    void addListener(DownloadListener2<T> listener);

    void removeListener(DownloadListener2<T> listener);

    /**
     * Loads the records of the table; the listeners get onLoaded and onPrepare.
     */
    void loadTasks(boolean startAfterLoad);

    List<T> getTasks();

    void addTasks(List<T> tasks);

    void deleteTasks(List<String> ids, boolean deleteFiles);

    void clearTasks();

    void updateTasks(List<String> ids, int key, Object value);

    void setTaskStatus(T task, int status);

    void startTask(String id);

    void pauseTask(String id, boolean manually);

    void startAll();

    void resumeAll();

    void pauseAll();

    void stopAll();

    void pauseAbnormally(int reason);

    void setAutoStart(boolean autoStart);

    void setAutoDownload(boolean autoDownload);

    void setEnabled(boolean enabled);

    boolean isAnyTaskRunning();

    boolean hasRunningTask();

    boolean isRunningQueueEmpty();

    boolean isQueueAvailable();

    int getRunningCount();

    void release();

    /**
     * Called by DownloadCenter when it starts and stops.
     */
    void start();

    void stop();

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile.
     */
    void onNetworkStatusChanged(int status);

    /**
     * 0 storage mounted, 1 removed.
     */
    void onStorageChanged(int status);
}
