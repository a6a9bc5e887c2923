// Stand-in for PickerView (com.bigkoo.pickerview): configures a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    /** The settings, read by TimePickerView. */
    public static final class Options {
        public final Context context;
        public final OnTimeSelectListener timeSelectListener;
        public View.OnClickListener cancelListener;
        public boolean[] type = {true, true, true, false, false, false};
        public Calendar date, startDate, endDate;
        public boolean isDialog, cyclic, alphaGradient;
        public int itemsVisibleCount = 7;
        public float lineSpacingMultiplier = 1.6f;
        public int bgColor = 0xFFFFFFFF, titleBgColor = 0xFFF5F5F5;
        public int textColorCenter = 0xFF2A2A2A, textColorOut = 0xFFA8A8A8, dividerColor = 0xFFD5D5D5;
        public int cancelColor = 0xFF057DFF, submitColor = 0xFF057DFF, titleColor = 0xFF000000;
        public String cancelText = "取消", submitText = "确定", titleText = "";
        public int contentTextSize = 18;

        Options(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }
    }

    private final Options options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new Options(context, listener);
    }

    /** Which columns show: year, month, day, hours, minutes, seconds. */
    public TimePickerBuilder setType(boolean[] type) { options.type = type; return this; }
    public TimePickerBuilder isDialog(boolean isDialog) { options.isDialog = isDialog; return this; }
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) { options.cancelListener = listener; return this; }
    public TimePickerBuilder setDate(Calendar date) { options.date = date; return this; }
    /** Earliest and latest date that can be picked; null leaves that end open. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }
    /**
     * Like isAlphaGradient, stored but never applied to the wheels here; PickerView applies both.
     */
    public TimePickerBuilder setItemVisibleCount(int count) { options.itemsVisibleCount = count; return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { options.lineSpacingMultiplier = multiplier; return this; }
    public TimePickerBuilder isAlphaGradient(boolean gradient) { options.alphaGradient = gradient; return this; }
    public TimePickerBuilder isCyclic(boolean cyclic) { options.cyclic = cyclic; return this; }
    public TimePickerBuilder setBgColor(int color) { options.bgColor = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { options.titleBgColor = color; return this; }
    public TimePickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }
    public TimePickerBuilder setTextColorOut(int color) { options.textColorOut = color; return this; }
    public TimePickerBuilder setDividerColor(int color) { options.dividerColor = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { options.cancelColor = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { options.submitColor = color; return this; }
    public TimePickerBuilder setTitleColor(int color) { options.titleColor = color; return this; }
    public TimePickerBuilder setCancelText(String text) { options.cancelText = text; return this; }
    public TimePickerBuilder setSubmitText(String text) { options.submitText = text; return this; }
    public TimePickerBuilder setTitleText(String text) { options.titleText = text; return this; }
    public TimePickerBuilder setContentTextSize(int sp) { options.contentTextSize = sp; return this; }

    public TimePickerView build() { return new TimePickerView(options); }
}
