package net.fennora.sytaren.thirdapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import net.fennora.sytaren.mirror.ViewPager;

/**
 * Pager of the third-party app pages; the min page offset is the share of the width kept free on
 * both sides.
 */
public class ThirdAppViewPager extends ViewPager {

    public ThirdAppViewPager(Context context) {
        super(context);
    }

    public ThirdAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets only the horizontal offset. For example, 0.1 keeps a tenth of the width free on each
     * side.
     */
    public void setMinPageOffset(float offset) {
        setHorizontalMinPageOffset(offset);
    }
}
