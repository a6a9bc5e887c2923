package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Card of the phone home that leads to the anti-disconnect settings: an icon, a title, a
 * description and an action text on the right (e.g. how many of the settings are done).
 */
class PhoneAntiDisconnectCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val descriptionView = TextView(context)
    private val actionView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 16dp on every side, also used as the gap on both sides of the text column.
        val padding = dp(16)
        setPadding(padding, padding, padding, padding)
        addView(iconView, LayoutParams(dp(40), dp(40)))
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            setPadding(padding, 0, padding, 0)
            addView(titleView)
            addView(descriptionView)
        }
        // A width of 0 with weight 1 lets the text column take the room left after the icon and
        // action, which keeps the action at the right edge.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionView)
    }

    fun setIcon(resId: Int) = iconView.setImageResource(resId)

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setDescription(description: String?) {
        descriptionView.text = description
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    fun setActionVisibility(visibility: Int) {
        actionView.visibility = visibility
    }

    fun setActionText(text: String?) {
        actionView.text = text
    }

    /**
     * Converts dp to px by screen density and truncates. For example, 16dp is 32px at density 2.0
     * and 24px at 1.5.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
