package com.pelsano.ranyoumotorcycle.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.SizeUtils

/**
 * 商城两列商品：列之间 8dp，行之间 8dp，外侧不留边（由列表自身的 padding 决定）。
 */
class CustomMarketDecoration : RecyclerView.ItemDecoration() {

    private val space = SizeUtils.dp2px(8f)

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 2
        val params = view.layoutParams
        // The span index from layout is used when set; otherwise the column comes from the
        // position.
        val column = if (params is GridLayoutManager.LayoutParams && params.spanIndex >= 0) {
            params.spanIndex
        } else position % spanCount
        // Example with 8px and two columns: column 0 gets left 0 and right 4, column 1 gets left 4
        // and right 0. Each item gives up 4px, so widths stay equal.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
