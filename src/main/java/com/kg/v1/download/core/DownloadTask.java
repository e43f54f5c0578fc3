package com.kg.v1.download.core;

/**
 * What the task queue and the controllers need of a download record.
 */
public interface DownloadTask {
    String getId();

    int getStatus();

    void setStatus(int status);

    String getUrl();

    int getDownloadWay();

    boolean isAutoNext();

    boolean isStorageFull();

    boolean isTryWifi();

    void setErrorCode(String errorCode);
}
