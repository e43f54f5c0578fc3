/*
 * Logs a throwable's full stack trace as one error-level message under the given tag.
 */
package video.perfection.com.playermodule.musicinfo;

import android.util.Log;

import video.yixia.tv.playcorelib.util.Logger;

public class LogUtil {

    public static void logError(String tag, Throwable throwable) {
        Logger.e(tag, Log.getStackTraceString(throwable));
    }
}
