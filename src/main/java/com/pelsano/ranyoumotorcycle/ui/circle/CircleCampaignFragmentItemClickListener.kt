/*
 * Handles taps on items in the campaign list, choosing one of three actions from
 * fragment.isMapEnter; other values do nothing. In mode 0 the tapped item is stored in
 * fragment.activityInfo. If that activity is running, a notice dialog asks the user about sharing
 * their location, and on confirmation the view model enters the compass for it. Mode -1 opens the
 * detail screen with the item. Modes 1 and 2 send the item's fields back as a result and close the
 * host activity.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

internal class CircleCampaignFragmentItemClickListener(val fragment: CircleCampaignFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (fragment.isMapEnter) {
            0 -> {
                // 需要选择是否共享自己的位置信息
                fragment.activityInfo = fragment.mAdapter?.getItem(i)
                // Only an existing item in Constants.ACTIVITY_STATE_RUNNING gets past here;
                // anything else just shows a toast.
                if (fragment.activityInfo == null || fragment.activityInfo!!.activityStatus != Constants.ACTIVITY_STATE_RUNNING) {
                    val string = fragment.getString(R.string.donot_in_activity_time)
                    ToastUtils.show(string)
                    return
                }
                val dialogUtils = DialogUtils()
                dialogUtils.noticeUserDialog(
                    fragment.activity,
                    R.string.note_user_share_location
                ) { keepShow ->
                    if (keepShow) {
                        // This reads fragment.activityInfo when the dialog answers, not when it
                        // opened, and runs only when the callback passes true.
                        fragment.mViewModel?.enterOrExitCompass(
                            fragment.activityInfo?.id,
                            Constants.ACTIVITY_ENTER_COMPASS
                        )
                    }
                }
            }
            -1 -> {
                // 点击跳转到活动详情页
                val intent = Intent(fragment.context, CircleCampaignDetailActivity::class.java)
                intent.putExtra("activityInfo", fragment.mAdapter?.getItem(i))
                fragment.context?.startActivity(intent)
            }
            1, 2 -> {
                // 把选中的活动信息返回给上一个页面
                val item = adapter.data[i]
                if (item is ActivityInfo) {
                    val i = Intent()
                    // Only the first image URL is sent; a null or empty list still puts "img" in
                    // as an empty string.
                    if (item.imgManages != null && item.imgManages!!
                            .isNotEmpty()
                    ) {
                        i.putExtra("img", item.imgManages!![0].imgUrl)
                    } else {
                        i.putExtra("img", "")
                    }
                    i.putExtra("title", item.title)
                    i.putExtra("adress", item.address)
                    // Start and end are each formatted with TimeUtil.M_d and joined by a dash.
                    i.putExtra(
                        "time", TimeUtil.timeFormat(
                            item.activityStartTime, TimeUtil.M_d
                        ) + "—" + TimeUtil.timeFormat(
                            item.activityEndTime,
                            TimeUtil.M_d
                        )
                    )
                    i.putExtra("applyCount", item.applyCount)
                    i.putExtra("activityId", item.id)
                    // The caller gets result code 123 with these extras, and finish() closes the
                    // screen right after.
                    fragment.activity?.setResult(123, i)
                    fragment.activity?.finish()
                }
            }
        }
    }
}
