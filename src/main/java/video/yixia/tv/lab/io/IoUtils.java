/*
 * Closes any number of resources in order. It skips nulls and ignores failures, so one bad close
 * never stops the rest.
 */
package video.yixia.tv.lab.io;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
