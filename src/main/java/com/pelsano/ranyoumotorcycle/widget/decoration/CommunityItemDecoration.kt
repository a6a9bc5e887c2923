package com.pelsano.ranyoumotorcycle.widget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R

/**
 * 社区动态列表：每条动态下方留出 8dp 的间隔，用页面底色（R.color.page_bg_gray）填充，最后一条除外。
 */
class CommunityItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space = SizeUtils.dp2px(8f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.page_bg_gray)
        style = Paint.Style.FILL
    }

    /**
     * Every item but the last gets the gap; a view with no adapter position gets none.
     */
    private fun hasSpace(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        return position < (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        if (hasSpace(parent, view)) {
            outRect.bottom = space
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasSpace(parent, child)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Fills exactly the gap reserved in getItemOffsets, across the width inside the list
            // padding, so the gap shows the page color.
            val top = child.bottom + params.bottomMargin
            c.drawRect(
                parent.paddingLeft.toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (top + space).toFloat(), paint
            )
        }
    }
}
