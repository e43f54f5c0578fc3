package com.kg.v1.download.speed;

/**
 * Turns the growing byte count of one download into a speed.
 */
public interface ProgressMonitor {
    void reset();

    /**
     * @return bytes per second
     */
    long getSpeed(long downloadedBytes);
}
