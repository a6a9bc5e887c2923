package net.fennora.sytaren.common.view.wheel_picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;

/**
 * A scrolling wheel of items (shown with their toString), on the platform NumberPicker. The
 * listener hears the item the wheel settles on.
 */
public class WheelPicker extends NumberPicker {

    /** The selected item changed. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final List<Object> data = new ArrayList<>();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps NumberPicker's inner text field from taking focus and opening a keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The ends do not loop, so the last item is never followed by the first.
        setWrapSelectorWheel(false);
        // Only wheel moves by the user reach this listener; setValue from code does not.
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            // With no items the wheel holds one blank placeholder, which is never reported.
            if (listener != null && newVal < data.size()) {
                listener.onItemSelected(this, data.get(newVal), newVal);
            }
        });
    }

    /** Replaces the items, keeping the selected position where it still exists. */
    public void setData(List<?> items) {
        int position = getCurrentItemPosition();
        data.clear();
        data.addAll(items);
        // NumberPicker needs at least one value, so an empty list shows a single blank label. The
        // blank is overwritten when items exist.
        String[] labels = new String[Math.max(1, data.size())];
        labels[0] = "";
        for (int i = 0; i < data.size(); i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        // Clears the old labels first, so the new range is never paired with the old, shorter
        // label array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        // Keeps the old position, clamped to the new range: position 30 over 30 labels becomes 29.
        setValue(Math.min(position, labels.length - 1));
    }

    public List<Object> getData() {
        // Returns the list itself. Changing it does not update the labels, so use setData.
        return data;
    }

    public void setSelectedItemPosition(int position) {
        // Clamped to 0..max, so a negative or oversized position selects the first or last item.
        setValue(Math.max(0, Math.min(position, getMaxValue())));
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public Object getCurrentItem() {
        int position = getValue();
        return position < data.size() ? data.get(position) : null;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void onThemeChanged(Theme theme) {
        // NumberPicker.setTextColor exists only from Android Q on; older versions keep the default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(theme.color(R.color.C_Pop_Text_Main));
        }
    }
}
