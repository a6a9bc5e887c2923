package com.galrevan.helper.widget.bottomnavigation;

import android.content.Context;

/** A tab of equal width whether selected or not; the title is always shown. */
public class FixedTabItemView extends TabItemView {
    /**
     * Uses the base applyState; widths stay equal only when the host passes equal active and
     * inactive widths.
     */
    public FixedTabItemView(Context context) {
        super(context);
    }
}
