package com.pelsano.ranyoumotorcycle.widget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R

/**
 * 竖向列表项之间的细分割线（1px，颜色 R.color.line）
 * @param headerCount 列表头部的项数（如 BRVAH 的 headerView），头部下方不画线
 * @param margin 分割线左右两侧的留白(px)
 * 最后一项下方不画线。
 */
class ComThinLineDecoration @JvmOverloads constructor(
    context: Context,
    private val headerCount: Int = 0,
    private val margin: Int = 0
) : RecyclerView.ItemDecoration() {

    private val lineHeight = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.line)
        style = Paint.Style.FILL
    }

    /**
     * Lines go below items from headerCount to the second last. Headers, the last item and views
     * without an adapter position get none.
     */
    private fun hasLine(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position < headerCount) return false
        val count = parent.adapter?.itemCount ?: 0
        // With no adapter the count is 0, so no item gets a line.
        return position < count - 1
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        if (hasLine(parent, view)) {
            // The 1px offset reserves room under the item so the line does not cover the next one.
            outRect.bottom = lineHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + margin
        val right = parent.width - parent.paddingRight - margin
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(parent, child)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Drawn in the reserved gap just below the child's bottom margin, between the list
            // padding and the side margins.
            val top = child.bottom + params.bottomMargin
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + lineHeight).toFloat(), paint)
        }
    }
}
