/*
 * Converts between epoch milliseconds, Calendar values and date-time strings in the device's
 * default time zone and locale, and builds relative and range labels for display. Day comparison
 * goes through toDay, which shifts an instant by the zone offset before dividing by MILLIS_IN_DAY;
 * isSameDayOfMillis and isAfter build on it. Every string helper creates its own SimpleDateFormat,
 * so no formatter state is shared between calls. Parsers signal failure with 0, -1, null or false
 * depending on the method, while empty input yields 0 or an empty string.
 */
package net.fennora.sytaren.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * MILLIS_IN_DAY is computed as a long (1000L) and equals 86,400,000.
     */
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;
    /**
     * ONE_HOUR is 3,600,000 ms and ONE_DAY is 86,400,000 ms; only getPartyItemDisplayTime reads
     * them.
     */
    private static long ONE_HOUR = 60 * 60 * 1000;
    private static long ONE_DAY = 24 * ONE_HOUR;
    static String TAG = "TimeUtils";

    /**
     * Argument order does not matter, because the span check is symmetric and toDay is applied to
     * both values.
     */
    public static boolean isSameDayOfMillis(long now, long old) {
        long span = now - old;
        // 如果时间间隔大于等于1天则一定不是同一天
        if (span >= MILLIS_IN_DAY || span <= -MILLIS_IN_DAY) {
            return false;
        }
        // 时间间隔在一天以内可能是跨天的两个时间，如23:00与1:00，所以时间取模后比较
        // 不能通过比较时间戳，因为时区不同、夏时制等可能会导致一天有不同的毫秒数
        return toDay(now) == toDay(old);
    }

    /**
     * 判断otherTime是否在数据库保存时间之后
     *
     * @param timeInDb 数据库保存的时间戳
     * @param otherTime 待判断的时间戳
     * @return true表示otherTime大于保存在数据库中的时间（也就是更新的时间）
     */
    public static boolean isAfter(long timeInDb, long otherTime) {
        // True only when otherTime falls on a later local day. A later time on the same day
        // returns false, e.g. 08:00 stored and 20:00 given on the same day.
        return !isSameDayOfMillis(timeInDb, otherTime) && otherTime > timeInDb;
    }

    /**
     * 一天是24 * 3600 * 1000毫秒
     * 同一个时刻，不同的时区之间相差的时区偏移值也是固定的，如北京(+8区)和伦敦(GMT+0)相差8小时
     */
    public static long toDay(long millis) {
        // The offset is looked up for this instant, so daylight-saving changes are taken into
        // account. Example at UTC+8: 16:00 UTC is local midnight of the next day, so adding
        // 28,800,000 ms raises the quotient by one.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * Both timestamps must be positive, otherwise the result is null. Calendar months are 0-based,
     * hence the +1. Minutes under 10 get a leading zero but hours do not, so a 9:05 start prints
     * as "9:05". The same Calendar is reused by resetting its time to end.
     */
    public static String getFormatActivityTime(long start, long end) {
        if (start > 0 && end > 0) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(start);
            int sMonth = calendar.get(Calendar.MONTH) + 1;
            int sDay = calendar.get(Calendar.DAY_OF_MONTH);

            int sHour = calendar.get(Calendar.HOUR_OF_DAY);
            int sMinute = calendar.get(Calendar.MINUTE);

            calendar.setTimeInMillis(end);
            int eMonth = calendar.get(Calendar.MONTH) + 1;
            int eDay = calendar.get(Calendar.DAY_OF_MONTH);
            int eHour = calendar.get(Calendar.HOUR_OF_DAY);
            int eMinute = calendar.get(Calendar.MINUTE);
            return String.format("%s月%s日 %s:%s - %s月%s日 %s:%s", sMonth, sDay, sHour, sMinute < 10 ? "0" + sMinute : sMinute,
                    eMonth, eDay, eHour, eMinute < 10 ? "0" + eMinute : eMinute);

        } else {
            return null;
        }
    }

    public static String getPartyItemDisplayTime(long addTime){
        if(addTime > 0){
            // Durations up to and including one hour, and future addTime values that make the
            // duration negative, get the just-now label.
            long duration =  System.currentTimeMillis() - addTime;
            if(duration <= ONE_HOUR){
                return "刚刚";
            }else if(duration < ONE_DAY){
                // Integer division floors, so 90 minutes gives 1 hour, and in the branch below 25
                // hours gives 1 day.
                int hours = (int) (duration / ONE_HOUR);
                return String.format("%s小时前", hours);
            }else{
                int day = (int) (duration / ONE_DAY);
                return String.format("%s天前", day);
            }
        }else{
            // Zero or negative addTime yields an empty string rather than null.
            return "";
        }
    }
    public static String formatTime(long time) {
        // 0 is treated as unset and printed as "0" instead of the epoch; other values are
        // formatted in the default zone.
        if (time == 0) {
            return "0";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    public static String formatTimeStamp(long time) {
        if (time == 0) {
            return "0";
        }
        // zzz appends the short name of the default zone after the milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.zzz");
        return format.format(new Date(time));
    }

    public static long formatStringTime(String time) {
        // Returns 0 both for null or empty input and when parsing fails, so callers cannot tell
        // either case from the epoch.
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = 0L;
        try {
            start = format.parse(time).getTime();
        } catch (ParseException e) {
        L.e(TAG, e);
        }
        return start;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     * yyyy-MM-dd
     */
    public static String dateFormatConversion(String stringDate) {
        // Empty input gives "", while an unparsable string gives null, so callers must handle
        // both. The input must match the full date-time pattern; the output keeps only the date
        // part.
        if (TextUtils.isEmpty(stringDate)) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = format.parse(stringDate);
            return format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     * yyyy/MM/dd
     */
    public static String dateFormatConversion_2(String stringDate) {
        // Same contract as dateFormatConversion, but the date is printed with slashes.
        if (TextUtils.isEmpty(stringDate)) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date date = format.parse(stringDate);
            return format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     * HH:mm
     */
    public static String dateFormatReserveTime(String stringDate) {
        // Same contract as dateFormatConversion, but only hour and minute are kept, in 24-hour
        // form.
        if (TextUtils.isEmpty(stringDate)) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date date = format.parse(stringDate);
            return format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves back by calendar days and keeps the current time of day, so a negative argument moves
     * forward instead.
     */
    public static String getBeforeDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        Date d = calendar.getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }


    /**
     * 获取yyyy-MM-dd格式的当天日期
     *
     * @return 当天日期
     */
    public static String getToday() {
        // SimpleDateFormat accepts the long from currentTimeMillis because format takes it as a
        // Number.
        return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
    }

    /**
     * 检测给出的日期是否是当天
     *
     * @param dateString 日期
     * @return 是否是今天
     */
    public static boolean isToday(String dateString) {
        // Both dates are formatted with the same pattern and zone, so only the day part is
        // compared. An unparsable string leaves lastSendDate null and yields false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date lastSendDate = null;
        try {
            lastSendDate = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date today = new Date();
        return lastSendDate != null && sdf.format(today).equals(sdf.format(lastSendDate));
    }

    /**
     * data转时间戳
     */
    public static long dataToStamp(String data) {
        // The initial Date is either replaced by the parsed value or discarded on failure. The
        // result is local midnight of the parsed day, or -1 when parsing fails.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            date = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return date.getTime();
    }

    /**
     * 获取之前一天
     */
    public static String getBeforeDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /*获得昨天的Calendar*/
    public static Calendar getBeforeDayCal() {
        // Each call returns a fresh Calendar set to this moment minus one day, so callers may
        // change it freely.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    /*获得今天的Calendar*/
    public static Calendar getToDayCal() {
        Calendar calendar = Calendar.getInstance();
        // Adding zero days leaves the Calendar at the current moment.
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        return calendar;
    }



    /**
     * Local midnight at the start of today, in milliseconds.
     */
    public static long getTimesMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTimesNight() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls over to midnight at the start of
        // tomorrow. Together with getTimesMorning this gives today's half-open range.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Date wrapper around getTimesMorning; getTodayNightDate below does the same for
     * getTimesNight.
     */
    public static Date getTodayMorningDate() {
        long times = getTimesMorning();
        return new Date(times);
    }

    public static Date getTodayNightDate() {
        long times = getTimesNight();
        return new Date(times);
    }

    /**
     * Formats to minute precision in the default zone. Unlike formatTime, 0 is printed as the
     * epoch.
     */
    public static String formatDateTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(timeStamp));
    }
}
