package net.fennora.sytaren.common.view.wheel_picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Wheel of the days of one month of one year (28 to 31 of them). */
public class WheelDayPicker extends WheelPicker {

    private final Calendar calendar = Calendar.getInstance();
    private int year;
    private int month;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        year = calendar.get(Calendar.YEAR);
        // Calendar months run 0 to 11, while this class keeps 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        updateDays();
    }

    public void setYearAndMonth(int year, int month) {
        this.year = year;
        this.month = month;
        updateDays();
    }

    public void setYear(int year) {
        setYearAndMonth(year, month);
    }

    /** @param month 1 to 12 */
    public void setMonth(int month) {
        setYearAndMonth(year, month);
    }

    private void updateDays() {
        // clear() drops the other current fields, so only year and month decide the day count;
        // February gives 28 or 29 by year.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            days.add(i);
        }
        // setData keeps the position where it can. With day 31 selected, a 30-day month moves the
        // selection to 30.
        setData(days);
    }

    public void setSelectedDay(int day) {
        // Day 1 is position 0, and an out-of-range day is clamped to the first or last.
        setSelectedItemPosition(day - 1);
    }

    public int getCurrentDay() {
        Object item = getCurrentItem();
        // Falls back to 1 when the wheel holds no day.
        return item instanceof Integer ? (Integer) item : 1;
    }
}
