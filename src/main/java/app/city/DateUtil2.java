/*
 * Formats millisecond times and day offsets as strings, mostly in the month-day pattern "MM月dd日".
 * TODAY, TOMORROW and DAY_AFTER_TOMORROW are computed when the class loads. getDayLabel and dateOf
 * recompute them before formatting, so after midnight they stay stale until one of those two runs.
 * Every call builds its own SimpleDateFormat and Calendar, which use the device's default time
 * zone and locale.
 */
package app.city;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil2 {
    public static String dateFormatA;
    public static String dateFormatB;
    public static String dateFormatC;
    public static String dateFormatD;

    // 今天、明天、后天的日期（"MM月dd日"）
    public static String TODAY = formatDateOffset(0);
    public static String TOMORROW = formatDateOffset(1);
    public static String DAY_AFTER_TOMORROW = formatDateOffset(2);

    // 出行计划页显示的四天（TravelView 写入）
    public static String curDate;
    public static String nextDate;
    public static String nextNextDate;
    public static String nextNextNextDate;

    public DateUtil2() {
    }

    /** The date of the time as "MM月dd日"; compared with TODAY, TOMORROW and DAY_AFTER_TOMORROW. */
    public static String getDayLabel(long time) {
        // Refreshing first means a caller that compares the result with TODAY or TOMORROW compares
        // it against the current day.
        refreshDays();
        return formatDate(time);
    }

    /**
     * Same steps as getDayLabel: refresh the day labels, then format the time.
     */
    public static String dateOf(long time) {
        refreshDays();
        return formatDate(time);
    }

    private static void refreshDays() {
        TODAY = formatDateOffset(0);
        TOMORROW = formatDateOffset(1);
        DAY_AFTER_TOMORROW = formatDateOffset(2);
    }

    public static String dateAfterDays(int days) {
        return formatDateOffset(days);
    }

    public static String format(long time) {
        return formatDateWithPattern(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String format(long time, String pattern) {
        return formatDateWithPattern(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return formatDateWithPattern(time, pattern);
    }

    /**
     * The offset is counted from the current day. 0 gives today and negative values count back.
     */
    public static String formatDateOffset(int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return sdf.format(calendar.getTime());
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(new Date(time));
    }

    public static String formatDateWithPattern(long time, String pattern) {
        // The pattern uses SimpleDateFormat syntax. An invalid pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }
}
