/*
 * Shows a percentage as text plus a progress bar whose drawable color band depends on the value,
 * and forwards clicks on the inner layout to a registered listener. Every constructor ends in
 * init, which inflates the layout into this view and caches the text, the bar and the clickable
 * layout. The setters only work on those cached views.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R

class PercentView : LinearLayout {
    private var percentText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var layout: LinearLayout? = null
    private var mContext: Context? = null
    private var percentListener: OnPercentClickListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    interface OnPercentClickListener {
        fun onPercentClick()
    }

    /**
     * Attributes are accepted but ignored, so every constructor path reaches the same inflation.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.widget_percent, this, true)
        percentText = view.findViewById<View>(R.id.widget_percent_text) as TextView
        progressBar = view.findViewById<View>(R.id.widget_percent_bar) as ProgressBar
        layout = findViewById<View>(R.id.widget_percent_ll) as LinearLayout
        // If no listener has been set, the click does nothing.
        layout?.clickWithTrigger {
            percentListener?.onPercentClick()

        }
    }

    fun setPercent(percent: Int) {
        percentText?.apply { text = "${percent}%" }
        // The bands are 80 and above for green, 40 to 79 for normal and below 40 for warn. For
        // example, 55 picks shape_percent_normal.
        val bgRes: Int =
            if (percent >= 80) {
                R.drawable.shape_percent_green
            } else if (percent >= 40) {
                R.drawable.shape_percent_normal
            } else {
                R.drawable.shape_percent_warn
            }
        progressBar?.apply {
            // mContext is assigned in init during construction, so the !! holds for any
            // constructed view.
            progressDrawable = ContextCompat.getDrawable(mContext!!, bgRes)
        }
        progressBar?.progress = percent
    }

    /**
     * Only the text and the drawable change; the bar keeps whatever progress value was last set.
     */
    fun setPercentUnKnow() {
        percentText?.apply { text = "--" }
        progressBar?.apply { progressDrawable = ContextCompat.getDrawable(mContext!!, R.drawable.shape_percent_green ) }
    }


    fun setPercentClickListener(listener: OnPercentClickListener) {
        this.percentListener = listener

    }


}
