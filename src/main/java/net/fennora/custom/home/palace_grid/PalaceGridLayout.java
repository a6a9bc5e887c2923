package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The view a host puts in its layout: a palace grid pager filling it, driven through getHolder().
 */
public class PalaceGridLayout extends FrameLayout {

    private final PalaceGridHolder holder;

    public PalaceGridLayout(Context context) {
        // Every constructor ends in the three-argument one, so each instance gets exactly one
        // pager.
        this(context, null);
    }

    public PalaceGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalaceGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pager is created in code, so it starts with its defaults: horizontal paging, no
        // steps and no page offsets.
        PalaceGridPager pager = new PalaceGridPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getHolder always returns this one holder, bound to the pager above.
        holder = new PalaceGridHolder(pager);
    }

    public PalaceGridHolder getHolder() {
        return holder;
    }
}
