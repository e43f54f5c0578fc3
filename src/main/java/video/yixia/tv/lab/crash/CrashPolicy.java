package video.yixia.tv.lab.crash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caps recorded crashes at {@link #MAX_PER_DAY} a day.
 */
public class CrashPolicy {

    public static final int MAX_PER_DAY = 51;

    /** counts this crash and says whether it is still within today's cap */
    public static boolean shouldRecordCrash(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("crash_policy", Context.MODE_PRIVATE);
        long day = System.currentTimeMillis() / (24L * 3600 * 1000);
        int count = sp.getLong("day", -1) == day ? sp.getInt("count", 0) : 0;
        if (count >= MAX_PER_DAY) {
            return false;
        }
        sp.edit().putLong("day", day).putInt("count", count + 1).commit();
        return true;
    }
}
