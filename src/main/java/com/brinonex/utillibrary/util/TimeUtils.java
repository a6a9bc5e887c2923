package com.brinonex.utillibrary.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers (UtilCode does the work). Patterns are SimpleDateFormat patterns; the default one is
 * "yyyy-MM-dd HH:mm:ss".
 */
public final class TimeUtils {

    private static final String DEFAULT_PATTERN_2 = "yyyy-MM-dd HH:mm";

    private TimeUtils() {
    }

    /**
     * A format of the pattern, one per thread: SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        // Formats are cached per thread and pattern, so the returned object must not be handed to
        // another thread.
        return com.blankj.utilcode.util.TimeUtils.getSafeDateFormat(pattern);
    }

    /**
     * "yyyy-MM-dd HH:mm", the short form shown for report times.
     */
    public static DateFormat getDefaultFormat2() {
        return getSafeDateFormat(DEFAULT_PATTERN_2);
    }

    public static long getNowMills() {
        return com.blankj.utilcode.util.TimeUtils.getNowMills();
    }

    public static Date getNowDate() {
        return com.blankj.utilcode.util.TimeUtils.getNowDate();
    }

    public static String getNowString() {
        return com.blankj.utilcode.util.TimeUtils.getNowString();
    }

    public static String getNowString(DateFormat format) {
        return com.blankj.utilcode.util.TimeUtils.getNowString(format);
    }

    public static String millis2String(long millis) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis);
    }

    public static String millis2String(long millis, String pattern) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis, pattern);
    }

    public static String millis2String(long millis, DateFormat format) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis, format);
    }

    /**
     * -1 when the text does not match the pattern.
     */
    public static long string2Millis(String time, String pattern) {
        return com.blankj.utilcode.util.TimeUtils.string2Millis(time, pattern);
    }

    /**
     * null when the text does not match the pattern.
     */
    public static Date string2Date(String time, String pattern) {
        return com.blankj.utilcode.util.TimeUtils.string2Date(time, pattern);
    }

    public static String date2String(Date date, String pattern) {
        return com.blankj.utilcode.util.TimeUtils.date2String(date, pattern);
    }

    /**
     * The date timeSpan units after (or before, when negative) date; unit is in milliseconds, for
     * example 86400000 for days.
     */
    public static Date getDate(Date date, int timeSpan, int unit) {
        return com.blankj.utilcode.util.TimeUtils.getDate(date, timeSpan, unit);
    }

    public static boolean isToday(Date date) {
        return com.blankj.utilcode.util.TimeUtils.isToday(date);
    }

    public static boolean isLeapYear(int year) {
        return com.blankj.utilcode.util.TimeUtils.isLeapYear(year);
    }

    /**
     * The weekday in Chinese, e.g. "周一".
     */
    public static String getChineseWeek(Date date) {
        return com.blankj.utilcode.util.TimeUtils.getChineseWeek(date);
    }

    /**
     * How long ago millis was, as shown in message lists: "刚刚" within a minute, "N分钟前",
     * "N小时前" within a day, "昨天" for yesterday, "MM-dd" this year and "yyyy-MM-dd" before.
     */
    public static String getTimeSpan(long millis) {
        long now = getNowMills();
        long span = now - millis;
        // A time in the future gives a negative span and also shows "刚刚".
        if (span < 60_000L) return "刚刚";
        // Integer division truncates, e.g. 119 s gives "1分钟前".
        if (span < 3_600_000L) return span / 60_000L + "分钟前";
        if (span < 86_400_000L) return span / 3_600_000L + "小时前";
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Midnight today minus 24 h. Anything older than 24 h that still falls on yesterday's date
        // shows "昨天". For example, at 09:00 a time of yesterday 08:00 gives "昨天", but yesterday
        // 10:00 gives "23小时前".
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
        return com.blankj.utilcode.util.ConvertUtils.millis2FitTimeSpan(millis, precision);
    }
}
