package video.perfection.com.playermodule.util;

import android.util.SparseArray;

/**
 * Keeps a user from sending comments from the same input faster than one per interval.
 */
public class CommentLimitChecker {

    private static final long MIN_INTERVAL_MS = 5000;
    private static final SparseArray<Long> lastSendTimes = new SparseArray<>();

    /**
     * True when the last send from this source was less than the interval ago; otherwise records
     * this send and returns false.
     */
    public static synchronized boolean isLimited(int source) {
        long now = System.currentTimeMillis();
        Long last = lastSendTimes.get(source);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return true;
        }
        lastSendTimes.put(source, now);
        return false;
    }
}
