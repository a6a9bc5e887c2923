/*
 * Answers spoken time and date questions by matching the raw recognized text against a fixed
 * series of regular expressions, then building a spoken reply from the recognizer's timestamp.
 * process tries the clock pattern first, then the Gregorian date patterns for today, yesterday,
 * the day before, tomorrow and the day after, and last the lunar pattern, whose captured prefix
 * picks the day offset. The date helpers shift the timestamp by whole days, format it and append a
 * weekday name from getWeekdayName. The reply is returned in a SlaverTimeResult whose isExit
 * returns true.
 */
package net.fennora.sytaren.speech.slaver;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.LunarUtils;

public class SlaverTime extends VoiceSlaver {
    /**
     * The patterns are compiled once. Every group in the clock and Gregorian date patterns is
     * optional, so each of them also matches the empty string, and process depends on the order in
     * which it tries them.
     */
    private static final Pattern timePattern;
    private static final Pattern todayDatePattern;
    private static final Pattern yesterdayDatePattern;
    private static final Pattern dayBeforeYesterdayDatePattern;
    private static final Pattern tomorrowDatePattern;
    private static final Pattern dayAfterTomorrowDatePattern;
    private static final Pattern lunarDatePattern;

    private static final Pattern todayWordPattern;
    private static final Pattern yesterdayWordPattern;
    private static final Pattern dayBeforeYesterdayWordPattern;
    private static final Pattern tomorrowWordPattern;
    private static final Pattern dayAfterTomorrowWordPattern;

    static {
        timePattern = Pattern.compile("(现在|当前|目前)?(时间)?是?(几点|啥时候|多少)?([了啦啊])?");
        todayDatePattern = Pattern.compile("(今天|当前|目前|今日)?(日期)?是?(啥|什么)?(日子)?((几月)?)(多少|几)?号?(星期几|周几)?([了啦啊])?");
        yesterdayDatePattern = Pattern.compile("(昨天|昨日)?(日期)?是?(啥|什么)?(日子)?(多少|几)?号?(星期几|周几)?([了啦啊])?");
        dayBeforeYesterdayDatePattern = Pattern.compile("(前天|前日)?(日期)?是?(啥|什么)?(日子)?(多少|几)?号?(星期几|周几)?([了啦啊])?");

        tomorrowDatePattern = Pattern.compile("(明天|明日)?(日期)?是?(啥|什么)?(日子)?(多少|几)?号?(星期几|周几)?([了啦啊])?");
        dayAfterTomorrowDatePattern = Pattern.compile("(后天|后日)?(日期)?是?(啥|什么)?(日子)?(多少|几)?号?(星期几|周几)?([了啦啊])?");

        // Group 1 captures everything before 农历 or 阴历; process uses this prefix to choose the day
        // offset.
        lunarDatePattern = Pattern.compile("(.*)?(?:[农阴])历(?:啥|什么)?(?:日子)?(?:多少|几)?号?(?:[了啦啊])?");

        // The word patterns are only used with matches() on the lunar prefix, so the prefix must
        // be exactly one of these words.
        todayWordPattern = Pattern.compile("今天|当前|目前|今日");
        yesterdayWordPattern = Pattern.compile("昨天|昨日");
        dayBeforeYesterdayWordPattern = Pattern.compile("前天|前日");
        tomorrowWordPattern = Pattern.compile("明天|明日");
        dayAfterTomorrowWordPattern = Pattern.compile("后天|后日");
    }

    /**
     * Parses the timestamp, falling back to the current time, then shifts it by diffDays spans of
     * 24 hours, reformats it and splits off the month and day fields. The two-digit fields keep
     * their leading zeros, so month 3, day 7 gives 03月07日, followed by a comma and the weekday
     * name.
     */
    private String formatDateWithWeekday(String time, int diffDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ndate;
        try {
            ndate = format.parse(time);
        } catch (ParseException e) {
            ndate = new Date(System.currentTimeMillis());
        }

        long base = ndate.getTime();
        // For diffDays of -1 this is -86,400,000 ms; for 2 it is 172,800,000 ms.
        long delay = diffDays * 86400 * 1000L;
        ndate = new Date(base + delay);
        time = format.format(ndate);
        String timeArray[] = time.split(" ")[0].split("-");
        return timeArray[1] + "月" + timeArray[2] + "日," + getWeekdayName(ndate);
    }

    /**
     * Applies the same day shift as formatDateWithWeekday, then passes the shifted year, month and
     * day as integers to LunarUtils.getTranslateLunarString and appends the weekday name after a
     * comma.
     */
    private String formatLunarDateWithWeekday(String time, int diffDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ndate;
        try {
            ndate = format.parse(time);
        } catch (ParseException e) {
            ndate = new Date(System.currentTimeMillis());
        }

        long base = ndate.getTime();
        long delay = diffDays * 86400 * 1000L;
        ndate = new Date(base + delay);
        time = format.format(ndate);

        LunarUtils lunarUtils = new LunarUtils();
        String timeArray[] = time.split(" ")[0].split("-");
        int y = Integer.parseInt(timeArray[0]);
        int m = Integer.parseInt(timeArray[1]);
        int d = Integer.parseInt(timeArray[2]);
        return lunarUtils.getTranslateLunarString(y, m, d) + "," + getWeekdayName(ndate);
    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }

