/*
 * Asks the rider to confirm ending a ride, wording the prompt from km. Each button reports its
 * choice through callBack and then dismisses the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import kotlinx.android.synthetic.main.dialog_stop_go.view.*

/**
 * 结束骑行确认弹框
 */
class StopGoDialog(val activity: Activity) : CenterPopupView(activity) {
    var callBack: ((Boolean) -> Unit)? = null
    var km = 0F//本次骑行公里数

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_stop_go
    }

    override fun onCreate() {
        super.onCreate()
        // Below 1 km the prompt warns that the data will not be saved: km = 0.8 takes this branch,
        // while km = 1.0 shows the distance.
        if (km < 1) {
            findViewById<TextView>(R.id.tvNote).text = "本次骑行不足1公里，无法保存骑行数据，确定结束此次骑行?"
        } else {
            findViewById<TextView>(R.id.tvNote).text =
                "本次骑行" + SpUtil.getDecimalFormatValue(km, 1, true) + "km，结束后累积到骑行数据，确定结束此次骑行?"
        }
        btSure.clickWithTrigger {
            // The choice is reported before dismiss.
            callBack?.invoke(true)
            dismiss()
        }
        btCancel.clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }
    }
}
