package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;

import net.fennora.sytaren.mirror.ViewPager;

/**
 * Pager of the app manager pages; the min page offset is the share of the width kept free on
 * both sides.
 */
public class ManagerAppPager extends ViewPager {

    public ManagerAppPager(Context context) {
        super(context);
    }

    public ManagerAppPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The offset is a fraction of the width. Example: 0.1 keeps a tenth free at each side.
     */
    public void setMinPageOffset(float offset) {
        setHorizontalMinPageOffset(offset);
    }
}
