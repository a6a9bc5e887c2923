/*
 * Handles a tap on the end-time field of CirclePostEventActivity. It opens the activity's time
 * picker and accepts the chosen date only if it falls strictly after the stored start time. It
 * then saves the date as formatted text and shows it on the btEndTime view.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.lorvivo.comLib.comView.CustomTextView

class CirclePostEventActivityEndTimeClick(val activity: CirclePostEventActivity) : (CustomTextView) -> Unit {
    override fun invoke(v: CustomTextView) {
        activity.showTimeSelect(
            OnTimeSelectListener { date, _ ->
                if (!activity.activityStartTime.isNullOrBlank()) {
                    // A date equal to the start time is rejected too. With no start time chosen
                    // yet, any end time passes.
                    if (date.time <= TimeUtil.getLongTime(
                            activity.activityStartTime!!,
                            TimeUtil.yyyy_MM_ddHHmm
                        )
                    ) {
                        ToastUtils.show("活动结束时间不能早于活动开始时间")

                        return@OnTimeSelectListener
                    }
                }
                // The date is kept in the same format the start time is parsed with above.
                activity.activityEndTime = TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm)
                activity.findViewById<CustomTextView>(R.id.btEndTime).text = activity.activityEndTime
            }
        )
    }
}
