// Stand-in for PickerView (com.bigkoo.pickerview): a date/time picker: a bar with cancel and
// confirm over one wheel per shown column. It opens in a Dialog (isDialog) or at the bottom of the
// activity; confirm reports the picked date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final TimePickerBuilder.Options options;
    private final FrameLayout container;
    private final FrameLayout decorOverlay;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] firstValue = new int[6];
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;
    private TextView submitView;

    public TimePickerView(TimePickerBuilder.Options options) {
        this.options = options;
        Context c = options.context;
        if (options.date != null) selected.setTimeInMillis(options.date.getTimeInMillis());
        clampToRange();
        LinearLayout content = new LinearLayout(c);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(options.bgColor);
        content.setClickable(true);
        content.addView(titleBar(c));
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) continue;
            WheelView w = new WheelView(c);
            w.setCyclic(options.cyclic);
            w.setTextColorCenter(options.textColorCenter);
            w.setTextColorOut(options.textColorOut);
            w.setDividerColor(options.dividerColor);
            w.setTextSize(options.contentTextSize);
            w.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            final int field = i;
            w.setOnItemSelectedListener(index -> onWheel(field, index));
            wheels[i] = w;
            row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        content.addView(row);
        container = new FrameLayout(c);
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        refreshWheels();
        if (options.isDialog) {
            decorOverlay = null;
            dialog = new Dialog(c);
            dialog.setContentView(container);
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            decorOverlay = new FrameLayout(c);
            decorOverlay.setBackgroundColor(0x60000000);
            decorOverlay.setOnClickListener(v -> dismiss());
            decorOverlay.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private View titleBar(Context c) {
        FrameLayout bar = new FrameLayout(c);
        bar.setBackgroundColor(options.titleBgColor);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, c.getResources().getDisplayMetrics());
        TextView cancel = button(c, options.cancelText, options.cancelColor, pad);
        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) options.cancelListener.onClick(v);
            dismiss();
        });
        submitView = button(c, options.submitText, options.submitColor, pad);
        submitView.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        TextView title = button(c, options.titleText, options.titleColor, pad);
        bar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bar.addView(submitView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return bar;
    }

    private static TextView button(Context c, String text, int color, int pad) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private int limit(Calendar bound, int field, boolean upper) {
        // A bound applies to a column only while all the columns before it sit on that bound.
        if (bound != null) {
            boolean onBound = true;
            for (int i = 0; i < field; i++) if (selected.get(FIELDS[i]) != bound.get(FIELDS[i])) onBound = false;
            if (onBound) return bound.get(FIELDS[field]);
        }
        if (field == 0) return upper ? 2100 : 1900;
        if (field == 2) return upper ? selected.getActualMaximum(Calendar.DAY_OF_MONTH) : 1;
        return upper ? selected.getActualMaximum(FIELDS[field]) : selected.getActualMinimum(FIELDS[field]);
    }

    private void clampToRange() {
        if (options.startDate != null && selected.before(options.startDate)) selected.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null && selected.after(options.endDate)) selected.setTimeInMillis(options.endDate.getTimeInMillis());
    }

    private void refreshWheels() {
        for (int i = 0; i < 6; i++) {
            int lo = limit(options.startDate, i, false), hi = limit(options.endDate, i, true);
            int value = Math.max(lo, Math.min(hi, selected.get(FIELDS[i])));
            setField(i, value);
            if (wheels[i] == null) continue;
            List<String> items = new ArrayList<>();
            for (int v = lo; v <= hi; v++) {
                int shown = i == 1 ? v + 1 : v;
                items.add((i >= 3 && shown < 10 ? "0" : "") + shown + UNITS[i]);
            }
            firstValue[i] = lo;
            wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
            wheels[i].setCurrentItem(value - lo);
        }
    }

    /** Sets one column; a day past the end of the new month becomes its last day. */
    private void setField(int field, int value) {
        if (field > 1) {
            selected.set(FIELDS[field], value);
            return;
        }
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(FIELDS[field], value);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void onWheel(int field, int index) {
        setField(field, firstValue[field] + index);
        clampToRange();
        refreshWheels();
    }

    public void setDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        clampToRange();
        refreshWheels();
    }

    /** Tells the listener the picked date; columns that are not shown keep the start value. */
    public void returnData() {
        Calendar result = (Calendar) selected.clone();
        for (int i = 0; i < 6; i++) if (wheels[i] == null && i >= 3) result.set(FIELDS[i], 0);
        result.set(Calendar.MILLISECOND, 0);
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(result.getTime(), submitView);
    }

    public boolean isDialog() { return options.isDialog; }

    public Dialog getDialog() { return dialog; }

    /** The box that holds the picker (inside the dialog, or at the bottom of the activity). */
    public ViewGroup getDialogContainerLayout() { return container; }

    public void show() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        Activity activity = findActivity(options.context);
        if (activity == null || decorOverlay.getParent() != null) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(decorOverlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : decorOverlay.getParent() != null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (decorOverlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) decorOverlay.getParent()).removeView(decorOverlay);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
