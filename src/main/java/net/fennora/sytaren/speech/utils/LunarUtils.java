package net.fennora.sytaren.speech.utils;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

/**
 * Chinese (lunar) calendar dates for the spoken time answers.
 */
public class LunarUtils {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * The lunar date of a Gregorian date, e.g. 2024-02-10 gives "农历正月初一".
     *
     * @param month 1 to 12
     */
    public String getTranslateLunarString(int year, int month, int day) {
        // GregorianCalendar months are 0-based.
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(gregorian.getTimeInMillis());
        // ChineseCalendar.MONTH is 0-based, so it indexes MONTHS directly. A leap month has the
        // same MONTH as the month before it and is told apart only by IS_LEAP_MONTH.
        int lunarMonth = lunar.get(ChineseCalendar.MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        return "农历" + (leap ? "闰" : "") + MONTHS[lunarMonth] + "月" + dayName(lunarDay);
    }

    /**
     * day is 1 to 30. The tens are written apart because day % 10 - 1 would be -1 for them. For
     * example, 3 gives 初三, 15 gives 十五 and 21 gives 廿一.
     */
    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
