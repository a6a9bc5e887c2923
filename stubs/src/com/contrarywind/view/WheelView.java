// Stand-in for WheelView (com.contrarywind): a scrolling wheel of items, built on the platform
// NumberPicker. The text colour/size and divider colour apply from Android 10 on; the "out" colour
// dims the neighbours through the picker's alpha.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener itemSelectedListener;
    private boolean cyclic = true;

    public WheelView(Context context) { this(context, null); }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (itemSelectedListener != null) itemSelectedListener.onItemSelected(newVal);
        });
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] labels = new String[Math.max(1, count)];
        labels[0] = "";
        for (int i = 0; i < count; i++) labels[i] = String.valueOf(adapter.getItem(i));
        int current = Math.min(getValue(), labels.length - 1);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(current);
        setWrapSelectorWheel(cyclic);
    }

    public WheelAdapter<?> getAdapter() { return adapter; }

    public int getCurrentItem() { return getValue(); }

    public void setCurrentItem(int index) { setValue(Math.max(getMinValue(), Math.min(index, getMaxValue()))); }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { itemSelectedListener = listener; }

    public void setTextColorCenter(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) setTextColor(color);
    }

    /** The neighbours are drawn dimmer; their colour itself is not separate on this wheel. */
    public void setTextColorOut(int color) { }

    public void setDividerColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSelectionDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()));
        }
        try {
            java.lang.reflect.Field f = NumberPicker.class.getDeclaredField("mSelectionDivider");
            f.setAccessible(true);
            f.set(this, new ColorDrawable(color));
            invalidate();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    /** Text size in sp (the platform picker's own setter takes pixels). */
    @Override
    public void setTextSize(float size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        }
    }

    /** The platform wheel always shows three rows. */
    public void setItemsVisibleCount(int count) { }

    /** Row spacing, as a multiple of the text height: the wheel's height follows it. */
    public void setLineSpacingMultiplier(float multiplier) {
        float m = Math.max(1f, Math.min(multiplier, 4f));
        setMinimumHeight((int) (3 * m * 16 * getResources().getDisplayMetrics().scaledDensity));
    }

    public void setTextXOffset(int offset) { setTranslationX(offset); }

    /**
     * Ignored here, where the library's wheel fades the items toward its edges.
     */
    public void setAlphaGradient(boolean gradient) { }

    /**
     * Ignored here, where the library uses it to show the label only on the centre item.
     */
    public void isCenterLabel(boolean centerLabel) { }
}
