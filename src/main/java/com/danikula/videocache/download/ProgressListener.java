package com.danikula.videocache.download;

/**
 * progress listener.
 */
interface ProgressListener {

    /**
     * report download progress .
     *
     * @param currentLength current download size.
     * @param contentLength total size of download file.
     */
    void onProgress(long currentLength, long contentLength);

    /**
     * get the download task is cancelled.
     *
     * @return cancelled or not
     */
    boolean isCancelled();
}
