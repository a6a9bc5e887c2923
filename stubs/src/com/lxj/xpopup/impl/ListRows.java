// Stand-in for XPopup (com.lxj.xpopup): the rows of the built-in list popups, made in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

final class ListRows {
    private ListRows() { }

    interface OnPick { void pick(int position, String text); }

    /** A white rounded card with an optional title and one row per item. */
    static View build(Context c, CharSequence title, String[] data, int[] iconIds, int checked, OnPick onPick) {
        int pad = XPopupUtils.dp2px(c, 15);
        LinearLayout card = new LinearLayout(c);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(XPopupUtils.dp2px(c, 10));
        card.setBackground(bg);
        card.setElevation(XPopupUtils.dp2px(c, 4));
        if (title != null && title.length() > 0) {
            TextView t = new TextView(c);
            t.setText(title);
            t.setTextColor(0xFF222222);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setGravity(Gravity.CENTER);
            t.setPadding(pad, pad, pad, pad / 2);
            card.addView(t);
        }
        LinearLayout rows = new LinearLayout(c);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < (data == null ? 0 : data.length); i++) {
            final int position = i;
            final String text = data[i];
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad * 2 / 3, pad, pad * 2 / 3);
            if (iconIds != null && i < iconIds.length && iconIds[i] != 0) {
                ImageView icon = new ImageView(c);
                icon.setImageResource(iconIds[i]);
                int size = XPopupUtils.dp2px(c, 20);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = pad / 2;
                row.addView(icon, lp);
            }
            TextView t = new TextView(c);
            t.setText(i == checked ? text + "  ✓" : text);
            t.setTextColor(i == checked ? 0xFF3A7BF7 : 0xFF333333);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.setOnClickListener(v -> onPick.pick(position, text));
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(c);
        scroll.addView(rows);
        card.addView(scroll);
        return card;
    }

    static OnPick then(OnSelectListener listener, Runnable dismiss) {
        return (position, text) -> {
            if (listener != null) listener.onSelect(position, text);
            dismiss.run();
        };
    }
}
