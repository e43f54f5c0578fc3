/*
 * Contract for a download queue of TaskBean entries split into running and waiting parts. Entries
 * are added or removed by bean or by id, and started, paused or stopped one at a time or all
 * together. A TaskComparator orders the waiting entries, and a TaskInterceptor and a concurrency
 * limit decide which ones may run. Queue events go to TaskStateListeners.
 */
package com.kg.v1.download.manager;

import com.kg.v1.download.TaskCreator;
import com.kg.v1.download.bean.TaskBean;
import com.kg.v1.download.core.DownloadTask;
import com.kg.v1.download.core.TaskComparator;
import com.kg.v1.download.core.TaskConfig;
import com.kg.v1.download.core.TaskInterceptor;

import java.util.List;

/**
 * A queue of download entries with a running and a waiting part (ConcurrentTaskManager).
 */
public interface TaskManager<B extends DownloadTask> {
    String getTaskId(TaskBean<B> task);

    TaskBean<B> findTask(String taskId);

    boolean addTask(TaskBean<B> task);

    void addTasks(List<TaskBean<B>> bs);

    void removeTask(TaskBean<B> task);

    void removeTaskById(String taskId);

    void removeTasks(List<TaskBean<B>> bs);

    void removeTasksById(List<String> bs);

    void startTask(String tid);

    void setConfig(TaskConfig<B> config);

    TaskConfig<B> getConfig();

    /**
     * The interceptor decides whether an entry may start, given the entries already running.
     */
    TaskInterceptor<TaskBean<B>> getInterceptor();

    void setInterceptor(TaskInterceptor<TaskBean<B>> interceptor);

    List<TaskBean<B>> getRunningTasks();

    /**
     * The creator builds the queue entries and download tasks for record ids.
     */
    void setTaskCreator(TaskCreator<B> creator);

    void setTaskState(B task, int state);

    boolean fillRunningQueue();

    boolean startTaskById(String tid);

    boolean resumeAll();

    boolean pauseAllQueued(int err);

    boolean pauseTaskAbnormally(int err, String tid);

    boolean pauseAll();

    boolean isPausable();

    boolean pauseTask(String tid);

    boolean pauseTaskById(String tid, boolean abort);

    boolean stopAll();

    boolean stopTask(String tid);

    void cancelAll();

    /**
     * The comparator's third argument is the entry running now, if the caller has one.
     */
    void setTaskComparator(TaskComparator<TaskBean<B>> comparator);

    void setAutoStart(boolean auto);

    boolean isAutoStart();

    void setMaxConcurrent(int max);

    void notifyTaskFinished(TaskBean<B> task, boolean auto);

    void addListener(TaskStateListener<B> listener);

    void removeListener(TaskStateListener<B> listener);

    List<TaskStateListener<B>> getListeners();

    boolean stopAllTasks();

    boolean startAll();

    boolean isRunning();

    int getRunningCount();

    boolean hasFreeSlot();

    boolean addConfig(TaskConfig<B> config);

    boolean removeConfig(TaskConfig<B> config);
}
