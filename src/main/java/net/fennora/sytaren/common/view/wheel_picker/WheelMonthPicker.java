package net.fennora.sytaren.common.view.wheel_picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** Wheel of the months 1 to a last month (12 unless the year is not over yet). */
public class WheelMonthPicker extends WheelPicker {

    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to the full year.
        setMonth(12);
    }

    /** Shows the months 1..{@code maxMonth}. */
    public void setMonth(int maxMonth) {
        List<Integer> months = new ArrayList<>();
        // maxMonth is clamped to 1 to 12: 0 or less shows only month 1, and 15 shows 12.
        for (int i = 1; i <= Math.max(1, Math.min(12, maxMonth)); i++) {
            months.add(i);
        }
        setData(months);
    }

    public void setSelectedMonth(int month) {
        setSelectedItemPosition(month - 1);
    }

    public int getCurrentMonth() {
        Object item = getCurrentItem();
        return item instanceof Integer ? (Integer) item : 1;
    }
}
