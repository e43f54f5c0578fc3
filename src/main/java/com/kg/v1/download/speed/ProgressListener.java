package com.kg.v1.download.speed;

/**
 * A running download that measures its own speed.
 */
public interface ProgressListener {
    boolean isActive();

    ProgressMonitor getSpeedCalculator();
}
