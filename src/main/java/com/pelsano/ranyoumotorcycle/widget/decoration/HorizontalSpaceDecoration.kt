package com.pelsano.ranyoumotorcycle.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 横向列表的间距：第一项左侧留 edge，最后一项右侧留 edge，相邻两项之间留 space（单位px）。
 * InformBrandItemDecoration、AdvertItemDecoration、InternetGoodsItemDecoration 的共同实现。
 */
open class HorizontalSpaceDecoration(
    private val edge: Int,
    private val space: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        // Example with edge 16 and space 8, three items: lefts 16, 0, 0 and rights 8, 8, 16. A
        // single item gets edge on both sides.
        outRect.left = if (position == 0) edge else 0
        outRect.right = if (position == count - 1) edge else space
    }
}
