package lab.com.commonview.view;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the previous one.
 */
public class ClickUtils {

    public static class DoubleClick {
        private static long last;

        /** true when called again within 500 ms */
        public static synchronized boolean isFastDoubleClick() {
            long now = SystemClock.elapsedRealtime();
            boolean fast = now - last < 500;
            last = now;
            return fast;
        }
    }

    public static class FastClick {
        private static long last;

        /** true when called again within 1 s */
        public static synchronized boolean isFastClick() {
            long now = SystemClock.elapsedRealtime();
            boolean fast = now - last < 1000;
            last = now;
            return fast;
        }
    }
}
