package com.example.mylibrary.base.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display texts for the recorder's file list: file sizes (bytes) and creation times. The device
 * gives times in seconds since the epoch (createtime as a number, createtimestr as its text).
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    /** e.g. 532 -> "532B", 2048 -> "2.0KB", 15728640 -> "15.0MB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }

    /** The time of day ("HH:mm:ss") of a creation time given as seconds text; other text is shown as it is. */
    public static String formatTime(String createtimestr) {
        if (createtimestr == null || createtimestr.isEmpty()) {
            return "";
        }
        try {
            long seconds = Long.parseLong(createtimestr.trim());
            return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
            return createtimestr;
        }
    }

    /** The time of day ("HH:mm:ss") of a creation time in seconds, built with a Calendar. */
    public static String formatTimestampToTimeWithCalendar(long createtime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createtime * 1000L);
        return String.format(Locale.US, "%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
}
