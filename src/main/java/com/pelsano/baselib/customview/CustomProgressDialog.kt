package com.pelsano.baselib.customview

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The loading dialog: a spinner on a dark rounded square, over the activity it belongs to; back
 * and outside taps do not close it.
 */
class CustomProgressDialog(val activity: Activity) : Dialog(activity) {

    init {
        val density = activity.resources.displayMetrics.density
        val size = (88 * density).toInt()
        val box = FrameLayout(activity).apply {
            background = GradientDrawable().apply {
                cornerRadius = 8 * density
                setColor(Color.parseColor("#99000000"))
            }
            addView(ProgressBar(activity), FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER))
        }
        setContentView(box, FrameLayout.LayoutParams(size, size))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
