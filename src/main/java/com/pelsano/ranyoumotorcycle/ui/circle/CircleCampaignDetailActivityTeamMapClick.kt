/*
 * Lets a user join the team compass only while the campaign is running, after they confirm that
 * their location will be shared.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import com.pelsano.baselib.customview.StateButton
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

internal class CircleCampaignDetailActivityTeamMapClick(val activity: CircleCampaignDetailActivity) : (StateButton) -> Unit {
    override fun invoke(p1: StateButton) {
        // A null activityInfo fails this check and shows the not-in-activity-time toast instead of
        // throwing.
        if (activity.activityInfo?.activityStatus == Constants.ACTIVITY_STATE_RUNNING) {
            DialogUtils().noticeUserDialog(
                activity,
                R.string.note_user_share_location
            ) {
                if (it) {
                    activity.mViewModel?.apply {
                        // The enter flag is sent with the campaign id; declining the dialog makes
                        // no request.
                        enterOrExitCompass(activity.activityInfo!!.id, Constants.ACTIVITY_ENTER_COMPASS)
                    }
                }
            }
        } else {
            ToastUtils.show(activity.getString(R.string.donot_in_activity_time))
        }
    }

}
