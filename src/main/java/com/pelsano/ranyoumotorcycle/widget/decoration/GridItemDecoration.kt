package com.pelsano.ranyoumotorcycle.widget.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brinonex.utillibrary.util.SizeUtils

/**
 * 网格/流式列表的间距
 * @param horizontalSpace 同一行相邻两项之间的距离(px)
 * @param verticalSpace 相邻两行之间的距离(px)，默认与横向相同
 * @param divider 不为空时画在两行之间的分割线（高度为 verticalSpace）
 * 网格布局按列均分间距，各项宽度相同，最外侧不留边；其它布局（流式、线性）在每项右侧和下方留出间距。
 */
class GridItemDecoration @JvmOverloads constructor(
    private val horizontalSpace: Int = SizeUtils.dp2px(10f),
    private val verticalSpace: Int = horizontalSpace,
    private val divider: Drawable? = null
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = getSpanCount(parent)
        // spanCount 0 means a non-grid layout, which gets plain right and bottom space.
        if (spanCount > 0) {
            val column = getColumn(view, position, spanCount)
            // Example with 9px and three columns: lefts 0, 3, 6 and rights 6, 3, 0. Each item
            // gives up 6px, so widths stay equal and the outer edges get nothing.
            outRect.left = column * horizontalSpace / spanCount
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
            // Positions below spanCount count as the first row and get no top space.
            if (position >= spanCount) {
                outRect.top = verticalSpace
            }
        } else {
            outRect.right = horizontalSpace
            outRect.bottom = verticalSpace
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        // Nothing is drawn when there is no divider or no vertical gap.
        if (verticalSpace <= 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider covers the child's own width, from below its bottom margin,
            // verticalSpace high.
            val top = child.bottom + params.bottomMargin
            drawable.setBounds(child.left, top, child.right, top + verticalSpace)
            drawable.draw(c)
        }
    }

    //网格布局的列数，其它布局返回0
    private fun getSpanCount(parent: RecyclerView): Int {
        return when (val manager = parent.layoutManager) {
            is GridLayoutManager -> manager.spanCount
            is StaggeredGridLayoutManager -> manager.spanCount
            else -> 0
        }
    }

    /**
     * A negative spanIndex means layout has not placed the item yet, so the column comes from the
     * position.
     */
    private fun getColumn(view: View, position: Int, spanCount: Int): Int {
        return when (val params = view.layoutParams) {
            is GridLayoutManager.LayoutParams -> if (params.spanIndex >= 0) params.spanIndex else position % spanCount
            is StaggeredGridLayoutManager.LayoutParams -> if (params.spanIndex >= 0) params.spanIndex else position % spanCount
            else -> position % spanCount
        }
    }
}