    @Override
    public ProcessResult process(SRData srData, boolean firstProcess) {
        SlaverTimeResult processResult = new SlaverTimeResult();
        processResult.resultCode = ProcessResultCode.None;
        String rawText = srData.getRawText();
        // Because every group in timePattern is optional, empty raw text is answered as a clock
        // query.
        if (timePattern.matcher(rawText).matches()) {
            processResult.resultCode = ProcessResultCode.Succeed;
            // 现在时间xxxxxx
            StringBuilder sb = new StringBuilder("现在时间");

            String time = srData.getBiz_result().getTime_stamp();

            // Parses the timestamp with hh:mm and uses the current time when it is null, empty or
            // unparsable. The reply is reformatted as hh:mm with the morning or afternoon word
            // chosen by AM_PM in front, so a time of 14:05 becomes 下午02:05.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");
            Date date;
            try {
                if (time == null || time.length() == 0) {
                    date = new Date(System.currentTimeMillis());
                } else {
                    date = format.parse(time);
                }
            } catch (ParseException e) {
                date = new Date(System.currentTimeMillis());
            }
            format = new SimpleDateFormat("hh:mm");
            time = format.format(date);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            time = (c.get(Calendar.AM_PM) == 0 ? "上午" : "下午") + time;
            sb.append(time);
            processResult.tts = sb.toString();

        } else if (todayDatePattern.matcher(rawText).matches()) {
            processResult.resultCode = ProcessResultCode.Succeed;
            processResult.tts = "今天" + formatDateWithWeekday(srData.getBiz_result().getTime_stamp(), 0);
        } else if (yesterdayDatePattern.matcher(rawText).matches()) {
            processResult.resultCode = ProcessResultCode.Succeed;
            processResult.tts = "昨天" + formatDateWithWeekday(srData.getBiz_result().getTime_stamp(), -1);
        } else if (dayBeforeYesterdayDatePattern.matcher(rawText).matches()) {
            processResult.resultCode = ProcessResultCode.Succeed;
            processResult.tts = "前天" + formatDateWithWeekday(srData.getBiz_result().getTime_stamp(), -2);
        } else if (tomorrowDatePattern.matcher(rawText).matches()) {
            processResult.resultCode = ProcessResultCode.Succeed;
            processResult.tts = "明天" + formatDateWithWeekday(srData.getBiz_result().getTime_stamp(), 1);
        } else if (dayAfterTomorrowDatePattern.matcher(rawText).matches()) {
            processResult.resultCode = ProcessResultCode.Succeed;
            processResult.tts = "后天" + formatDateWithWeekday(srData.getBiz_result().getTime_stamp(), 2);
        } else {
            // Reached only when neither the clock pattern nor any Gregorian date pattern matched.
            Matcher matcher = lunarDatePattern.matcher(rawText);
            if (matcher.matches()) {
                String prefix = matcher.group(1);
                // An empty prefix or a today word gives today's lunar date. Any other prefix must
                // exactly match one of the four offset words, or the result code stays None. For
                // 明天农历几号 the prefix 明天 selects an offset of 1.
                if (!TextUtils.isEmpty(prefix) && !todayWordPattern.matcher(prefix).matches()) {
                    if (yesterdayWordPattern.matcher(prefix).matches()) {
                        processResult.resultCode = ProcessResultCode.Succeed;
                        processResult.tts = "昨天农历" + formatLunarDateWithWeekday(srData.getBiz_result().getTime_stamp(), -1);
                    } else if (dayBeforeYesterdayWordPattern.matcher(prefix).matches()) {
                        processResult.resultCode = ProcessResultCode.Succeed;
                        processResult.tts = "前天农历" + formatLunarDateWithWeekday(srData.getBiz_result().getTime_stamp(), -2);
                    } else if (tomorrowWordPattern.matcher(prefix).matches()) {
                        processResult.resultCode = ProcessResultCode.Succeed;
                        processResult.tts = "明天农历" + formatLunarDateWithWeekday(srData.getBiz_result().getTime_stamp(), 1);
                    } else if (dayAfterTomorrowWordPattern.matcher(prefix).matches()) {
                        processResult.resultCode = ProcessResultCode.Succeed;
                        processResult.tts = "后天农历" + formatLunarDateWithWeekday(srData.getBiz_result().getTime_stamp(), 2);
                    }
                } else {
                    processResult.resultCode = ProcessResultCode.Succeed;
                    processResult.tts = "今天农历" + formatLunarDateWithWeekday(srData.getBiz_result().getTime_stamp(), 0);
                }
            }
        }
        return processResult;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK 1 (Sunday) through 7 (Saturday) to the Chinese weekday names, and
     * returns an empty string for any other value.
     */
    private String getWeekdayName(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case 1:
                return "星期日";
            case 2:
                return "星期一";

            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";

            case 6:
                return "星期五";
            case 7:
                return "星期六";

        }
        return "";
    }

    @Override
    public String getStatFriendlyName() {
        return "时间查询";
    }

    /**
     * Carries only the reply text and result code. getObject returns null and isExit always
     * returns true, unlike SlaverStockResult, which does not override isExit.
     */
    static public class SlaverTimeResult extends ProcessResult {
        private ProcessResultCode resultCode;
        private String tts;

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        @Override
        public Object getObject() {
            return null;
        }

        @Override
        public boolean isExit() {
            return true;
        }
    }
}
