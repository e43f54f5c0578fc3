/*
 * Builds string IDs by joining a caller prefix, wall-clock time, System.nanoTime and a random
 * double with colons, then passing the result through ClipboardUtils.encode.
 */
package video.perfection.com.commonbusiness.task;

import android.support.annotation.NonNull;

import com.android.common.util.Clock;

import java.util.Random;

import video.yixia.tv.lab.util2.ClipboardUtils;

public final class IdGenerator {
    private static Random random;

    /**
     * The Random is created on first use, seeded with the current clock time, and reused for later
     * IDs. nextDouble yields a value in [0, 1).
     */
    private static double nextRandom() {
        if (random == null)
            random = new Random(Clock.currentTime());
        return random.nextDouble();
    }

    /**
     * Builds "prefix:time:nanoTime:random" and passes it through ClipboardUtils.encode. Time, nano time
     * and the random part together make repeats unlikely.
     */
    public static String generateId(@NonNull String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix)
                .append(':')
                .append(Clock.currentTime())
                .append(':')
                .append(System.nanoTime())
                .append(':')
                .append(nextRandom());
        return ClipboardUtils.encode(sb.toString());
    }
}
