/*
 * Formats second counts as mm:ss or hh:mm:ss and checks whether a time of day falls in a window
 * that may cross midnight, with a fixed night window from 22:00 to 08:00 used to postpone work
 * until morning. Window checks build start and end Time objects on the same calendar day as the
 * given instant.
 */
package video.yixia.tv.lab.util2;

import android.text.format.Time;

public class TimeUtils {

    public static final int NIGHT_START_HOUR = 22;
    public static final int NIGHT_START_MINUTE = 0;
    public static final int NIGHT_END_HOUR = 8;
    public static final int NIGHT_END_MINUTE = 0;

    public static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    public static String formatDuration(long seconds) {

        String result;

        if (seconds <= 0) {
            result = "00:00";
            return result;
        }

        int secs = (int) seconds;

        // Under an hour gives mm:ss, so 125 gives 02:05; from an hour up gives hh:mm:ss, so 3725
        // gives 01:02:05, and more than 99 hours is capped at 99:59:59.
        if (secs / 60 < 60) {

            int minutes = secs / 60;
            secs %= 60;

            result = padTwoDigits(minutes) + ':' + padTwoDigits(secs);

        } else {

            int hours = secs / 60 / 60;
            if (hours > 99) {
                result = "99:59:59";
                return result;
            }

            secs -= 60 * 60 * hours;
            int minutes = secs / 60;
            secs %= 60;

            result = padTwoDigits(hours)
                    + ':' + padTwoDigits(minutes) + ':' + padTwoDigits((int) (seconds - hours * 3600
                    - minutes * 60));

        }
        return result;
    }

    private static String padTwoDigits(int num) {

        return (num >= 0 && num < 10 ? "0" + Integer.toString(num) : "" + num);
    }

    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute,
                                        long currentTimeLong) {

        // Zero means now.
        if (currentTimeLong == 0) {
            currentTimeLong = System.currentTimeMillis();
        }

        boolean result = false;
        Time now = new Time();
        now.set(currentTimeLong);

        Time endTime = new Time();
        endTime.set(currentTimeLong);
        endTime.hour = endHour;
        endTime.minute = endMinute;

        Time startTime = new Time();
        startTime.set(currentTimeLong);
        startTime.hour = startHour;
        startTime.minute = startMinute;

        if (startTime.before(endTime)) {

            // Both bounds are inclusive.
            if (!now.before(startTime) && !now.after(endTime)) {
                return true;
            }
        } else {

            // Start at or after end means the window crosses midnight. The check runs twice: from
            // yesterday's start to today's end, then from today's start onward; for 22:00 to
            // 08:00, 07:00 and 23:30 match while 12:00 does not. Equal start and end land here and
            // match at any time.
            startTime.set(startTime.toMillis(true) - ONE_DAY_MILLIS);
            if (!now.before(startTime) && !now.after(endTime)) {
                result = true;
            }

            Time startTimeToday = new Time();
            startTimeToday.set(startTime.toMillis(true) + ONE_DAY_MILLIS);
            if (!now.before(startTimeToday)) {
                return true;
            }
        }

        return result;
    }

    public static boolean isNightTime() {

        return isInTimeRange(NIGHT_START_HOUR, NIGHT_START_MINUTE, NIGHT_END_HOUR, NIGHT_END_MINUTE,
                0);
    }

    /**
     * Returns an absolute wall-clock time in milliseconds, not a length: now plus recoverMillis
     * outside the night window, otherwise the coming 08:00 plus recoverMillis.
     */
    public static long delayUntilMorning(long recoverMillis) {

        long currentMills = System.currentTimeMillis();

        if (isInTimeRange(NIGHT_START_HOUR, NIGHT_START_MINUTE, NIGHT_END_HOUR, NIGHT_END_MINUTE,
                currentMills)) {

            Time now = new Time();
            now.set(currentMills);

            Time morningTime = new Time();
            morningTime.set(currentMills);
            morningTime.hour = NIGHT_END_HOUR;
            morningTime.minute = NIGHT_END_MINUTE;

            // At 23:00 today's 08:00 has passed, so tomorrow's is used; at 03:00 today's is still
            // ahead.
            if (!now.before(morningTime)) {

                Time tomorrowMorning = new Time();
                tomorrowMorning.set(morningTime.toMillis(true) + ONE_DAY_MILLIS);
                return tomorrowMorning.toMillis(true) + recoverMillis;
            } else {

                return morningTime.toMillis(true) + recoverMillis;
            }

        } else {
            return currentMills + recoverMillis;
        }
    }
}
