package app.city;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil2 {
    public static String dateFormatA;
    public static String dateFormatB;
    public static String dateFormatC;
    public static String dateFormatD;

    public DateUtil2() {
    }

    /**
     * Shifts today's date by the given number of days, which may be negative, and formats the
     * result as month and day in the local time zone.
     */
    public static String formatDateOffset(int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Calendar calendar = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH, and add rolls over month and year boundaries.
        calendar.add(5, day);
        return sdf.format(calendar.getTime());
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(new Date(time));
    }

    /**
     * A new formatter is built on every call because SimpleDateFormat is not thread-safe; an
     * invalid pattern throws IllegalArgumentException.
     */
    public static String formatDateWithPattern(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }
}
