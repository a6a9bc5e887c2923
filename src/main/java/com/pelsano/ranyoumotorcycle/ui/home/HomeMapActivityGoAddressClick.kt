/*
 * Handles the confirm button on HomeMapActivity by branching on the activity's mType. It reads the
 * activity's shared fields poiId, mDealersList, rid and the end coordinates directly. Types 3 and
 * 4 return a result and finish, type 5 submits an order record through mViewModel after a time is
 * picked, and any other value opens HomeMapNaviActivity.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelsano.baselib.customview.StateButton
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.app.Constants

internal class HomeMapActivityGoAddressClick(private val activity: HomeMapActivity) : Function1<StateButton, Unit> {

    override fun invoke(it: StateButton) {
        // Nothing happens until a poiId is set; null and empty are treated the same.
        if (activity.poiId.isNullOrEmpty()) {
            return
        }
        when (activity.mType) {
            3 -> {
                    activity.setResult(1, activity.mActivityIntent)
                    activity.finish()
            }
            4 -> {
                // A null or empty dealer list leaves the screen open with no result set.
                if (!activity.mDealersList.isNullOrEmpty()) {
                    val intent = Intent()
                    for (index in 0 until activity.mDealersList!!.size) {
                        // Each match overwrites the extra, so with duplicate codes the last one
                        // wins; with no match the result is still sent, without dealerInfo.
                        if (activity.mDealersList!![index].dealerCode == activity.poiId) {
                            intent.putExtra("dealerInfo", activity.mDealersList!![index])
                        }
                    }
                    activity.setResult(Constants.SELECT_DEALER_SUCCESS, intent)
                    activity.finish()
                }
            }
            5 -> {
                activity.showTimeSelect(OnTimeSelectListener { date, _ ->
                    activity.mViewModel?.submitOrderRecord(
                        activity.poiId!!,
                        TimeUtil.timeFormat(date, TimeUtil.yyyy_MM_ddHHmm),
                        activity.rid
                    )
                })
            }
            else -> {
                // If either coordinate is 0.0, navigation is blocked: latitude 0.0 with longitude
                // 120.5 does nothing.
                if (activity.endlatitude != 0.0 && activity.endLongitude != 0.0) {
                    val intent = Intent(activity, HomeMapNaviActivity::class.java)
                    intent.putExtra("endlatitude", activity.endlatitude)
                    intent.putExtra("endLongitude", activity.endLongitude)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
