/*
 * Buckets file entries into a map keyed by a label derived from each entry's creation time in
 * epoch seconds: "today", "yesterday", or otherwise a yyyy-MM-dd date.
 */
package com.example.mylibrary.base.base.utils;

import com.example.mylibrary.base.base.http.api.GetfilelistApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimeGroupUtil {



    public static Map<String, List<GetfilelistApi.Bean.Files>> groupItemsByDate(List<GetfilelistApi.Bean.Files> items) {
        Map<String, List<GetfilelistApi.Bean.Files>> groupedItems = new HashMap<>();

        for (GetfilelistApi.Bean.Files item : items) {

            String groupTitle = "";
            // Entries with a null or empty creation time all share the empty-string key instead of
            // being parsed.
            if(item.getCreatetimestr() != null&&!item.getCreatetimestr().equals(""))
                groupTitle = getGroupTitle(item.getCreatetimestr());

            groupedItems.putIfAbsent(groupTitle, new ArrayList<>());
            groupedItems.get(groupTitle).add(item);
        }

        return groupedItems;
    }

    static String getGroupTitle(String createtimestr) {
        // Seconds become milliseconds, and a non-numeric string throws NumberFormatException out
        // of groupItemsByDate.
        long timestamp = Long.parseLong(createtimestr)*1000L;
        long now = System.currentTimeMillis();
        long oneDay = 24 * 60 * 60 * 1000L;

        // Labels count elapsed time, not calendar days: 30 hours ago gives "yesterday" and 50
        // hours ago a formatted date.
        if (now - timestamp < oneDay) {
            return "今天";
        } else if (now - timestamp < 2 * oneDay) {
            return "昨天";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return sdf.format(new Date(timestamp));
        }
    }

}
