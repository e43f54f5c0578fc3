package com.kg.v1.download;

import com.kg.v1.download.bean.TaskBean;
import com.kg.v1.download.core.DownloadTask;
import com.kg.v1.download.core.task.AbstractDownloadTask;

/**
 * Makes queue entries and download tasks for record ids.
 */
public interface TaskCreator<B extends DownloadTask> {
    AbstractDownloadTask<B> createTask(String taskId);

    TaskBean<B> createTaskBean(String taskId);
}
