/*
 * Click handler for the end-time field. It opens the activity's time picker, and once a date is
 * chosen, it stores that date as the end time and shows it in tvEnd, formatted with minute
 * precision.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R

/**
 * 选择结束时间
 */
internal class SetRadiusActivityEndTimeClick(private val activity: SetRadiusActivity) : (TextView) -> Unit {

    override fun invoke(p1: TextView) {
        // The picker callback's second argument, the view, is ignored.
        activity.showTimeSelect(OnTimeSelectListener { date, _ ->
            activity.setTimeEnd(date)
            activity.findViewById<TextView>(R.id.tvEnd).text =
                TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm)
        })
    }
}
