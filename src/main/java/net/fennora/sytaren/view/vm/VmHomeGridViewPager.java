package net.fennora.sytaren.view.vm;

import android.content.Context;
import android.util.AttributeSet;

import net.fennora.sytaren.view.AdapterGridPager;

/**
 * Pager of the twin-space (VM) app cards: a fixed grid of columns x rows per page; orientation 0
 * lays the pages side by side, 1 one under the other.
 */
public class VmHomeGridViewPager extends AdapterGridPager {

    private int fixedColumns = 1, fixedRows = 1;

    public VmHomeGridViewPager(Context context) {
        super(context);
    }

    public VmHomeGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(int columns, int rows, int orientation) {
        this.fixedColumns = Math.max(1, columns);
        this.fixedRows = Math.max(1, rows);
        this.horizontal = orientation == 0;
        requestLayout();
    }

    @Override
    protected void computeGrid(int width, int height) {
        columns = fixedColumns;
        rows = fixedRows;
    }
}
