package com.example.mylibrary.base.base.utils;

import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.api.GroupedItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups the recorder's files by day for the file screen: newest day first, newest file first
 * within a day. Creation times are seconds since the epoch.
 */
public final class DataUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private DataUtils() {
    }

    /** Creation time in seconds: createtime, or createtimestr when createtime is missing. */
    private static long seconds(GetfilelistApi.Bean.Files file) {
        if (file.getCreatetime() > 0) {
            return file.getCreatetime();
        }
        try {
            return file.getCreatetimestr() == null ? 0 : Long.parseLong(file.getCreatetimestr().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final Comparator<GetfilelistApi.Bean.Files> NEWEST_FIRST =
            (a, b) -> Long.compare(seconds(b), seconds(a));

    /** A new list of the files, newest first. */
    public static ArrayList<GetfilelistApi.Bean.Files> sortByTimestamp(List<GetfilelistApi.Bean.Files> files) {
        ArrayList<GetfilelistApi.Bean.Files> sorted = new ArrayList<>();
        if (files != null) {
            sorted.addAll(files);
        }
        sorted.sort(NEWEST_FIRST);
        return sorted;
    }

    /** One group per day ("yyyy-MM-dd"), newest day first. */
    public static List<GroupedItem> groupItemsByDate(List<GetfilelistApi.Bean.Files> files) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        Map<String, List<GetfilelistApi.Bean.Files>> days = new LinkedHashMap<>();
        for (GetfilelistApi.Bean.Files file : sortByTimestamp(files)) {
            String day = format.format(new Date(seconds(file) * 1000L));
            List<GetfilelistApi.Bean.Files> list = days.get(day);
            if (list == null) {
                list = new ArrayList<>();
                days.put(day, list);
            }
            list.add(file);
        }
        List<GroupedItem> groups = new ArrayList<>();
        for (Map.Entry<String, List<GetfilelistApi.Bean.Files>> entry : days.entrySet()) {
            groups.add(new GroupedItem(entry.getKey(), entry.getValue()));
        }
        return groups;
    }

    /**
     * A new list holding the groups of both lists; days present in both get one group with the
     * files of both (a file already in the group, by name, is not added twice).
     */
    public static List<GroupedItem> merge(List<GroupedItem> current, List<GroupedItem> added) {
        Map<String, List<GetfilelistApi.Bean.Files>> days = new LinkedHashMap<>();
        List<List<GroupedItem>> sources = new ArrayList<>();
        if (current != null) {
            sources.add(current);
        }
        if (added != null) {
            sources.add(added);
        }
        for (List<GroupedItem> source : sources) {
            for (GroupedItem group : source) {
                List<GetfilelistApi.Bean.Files> list = days.get(group.getDate());
                if (list == null) {
                    list = new ArrayList<>();
                    days.put(group.getDate(), list);
                }
                for (GetfilelistApi.Bean.Files file : group.getItems()) {
                    boolean present = false;
                    for (GetfilelistApi.Bean.Files other : list) {
                        if (other.getName() != null && other.getName().equals(file.getName())) {
                            present = true;
                            break;
                        }
                    }
                    if (!present) {
                        list.add(file);
                    }
                }
            }
        }
        List<GroupedItem> merged = new ArrayList<>();
        for (Map.Entry<String, List<GetfilelistApi.Bean.Files>> entry : days.entrySet()) {
            entry.getValue().sort(NEWEST_FIRST);
            merged.add(new GroupedItem(entry.getKey(), entry.getValue()));
        }
        merged.sort((a, b) -> b.getDate().compareTo(a.getDate()));
        return merged;
    }

    /** Milliseconds of the start of the given "yyyy-MM-dd" day, or -1 when the text is not a date. */
    public static long dateToTimestamp(String date) {
        if (date == null) {
            return -1;
        }
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date);
            return parsed == null ? -1 : parsed.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** True when the time (milliseconds) falls on today's calendar day. */
    public static boolean isToday(long timestamp) {
        if (timestamp < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
