/*
 * Handles a tap on the start-time field of CirclePostEventActivity. The date chosen in the time
 * picker is kept only if it is at least 59 minutes after the moment of selection. It is then
 * stored as formatted text on the activity and shown on btStartTime.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.lorvivo.comLib.comView.CustomTextView

class CirclePostEventActivityStartTimeClick(val activity: CirclePostEventActivity) : (CustomTextView) -> Unit {
    override fun invoke(v: CustomTextView) {
        activity.showTimeSelect(

            OnTimeSelectListener { date, _ ->
                // Start time must be about an hour from now (one minute of slack)
                if (date.time < (System.currentTimeMillis() + 1000L * 60 * 60)
                    - 1000 * 60
                ) {
                    ToastUtils.show("活动开始时间请至少在现在时间一小时后")
                    return@OnTimeSelectListener
                }
                // CirclePostEventActivityEndTimeClick parses this string back with the same
                // pattern, so the two formats must match.
                activity.activityStartTime = TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm)
                activity.findViewById<CustomTextView>(R.id.btStartTime).text = activity.activityStartTime
            }
        )
    }
}
