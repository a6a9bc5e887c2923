/*
 * Handles the apply button: the owner opens the account check screen, and other users apply or
 * cancel only before the start time and while the status is not ended.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent

import com.pelsano.baselib.customview.StateButton
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

internal class CircleCampaignDetailActivityApplyClick(val activity: CircleCampaignDetailActivity) : (StateButton) -> Unit {
    override fun invoke(p1: StateButton) {
        if (!activity.isMyActivity) {
            // A start time equal to the current millisecond still counts as open; activityInfo
            // must already be loaded or this throws.
            if (activity.activityInfo!!.activityStartTime >= System.currentTimeMillis() && activity.activityInfo!!.activityStatus != Constants.ACTIVITY_STATE_END) {
                // Values 1 and 3 go through a confirmation dialog with different text; any other
                // value applies without asking.
                if (activity.isApply == 1 || activity.isApply == 3) {
                    DialogUtils().noticeUserDialog(
                        activity,
                        if (activity.isApply == 1) R.string.cancel_apply_activity else R.string.retry_apply_when_fail
                    ) {
                        if (it)
                            activity.applyOrCancleActivity()
                    }
                } else {
                    activity.applyOrCancleActivity()
                }
            } else {
                ToastUtils.show("已超过报名/取消时间")
            }
        } else {
            activity.startActivity(Intent(activity, CircleCampaignAccountCheckActivity::class.java).apply { putExtra("amid", activity.activityInfo!!.id) })
        }
    }
}
