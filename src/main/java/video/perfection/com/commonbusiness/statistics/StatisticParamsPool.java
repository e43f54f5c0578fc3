/*
 * Keeps up to ten cleared StatisticParams for reuse. obtain builds a new instance whenever the
 * queue is empty, including when another thread takes the last entry between peek and poll.
 */
package video.perfection.com.commonbusiness.statistics;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class StatisticParamsPool {
    private static Queue<StatisticParams> pool;
    private static final int MAX_POOL_SIZE = 10;
    static {
        pool = new LinkedBlockingQueue<>();
    }

    public static StatisticParams obtain() {
        StatisticParams params = null;
        if (pool.peek() != null) {
            params = pool.poll();
        }
        return params == null ? new StatisticParams() : params;
    }

    static boolean release(StatisticParams t) {
        if (pool.size() < MAX_POOL_SIZE) {
            return pool.add(t);
        }

        return false;
    }
}
