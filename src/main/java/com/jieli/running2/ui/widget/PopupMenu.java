package com.jieli.running2.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small drop-down list of icons (e.g. the live-view resolutions): items maps each key to the
 * icon shown for it, in insertion order. A tap tells the listener the key, its icon and the row,
 * and closes the menu.
 */
public class PopupMenu {

    public final Map<Integer, Integer> items;
    public final OnPopItemClickListener listener;

    private final PopupWindow popupWindow;
    private final ListView listView;

    public PopupMenu(Context context, LinkedHashMap<Integer, Integer> items, OnPopItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        listView = new ListView(context);
        listView.setAdapter(new PopupMenuAdapter(this, context));
        listView.setOnItemClickListener(new PopupItemClickListener(this));
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows (View.VISIBLE = 0) or hides the list inside the open menu. */
    public void setListView(int visibility) {
        listView.setVisibility(visibility);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** key is the item's key, res its icon, position its row. */
    public interface OnPopItemClickListener {
        void onItemClick(int key, int res, int position);
    }
}
