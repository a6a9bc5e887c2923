/*
 * Lays out child views as square tiles in a three-column grid. setImages replaces every child with
 * a FIT_XY image view clipped to a rounded rectangle. onMeasure and onLayout derive the tile side
 * from the width with the same formula: an outer margin of 12 px on each side and a gap of 7 px
 * between tiles. The measured height always fits exactly three rows, whatever the number of
 * children.
 */
package net.fennora.custom.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fennora.custom.home.utils.OutlineProvider;

public class GridImageView extends ViewGroup {
    private final int itemMargin = 7;
    /**
     * The outer margin is the gap plus 5, so 12 px on each side of the grid.
     */
    private final int itemMarginParent = itemMargin + 5;

    public GridImageView(Context context) {
        this(context, null);
    }

    public GridImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GridImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        // For a width of 1000: (1000 - 24 - 14) / 3 = 320, with integer division dropping any
        // remainder.
        int itemWH = (getWidth() - itemMarginParent * 2 - itemMargin * 2) / 3;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int rows = i / 3;
            int columns = i % 3;
            // With itemWH 320, the columns start at 12, 339 (320 + 7 + 12) and 666 (640 + 14 +
            // 12). Rows use the same steps, so children from the tenth on start at 1005, below the
            // 998 px measured height.
            int left = columns == 0 ? columns * itemWH + (columns + 1) * itemMarginParent :
                    columns == 1 ? columns * itemWH + columns * itemMargin + itemMarginParent :
                            columns * itemWH + columns * itemMargin + (columns - 1) * itemMarginParent;
            int top = rows == 0 ? rows * itemWH + (rows + 1) * itemMarginParent :
                    rows == 1 ? rows * itemWH + rows * itemMargin + itemMarginParent :
                            rows * itemWH + rows * itemMargin + (rows - 1) * itemMarginParent;

            child.layout(left, top, left + itemWH, top + itemWH);
            // Logs each child's box on every layout pass.
            Log.d("GridImageView", "i=" + i + ",left=" + left + ",top=" + top + ",width=" + itemWH + ",height=" + itemWH);
        }
    }

    public void setImages(@NonNull List<Drawable> drawables) {
        // Old children are removed first, so each call shows exactly the given drawables in list
        // order.
        removeAllViews();
        for (Drawable drawable : drawables) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // getDimension returns the r_4 dimension in pixels as a float for the corner radius.
            OutlineProvider.clipRoundRect(imageView, getResources().getDimension(R.dimen.r_4));
            addView(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWH = (width - itemMarginParent * 2 - itemMargin * 2) / 3;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child is forced to exactly the tile size, so its own layout params are not
            // used.
            measureChild(child, MeasureSpec.makeMeasureSpec(itemWH, MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(itemWH, MeasureSpec.EXACTLY));
        }

        // The width keeps the spec's size regardless of its mode. The height ignores
        // heightMeasureSpec and is three tile rows plus the margins: 998 for a width of 1000, even
        // with no children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemWH * 3 + itemMarginParent * 2 + itemMargin * 2);
    }
}
