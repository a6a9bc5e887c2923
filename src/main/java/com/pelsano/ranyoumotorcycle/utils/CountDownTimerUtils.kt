/*
 * Runs a retry countdown on a TextView. While it ticks, the view shows the remaining whole
 * seconds, refuses clicks and uses the text_enable color; on finish it restores the label,
 * clickability and font_light color. The view is held through a WeakReference, so a collected view
 * cancels the timer at the next tick. Callers must still call start().
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import java.lang.ref.WeakReference

class CountDownTimerUtils(
    val context: Context,
    textView: TextView?,
    millisInFuture: Long = 60000L,
    countDownInterval: Long = 1000L
) : CountDownTimer(millisInFuture, countDownInterval) {
    private val mTextView = WeakReference(textView)

    override fun onTick(millisUntilFinished: Long) {
        val textView = mTextView.get()
        textView?:run {
            cancel()
            return
        }

        textView.isClickable = false
        // Integer division drops the fraction: 59500 ms left shows "59s后重试".
        textView.text = "${millisUntilFinished / 1000}s后重试"
        textView.setTextColor(ColorUtils.getColor(context, R.color.text_enable))
    }

    override fun onFinish() {
        val textView = mTextView.get()
        textView?:return
        textView.text = "重新获取"
        textView.isClickable = true
        textView.setTextColor(ColorUtils.getColor(context, R.color.font_light))
    }
}
