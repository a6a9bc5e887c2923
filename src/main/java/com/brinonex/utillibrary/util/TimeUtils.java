package com.brinonex.utillibrary.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers over SimpleDateFormat. Patterns are SimpleDateFormat patterns; the default one is
 * "yyyy-MM-dd HH:mm:ss".
 */
public final class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_PATTERN_2 = "yyyy-MM-dd HH:mm";

    private TimeUtils() {
    }

    /**
     * A new format each call: SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * "yyyy-MM-dd HH:mm", the short form shown for report times.
     */
    public static DateFormat getDefaultFormat2() {
        return getSafeDateFormat(DEFAULT_PATTERN_2);
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static String getNowString() {
        return millis2String(getNowMills(), getSafeDateFormat(DEFAULT_PATTERN));
    }

    public static String getNowString(DateFormat format) {
        return millis2String(getNowMills(), format);
    }

    public static String millis2String(long millis) {
        return millis2String(millis, getSafeDateFormat(DEFAULT_PATTERN));
    }

    public static String millis2String(long millis, String pattern) {
        return millis2String(millis, getSafeDateFormat(pattern));
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * -1 when the text does not match the pattern.
     */
    public static long string2Millis(String time, String pattern) {
        try {
            return getSafeDateFormat(pattern).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * null when the text does not match the pattern.
     */
    public static Date string2Date(String time, String pattern) {
        try {
            return getSafeDateFormat(pattern).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String date2String(Date date, String pattern) {
        return getSafeDateFormat(pattern).format(date);
    }

    /**
     * The date timeSpan units after (or before, when negative) date; unit is in milliseconds, for
     * example 86400000 for days.
     */
    public static Date getDate(Date date, int timeSpan, int unit) {
        return new Date(date.getTime() + (long) timeSpan * unit);
    }

    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * The weekday in Chinese, e.g. "周一".
     */
    public static String getChineseWeek(Date date) {
        return new SimpleDateFormat("E", Locale.CHINA).format(date);
    }

    /**
     * How long ago millis was, as shown in message lists: "刚刚" within a minute, "N分钟前",
     * "N小时前" within a day, "昨天" for yesterday, "MM-dd" this year and "yyyy-MM-dd" before.
     */
    public static String getTimeSpan(long millis) {
        long now = getNowMills();
        long span = now - millis;
        if (span < 60_000L) return "刚刚";
        if (span < 3_600_000L) return span / 60_000L + "分钟前";
        if (span < 86_400_000L) return span / 3_600_000L + "小时前";
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long yesterdayStart = today.getTimeInMillis() - 86_400_000L;
        if (millis >= yesterdayStart) return "昨天";
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return millis2String(millis, "MM-dd");
        }
        return millis2String(millis, "yyyy-MM-dd");
    }

    /**
     * A duration in the largest units first, at most precision units, e.g. 93784000 ms with
     * precision 5 gives "1天2小时3分钟4秒"; zero units are left out.
     */
    public static String millis2FitTimeSpan(long millis, int precision) {
        if (precision <= 0) return "";
        if (millis == 0) return "0毫秒";
        String[] units = {"天", "小时", "分钟", "秒", "毫秒"};
        long[] sizes = {86_400_000L, 3_600_000L, 60_000L, 1000L, 1L};
        StringBuilder sb = new StringBuilder();
        if (millis < 0) {
            sb.append('-');
            millis = -millis;
        }
        int count = Math.min(precision, units.length);
        for (int i = 0; i < count; i++) {
            if (millis >= sizes[i]) {
                long n = millis / sizes[i];
                millis -= n * sizes[i];
                sb.append(n).append(units[i]);
            }
        }
        return sb.toString();
    }
}
