/*
 * Measures download speed by sampling the byte count at most once per window. A call inside a
 * window returns the last computed speed, and reset starts over.
 */
package com.kg.v1.download.speed;

import android.os.SystemClock;

/**
 * Speed over the last sampling window of at least one second.
 */
public class DefaultSpeedCalculator implements ProgressMonitor {
    private static final long WINDOW_MS = 1000;
    private long windowStartTime = -1;
    private long windowStartBytes;
    private long speed;

    @Override
    public synchronized void reset() {
        windowStartTime = -1;
        windowStartBytes = 0;
        speed = 0;
    }

    @Override
    public synchronized long getSpeed(long downloadedBytes) {
        long now = SystemClock.elapsedRealtime();
        // The first call after reset only opens the window and returns 0.
        if (windowStartTime < 0) {
            windowStartTime = now;
            windowStartBytes = downloadedBytes;
            return speed;
        }
        long elapsed = now - windowStartTime;
        if (elapsed >= WINDOW_MS) {
            // Bytes per second over the window: 500000 bytes in 1250 ms gives 500000*1000/1250 =
            // 400000.
            speed = (downloadedBytes - windowStartBytes) * 1000 / elapsed;
            windowStartTime = now;
            windowStartBytes = downloadedBytes;
        }
        return speed;
    }
}
