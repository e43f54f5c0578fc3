package com.kg.v1.download.bean;

import com.kg.v1.download.core.DownloadTask;
import com.kg.v1.download.core.task.AbstractDownloadTask;
import com.kg.v1.download.manager.TaskManager;

/**
 * A queue entry: the record's id, its status code, and the running download task if any.
 */
public class TaskBean<B extends DownloadTask> {
    private final String id;
    private int state;
    private TaskManager<B> manager;
    public AbstractDownloadTask<B> downloadTask;
    /**
     * Resume order given by pauseQueuedTasks; -1 until numbered.
     */
    public int priority = -1;

    public TaskBean(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setManager(TaskManager<B> manager) {
        this.manager = manager;
    }
}
