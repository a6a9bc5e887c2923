package net.fennora.sytaren.common.view.wheel_picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Wheel of years between a start and an end year. */
public class WheelYearPicker extends WheelPicker {

    private int yearStart = 1900;
    /**
     * The end year is the current year when the picker is built.
     */
    private int yearEnd = Calendar.getInstance().get(Calendar.YEAR);

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateYears();
    }

    public void setYearFrame(int start, int end) {
        // Keeps the same year selected across a frame change, clamped into the new frame.
        int selected = getCurrentYear();
        yearStart = start;
        yearEnd = end;
        updateYears();
        setSelectedYear(selected);
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        // A start after the end gives no years. The wheel then shows one blank item, and
        // getCurrentYear returns yearStart.
        for (int i = yearStart; i <= yearEnd; i++) {
            years.add(i);
        }
        setData(years);
    }

    public void setSelectedYear(int year) {
        // With start 1900, year 1950 is position 50. A year after the end selects the last item;
        // one before the start selects the first.
        setSelectedItemPosition(Math.max(0, Math.min(year, yearEnd) - yearStart));
    }

    public int getCurrentYear() {
        Object item = getCurrentItem();
        return item instanceof Integer ? (Integer) item : yearStart;
    }
}
