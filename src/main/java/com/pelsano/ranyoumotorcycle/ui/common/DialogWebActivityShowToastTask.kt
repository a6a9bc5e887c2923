/*
 * Shows the given text as a short toast when a Timer runs it.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import com.brinonex.utillibrary.util.ToastUtils
import java.util.TimerTask

class DialogWebActivityShowToastTask(private val content:String): TimerTask() {
    override fun run() {
        ToastUtils.showShort(content)
    }
}
