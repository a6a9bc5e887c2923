package net.fennora.custom.home.palace_grid;

import androidx.viewpager.widget.ViewPager;

/**
 * Page changes of a palace grid pager; the same callbacks as a ViewPager's, so one listener
 * serves both.
 */
public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
}
