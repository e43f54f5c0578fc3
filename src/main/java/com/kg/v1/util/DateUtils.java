/*
 * Converts between epoch times and date strings, in fixed or caller-given patterns, and maps an
 * instant to a weekday string. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between threads. Most formatters take epoch seconds as a decimal string, multiply by 1000
 * and format in the default time zone. The parse methods go the other way and return seconds as a
 * 10-character string. Parse failures are printed and turned into null or 0, but a non-numeric
 * timestamp passed to a formatter throws NumberFormatException.
 */
package com.kg.v1.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date());
    }

    public static String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * Instance method, so it needs a DateUtils object. Parses the full Chinese-unit pattern and
     * keeps the first 10 digits of the millisecond value, which equal the seconds when the millis
     * have 13 digits: 1700000000123 gives "1700000000". A parse failure is caught and yields null.
     */
    public String parseChineseDateToTimestamp(String dateString) {
        String timestamp = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);

        try {
            timestamp = String.valueOf(simpleDateFormat.parse(dateString).getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    public static String getCurrentDateTimeDefaultFormat() {
        SimpleDateFormat format = new SimpleDateFormat("", Locale.getDefault());
        return format.format(new Date());
    }

    public static String getCurrentDateTimeDashed() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return format.format(new Date());
    }

    /**
     * Same seconds extraction as parseChineseDateToTimestamp, but for the dashed pattern that
     * getCurrentDateTimeDashed produces. Its output can therefore be fed back in here. Text that
     * does not match returns null.
     */
    public static String parseDashedDateToTimestamp(String dateString) {
        String timestamp = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

        try {
            timestamp = String.valueOf(simpleDateFormat.parse(dateString).getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestamp;
    }


    /**
     * General form of the two parsers above with a caller-supplied pattern; Locale.CHINA only
     * affects locale-dependent fields such as month or weekday names. An invalid pattern throws
     * IllegalArgumentException from the constructor, which sits before the try block and so is not
     * caught.
     */
    public static String parseDateToTimestamp(String dateString, String format) {
        String timestamp = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);

        try {
            timestamp = String.valueOf(simpleDateFormat.parse(dateString).getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    /**
     * The seconds string must parse as an int because Integer.parseInt does the conversion.
     * Multiplying by 1000L widens to long before the product, so 1700000000 becomes 1700000000000
     * without overflow. Most of the FromSeconds formatters below repeat these steps.
     */
    public static String formatChineseDateTimeFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    public static String formatDateTimeFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    public static String formatChineseDateMinutesFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    public static String formatSlashDateMinutesFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd,HH:mm");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }
    /**
     * Unlike its neighbours, this one multiplies the parsed long directly, so it formats any value
     * Long.valueOf accepts, not only values that fit an int.
     */
    public static String formatSlashDateFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Long time = Long.valueOf(timestamp);
        time = time * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    public static String formatRawDefaultFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    public static String formatRawDefaultFromSecondsAlt(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    public static String formatMinutesFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    /**
     * Takes epoch millis and a pattern, formats them, then replaces every '#' in the result with
     * the weekday string for the same instant. '#' is not a pattern letter, so SimpleDateFormat
     * copies it through literally; for example, pattern "MM-dd #" keeps the marker after the date.
     */
    public static String formatWithWeekdayMarker(final long millis, final String dateFormat) {
        final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        final String result = dateFormatter.format(new Date(millis));
        final String chineseDate = result.replaceAll("#", getChineseWeekday(millis));
        return chineseDate;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and each value selects its own
     * return branch. The value is computed in the default time zone, the same zone
     * formatWithWeekdayMarker formats in; the trailing null covers any other value.
     */
    private static String getChineseWeekday(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        int nowDay = c.get(Calendar.DAY_OF_WEEK);
        if (nowDay == 1) {
            return "";
        } else if (nowDay == 2) {
            return "";
        } else if (nowDay == 3) {
            return "";
        } else if (nowDay == 4) {
            return "";
        } else if (nowDay == 5) {
            return "";
        } else if (nowDay == 6) {
            return "";
        } else if (nowDay == 7) {
            return "";
        }
        return null;
    }

    /**
     * Instance method. It inverts parseDashedDateToTimestamp to the second, because both use the
     * yyyy-MM-dd-HH-mm-ss pattern.
     */
    public String formatDashedDateTimeFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    public static String formatDateFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));
        return d;
    }

    /**
     * Formats the seconds with Chinese unit characters and splits on any of them. For example,
     * "2024年01月02日03时04分05秒" gives the six parts 2024, 01, 02, 03, 04 and 05, because String.split
     * drops the trailing empty string after the last unit.
     */
    public static String[] splitChineseDateTimeFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String string = simpleDateFormat.format(new Date(time));
        String[] strings = string.split("[年月日时分秒]");
        return strings;
    }

    /**
     * Unlike the FromSeconds methods, the string here is already epoch millis, parsed as a long.
     * formatDateWithWeekday relies on this by appending "000" to seconds.
     */
    public static String formatMillisWithPattern(String timestamp, String format) {
        long sysTime = Long.valueOf(timestamp);
        Date date = new java.util.Date(sysTime);
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Instance method doing the same split as splitChineseDateTimeFromSeconds, but on an already
     * formatted string. Input containing none of those characters comes back as a single element.
     */
    public String[] splitChineseDateParts(String date) {
        String[] strings = date.split("[年月日时分秒]");
        return strings;
    }

    /**
     * Formats the instant and parses it back with the same pattern to get a Date for Calendar.
     * Because the input is whole seconds, the round trip returns the same instant. If parsing
     * fails, nowDay is 0, which matches no branch and gives null.
     */
    public static String getChineseWeekdayFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));

        int nowDay;
        try {
            Date parsedDate = simpleDateFormat.parse(d);
            Calendar c = Calendar.getInstance();
            c.setTime(parsedDate);
            nowDay = c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
            nowDay = 0;
        }

        if (nowDay == 1) {
            return "";
        } else if (nowDay == 2) {
            return "";
        } else if (nowDay == 3) {
            return "";
        } else if (nowDay == 4) {
            return "";
        } else if (nowDay == 5) {
            return "";
        } else if (nowDay == 6) {
            return "";
        } else if (nowDay == 7) {
            return "";
        }
        return null;
    }

    /**
     * Appends "000" to turn seconds into millis for formatMillisWithPattern, so "1700000000"
     * becomes "1700000000000". It then adds two spaces and the weekday from
     * getDashedWeekdayFromSeconds for the same instant.
     */
    public static String formatDateWithWeekday(String timestamp, String format) {
        StringBuilder builder = new StringBuilder();
        return builder.append(formatMillisWithPattern(timestamp + "000", format))
                .append("  ").append(getDashedWeekdayFromSeconds(timestamp)).toString();
    }

    /**
     * Same steps as getChineseWeekdayFromSeconds but with the dashed pattern. Both compute the
     * weekday in the default time zone and return null only when the round-trip parse fails.
     */
    public static String getDashedWeekdayFromSeconds(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Long time = Long.valueOf(timestamp);
        time = Integer.parseInt(timestamp) * 1000L;
        String d = simpleDateFormat.format(new Date(time));

        int nowDay;
        try {
            Date parsedDate = simpleDateFormat.parse(d);
            Calendar c = Calendar.getInstance();
            c.setTime(parsedDate);
            nowDay = c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
            nowDay = 0;
        }

        if (nowDay == 1) {
            return "";
        } else if (nowDay == 2) {
            return "";
        } else if (nowDay == 3) {
            return "";
        } else if (nowDay == 4) {
            return "";
        } else if (nowDay == 5) {
            return "";
        } else if (nowDay == 6) {
            return "";
        } else if (nowDay == 7) {
            return "";
        }
        return null;
    }

    public static String getCurrentDateMinutes() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date());
    }

    /**
     * Instance method that takes an already formatted Chinese-unit date rather than seconds. Null
     * or unparseable text throws inside the try, sets nowDay to 0 and returns null.
     */
    public String getChineseWeekdayFromString(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        int nowDay;
        try {
            Date parsedDate = simpleDateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(parsedDate);
            nowDay = c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
            nowDay = 0;
        }

        if (nowDay == 1) {
            return "";
        } else if (nowDay == 2) {
            return "";
        } else if (nowDay == 3) {
            return "";
        } else if (nowDay == 4) {
            return "";
        } else if (nowDay == 5) {
            return "";
        } else if (nowDay == 6) {
            return "";
        } else if (nowDay == 7) {
            return "";
        }
        return null;
    }

    /**
     * Dashed-pattern counterpart of getChineseWeekdayFromString, returning the same null for null
     * or unparseable input.
     */
    public String getDashedWeekdayFromString(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        int nowDay;
        try {
            Date parsedDate = simpleDateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(parsedDate);
            nowDay = c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
            nowDay = 0;
        }

        if (nowDay == 1) {
            return "";
        } else if (nowDay == 2) {
            return "";
        } else if (nowDay == 3) {
            return "";
        } else if (nowDay == 4) {
            return "";
        } else if (nowDay == 5) {
            return "";
        } else if (nowDay == 6) {
            return "";
        } else if (nowDay == 7) {
            return "";
        }
        return null;
    }

    /**
     * Returns null for a null or empty string and for text that does not match the pattern, so
     * callers must null-check. The pattern itself must be valid, or the constructor throws outside
     * the try.
     */
    public static Date parseDate(String time, String format) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param date     比较的日期1
     * @param nextDate 比较的日期2
     * @return 是否同一天
     */
    public static boolean isSameDay(Date date, Date nextDate) {
        // If either argument is null, the two dates do not count as the same day.
        if (date == null || nextDate == null) {
            return false;
        }
        // Year, month and day of month are compared in the default time zone, so two instants a
        // few hours apart can match in one zone and differ in another.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nextDate);
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.setTime(date);
        return (calendar.get(Calendar.YEAR) == nextCalendar.get(Calendar.YEAR)) &&
                (calendar.get(Calendar.MONTH) == nextCalendar.get(Calendar.MONTH)) &&
                (calendar.get(Calendar.DAY_OF_MONTH) == nextCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 将日期字符转化成毫秒
     *
     * @param format 日期格式
     * @param time   按 format 格式的日期字符
     */
    public static long parseToMillis(String format, String time) {
        // Empty input and a parse failure both return 0, which callers cannot tell apart from the
        // epoch itself.
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        long millis = 0;
        try {
            date = dateFormat.parse(time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 格式化毫秒
     *
     * @param format yyyy-MM-dd hh:mm:ss 格式的字符
     * @param millis DateTime 毫秒
     */
    public static String formatMillis(String format, long millis) {
        // Formats epoch millis in the default time zone. In SimpleDateFormat, the hh in the
        // documented example means the 12-hour clock, while HH means the 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(millis));
    }

    /**
     * 获取当前时间到指定日期的总共的小时数
     */
    public static long getHoursUntil(String format, String time) {
        // Splits the gap between the parsed time and now into whole days and hours and returns
        // days * 24 + hours, dropping leftover minutes. For example, 50 h 30 min ahead gives days
        // 2, a remainder of 2 h 30 min, hours 2, and a result of 50. A past time gives a negative
        // count because long division truncates toward zero. A parse failure returns 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        try {
            date = dateFormat.parse(time);
            long timeDiff = date.getTime() - System.currentTimeMillis();
            long msInDays = 1000 * 24 * 60 * 60;
            days = timeDiff / msInDays;
            timeDiff -= days * msInDays;
            long msInHours = 1000 * 60 * 60;
            hours = timeDiff / msInHours;
            timeDiff -= hours * msInHours;
            long msInMinutes = 1000 * 60;
            minutes = timeDiff / msInMinutes;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days * 24 + hours;
    }
}
