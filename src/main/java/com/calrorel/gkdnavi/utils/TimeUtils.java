/*
 * Formats times for display. A parsed date becomes a localized "N units ago" string, and a count
 * of seconds becomes zero-padded time text. The relative form compares calendar fields of the
 * parsed time and the current time from year down to minute. It stops at the first field where the
 * current value is larger, and the unit suffixes come from the app's string resources.
 */
package com.calrorel.gkdnavi.utils;

import android.content.Context;

import com.calrorel.camera.PathUtil;
import com.garsavex.resource.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * @param context    上下文
     * @param strPattern 格式
     * @param strDate    日期字符串
     * @return 由xxx前组成的字符串,解析失败返回空字符串
     */
    public static String getTimeStr(Context context, String strPattern, String strDate) {
        // Uses the default locale; a null or invalid pattern throws here, outside the try block,
        // and only ParseException is caught below.
        DateFormat pattern = new SimpleDateFormat(strPattern);
        String strResult = "";
        try {
            Date parse = pattern.parse(strDate);
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);

            // Calendar months are zero-based, but only differences between them are used, so
            // results are unaffected.
            int oldYear = calendar.get(Calendar.YEAR);
            int oldMonth = calendar.get(Calendar.MONTH);
            int oldDay = calendar.get(Calendar.DAY_OF_MONTH);
            int oldHour = calendar.get(Calendar.HOUR_OF_DAY);
            int oldMinute = calendar.get(Calendar.MINUTE);

            calendar.setTime(date);
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = calendar.get(Calendar.MINUTE);

            if (nowYear > oldYear) {
                // Across a year boundary, old month 10 and current month 1 give 12 - 10 + 1 = 3
                // months. A gap of more than one year falls back to whole years.
                int i = 12 - oldMonth + nowMonth;
                if (i <= 12 && nowYear - oldYear == 1) {
                    strResult = String.format("%d%s", i, context.getResources().getString(R.string.month_ago));
                } else {
                    strResult = String.format("%d%s", nowYear - oldYear, context.getResources().getString(R.string.year_ago));
                }
            } else {
                if (nowMonth > oldMonth) {
                    // Treats every month as 31 days: old day 28 and current day 5 of the next
                    // month give 31 - 28 + 5 = 8 days.
                    int i = 31 - oldDay + nowDay;
                    if (i < 31 && nowMonth - oldMonth == 1) {//判断是否小于一个月
                        strResult = String.format("%d%s", i, context.getResources().getString(R.string.day_ago));
                    } else {
                        strResult = String.format("%d%s", nowMonth - oldMonth, context.getResources().getString(R.string.month_ago));
                    }
                } else {
                    if (nowDay > oldDay) {
                        strResult = String.format("%d%s", nowDay - oldDay, context.getResources().getString(R.string.day_ago));
                    } else {
                        // Reached only when year, month and day are all not larger now.
                        if (nowHour > oldHour) {
                            strResult = String.format("%d%s", nowHour - oldHour, context.getResources().getString(R.string.hour_ago));
                        } else {
                            if (nowMinute > oldMinute) {
                                strResult = String.format("%d%s", nowMinute - oldMinute, context.getResources().getString(R.string.minute_ago));
                            } else {
                                // Used when none of the compared fields is larger now, such as a
                                // time within the current minute.
                                strResult = context.getResources().getString(R.string.default_ago);
                            }
                        }

                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Still empty if parsing failed.
        return strResult;
    }

    /**
     * 总秒数换算为"时:分:秒"格式
     * @param allSecond 总秒数
     * @return "时:分:秒"格式的字符串
     */
    public static String secondsToHours(int allSecond) {
        // For 3725 seconds the hour is 3725 / 3600 = 1, the minute is 125 / 60 = 2 and the second
        // is 5. Each part below 10 gets a leading zero, and hours of 10 or more are written in
        // full.
        Integer hour = allSecond / 3600;
        Integer minute = (allSecond % 3600) / 60;
        Integer second = allSecond % 60;
        String strResult = "";
        // Each part and a ":" go through PathUtil.join, and its result becomes the prefix for the
        // next part.
        if (hour < 10) {
            strResult = PathUtil.join("0" + hour.toString(), ":");
        } else {
            strResult = PathUtil.join(hour.toString(), ":");
        }
        if (minute < 10) {
            strResult = PathUtil.join(strResult + "0" + minute.toString(), ":");
        } else {
            strResult = PathUtil.join(strResult + minute.toString(), ":");
        }
        if (second < 10)  {
            strResult = strResult + "0" + second.toString();
        } else {
            strResult = strResult + second.toString();
        }
        return strResult;
    }

    /**
     * 总秒数换算为"分:秒"格式
     * @param allSecond 总秒数
     * @return "分:秒"格式的字符串
     */
    public static String secondsToMinutes(int allSecond){
        // Whole hours are removed by the modulo, so 3725 seconds gives 125 / 60 = 2 and 5,
        // formatted as "02:05".
        Integer minute = (allSecond % 3600) / 60;
        Integer second = allSecond % 60;
        String strResult = "";
        strResult = String.format(Locale.CHINESE, "%02d:%02d", minute, second);
        return strResult;
    }
}
