package com.example.mylibrary.base.base.http.api;

import java.util.List;

/**
 * One day of the recorder's file list: the date ("yyyy-MM-dd") and that day's files.
 */
public class GroupedItem {

    private final String date;
    /**
     * The list is kept as given, not copied, so later changes to it show here.
     */
    private final List<GetfilelistApi.Bean.Files> items;

    public GroupedItem(String date, List<GetfilelistApi.Bean.Files> items) {
        this.date = date;
        this.items = items;
    }

    public String getDate() {
        return date;
    }

    public List<GetfilelistApi.Bean.Files> getItems() {
        return items;
    }
}
