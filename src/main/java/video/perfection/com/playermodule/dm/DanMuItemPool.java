/*
 * Keeps up to ten reset DanMuItem objects in a FIFO queue for reuse. `obtain` creates a new item
 * when the queue is empty, and `recycle` refuses items once ten are held.
 */
package video.perfection.com.playermodule.dm;

import java.util.LinkedList;
import java.util.Queue;

class DanMuItemPool {
    private static final int MAX_POOL_SIZE = 10;

    private static Queue<DanMuItem> pool = new LinkedList<>();

    public static DanMuItem obtain() {
        DanMuItem result = pool.poll();
        if (result == null) {
            result = new DanMuItem();
        }
        return result;
    }

    static boolean recycle(DanMuItem danMuItem) {
        if (pool.size() < MAX_POOL_SIZE) {
            return pool.add(danMuItem);
        }
        return false;
    }
}
