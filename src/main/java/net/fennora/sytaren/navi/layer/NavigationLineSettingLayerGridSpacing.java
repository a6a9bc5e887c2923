/*
 * Adds spacing between items in a grid so that each column gets the same total horizontal inset,
 * and every row except the first gets a top gap.
 */
package net.fennora.sytaren.navi.layer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class NavigationLineSettingLayerGridSpacing extends RecyclerView.ItemDecoration {
    final NavigationLineSettingLayer layer;

    NavigationLineSettingLayerGridSpacing(NavigationLineSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int spanCount = layer.getSpanCount();
        // Example with 3 spans and spacing 12: the total is 48 and each item's share is 16. Left
        // and right insets come to 12/4, 8/8 and 4/12 for columns 0 to 2, so outer edges get the
        // full gap.
        final float totalHorizontalSpacing = (spanCount + 1) * layer.itemSpacing;
        final float horizontalSpacingPerItem = totalHorizontalSpacing / spanCount;
        final int col = itemPosition % spanCount;
        outRect.left = (int) ((col + 1) * layer.itemSpacing - col * horizontalSpacingPerItem);
        outRect.right = (int) ((col + 1) * horizontalSpacingPerItem - (col + 1) * layer.itemSpacing);
        outRect.top = itemPosition >= spanCount ? (int) layer.itemSpacing : 0;
    }
}
