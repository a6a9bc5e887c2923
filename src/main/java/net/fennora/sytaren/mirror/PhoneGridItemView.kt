package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Grid of shortcut items of the phone home (two a row), in the order given to setContentList.
 * A tap reports the item's key and icon to the listener.
 */
class PhoneGridItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : GridLayout(context, attrs, defStyleAttr) {

    /** One item: its key, icon, title and an optional second line (0 = none). */
    class ContentItem(val key: String, val iconRes: Int, val titleRes: Int, val labelRes: Int)

    fun interface OnGridItemClickListener {
        fun onGridItemClick(key: String?, iconRes: Int)
    }

    private var listener: OnGridItemClickListener? = null

    init {
        // Two cells a row; a third item starts the next row.
        columnCount = 2
    }

    fun setOnGridItemClickListener(listener: OnGridItemClickListener?) {
        this.listener = listener
    }

    /** Replaces all items. */
    fun setContentList(items: List<ContentItem>) {
        // Old cells go first, so calling this again never leaves stale items behind.
        removeAllViews()
        val padding = dp(12)
        for (item in items) {
            val cell = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                // The listener is read at tap time, so one set after setContentList still gets the
                // taps.
                setOnClickListener { listener?.onGridItemClick(item.key, item.iconRes) }
            }
            cell.addView(ImageView(context).apply { setImageResource(item.iconRes) }, LinearLayout.LayoutParams(dp(40), dp(40)))
            cell.addView(TextView(context).apply { setText(item.titleRes) })
            // 0 is never a valid resource id, so it marks an item without a second line.
            if (item.labelRes != 0) {
                cell.addView(TextView(context).apply { setText(item.labelRes) })
            }
            // Weight 1 with width 0 makes both columns share the grid width equally, whatever the
            // text lengths.
            val params = LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f))
            params.width = 0
            addView(cell, params)
        }
    }

    /**
     * Converts dp to pixels, truncating: 12 dp at density 1.5 gives 18 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
