package com.danikula.videocache.download;

/**
 * download progress bounds.
 */
interface ProgressBounds {

    /**
     * min progress of download
     */
    int PROGRESS_MIN = 0;

    /**
     * max progress of download
     */
    int PROGRESS_MAX = 100;
}
