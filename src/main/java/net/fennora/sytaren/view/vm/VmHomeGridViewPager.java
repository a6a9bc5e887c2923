package net.fennora.sytaren.view.vm;

import android.content.Context;
import android.util.AttributeSet;

import net.fennora.sytaren.view.HomeGridViewPager;

/**
 * Pager of the twin-space (VM) app cards: the home's fixed grid of columns x rows per page;
 * orientation 0 lays the pages side by side, 1 one under the other.
 */
public class VmHomeGridViewPager extends HomeGridViewPager {

    /**
     * These only pass through. All the grid and paging behaviour comes from HomeGridViewPager.
     */
    public VmHomeGridViewPager(Context context) {
        super(context);
    }

    public VmHomeGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
