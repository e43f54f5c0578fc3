package video.perfection.com.playermodule.friends.util;

import com.kg.v1.util.DateUtils;

/**
 * Match start times as month-day and hour:minute.
 */
public class TimeTextFormatter {

    public static String format(long millis) {
        return DateUtils.formatMillis("MM-dd HH:mm", millis);
    }
}
