package com.galrevan.helper.widget.bottomnavigation;

/**
 * A tab that grows when selected; its title shows only while selected.
 */
public class ShiftingTabItemView extends TabItemView {
    public ShiftingTabItemView(android.content.Context context) {
        super(context);
    }

    @Override
    public void applyState() {
        super.applyState();
        // Applied after super, so the base state is set first; icon-only style hides the title
        // even when selected.
        titleView.setVisibility(selected && itemStyle != 1 ? VISIBLE : GONE);
    }
}
