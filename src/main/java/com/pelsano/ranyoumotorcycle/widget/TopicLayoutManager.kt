package com.pelsano.ranyoumotorcycle.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * 流式布局（话题、标签、搜索历史）：各项按自身宽度从左到右排列，一行放不下时换到下一行，行高取该行最高的一项。
 * 内容超出高度时可以竖直滚动；列表高度为 wrap_content 时配合 setAutoMeasureEnabled(true) 按内容撑开。
 */
class TopicLayoutManager : RecyclerView.LayoutManager() {

    //竖直方向已滚动的距离
    private var mScrollOffset = 0

    //全部内容的高度（含上下内边距）
    private var mContentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Every item is laid out on each pass and nothing is recycled while scrolling, so the whole
     * list stays attached.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // All views are scrapped and laid out again from position 0, then shifted up by the
        // current scroll offset.
        detachAndScrapAttachedViews(recycler)
        // An empty list resets the scroll state. A pre-layout pass returns with no views attached.
        if (itemCount == 0 || state.isPreLayout) {
            if (itemCount == 0) {
                mScrollOffset = 0
                mContentHeight = 0
            }
            return
        }
        val maxRight = width - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val childWidth = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin
            val childHeight = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin
            //换行：当前行已有内容且放不下这一项
            if (left + childWidth > maxRight && left > paddingLeft) {
                top += lineHeight
                left = paddingLeft
                lineHeight = 0
            }
            layoutDecoratedWithMargins(
                child, left, top - mScrollOffset,
                left + childWidth, top - mScrollOffset + childHeight
            )
            left += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        // Example: rows 40 and 32 high with 8px top and bottom padding give 8 + 40 + 32 + 8 = 88.
        mContentHeight = top + lineHeight + paddingBottom
        //数据变少后不能停在内容之外
        val maxOffset = maxOf(0, mContentHeight - height)
        // Example: offset 300 but max 120 after the data shrank; the children move 180 down and
        // the offset becomes 120.
        if (mScrollOffset > maxOffset) {
            offsetChildrenVertical(mScrollOffset - maxOffset)
            mScrollOffset = maxOffset
        }
    }

    override fun canScrollVertically(): Boolean = mContentHeight > height

    override fun scrollVerticallyBy(
        dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State
    ): Int {
        if (childCount == 0 || dy == 0) return 0
        val maxOffset = maxOf(0, mContentHeight - height)
        // Example: offset 50, max 120, dy 100 gives a target of 150, clamped to 120, so 70 is
        // consumed; returning less than dy tells RecyclerView the edge was reached.
        val consumed = (mScrollOffset + dy).coerceIn(0, maxOffset) - mScrollOffset
        mScrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = mScrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = mContentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = height
}
