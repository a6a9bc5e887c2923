package net.fennora.sytaren.common.utils

import android.view.View
import net.fennora.sytaren.common.view.OnSingleClickListener

/**
 * Click helpers for Kotlin views: a debounced click (repeated taps within the single-click
 * interval are dropped) and a long click. A null view is ignored.
 */
object KTUtils {

    @JvmStatic
    fun ktClick(view: View?, block: (View) -> Unit) {
        view?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                block(v)
            }
        })
    }

    /**
     * Extension form. JvmName keeps it apart from the two-argument ktClick, which has the same JVM
     * signature.
     */
    @JvmStatic
    @JvmName("ktClickOn")
    fun View?.ktClick(block: (View) -> Unit) = ktClick(this, block)

    @JvmStatic
    fun ktLongClick(view: View?, block: (View) -> Boolean) {
        // The block's result goes back to Android: true consumes the long click.
        view?.setOnLongClickListener { v -> block(v) }
    }
}
