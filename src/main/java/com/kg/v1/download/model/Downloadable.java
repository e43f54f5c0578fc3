package com.kg.v1.download.model;

import com.kg.v1.download.core.DownloadTask;

/**
 * A record type DownloadCenter routes to a DownloadTaskManager.
 */
public interface Downloadable extends DownloadTask {
}
