package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list refresh view used as a pull-down header.
 */
public class ListRefreshHeaderView extends BaseListRefreshView {

    /**
     * Same look and state handling as the base view; only the type differs.
     */
    public ListRefreshHeaderView(Context context) {
        super(context);
    }

    public ListRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
