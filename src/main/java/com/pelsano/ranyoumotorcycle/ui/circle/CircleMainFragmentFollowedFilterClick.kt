/*
 * Handles a tap on the followed-riders filter. With no followed riders it only shows a toast.
 * Otherwise it opens a picker dialog, and the chosen value becomes the fragment's current followed
 * id before paging restarts and the list reloads.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import com.pelsano.baselib.customview.CustomConstraintLayout
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

/**
 * 筛选 车友可见对话框 点击对象
 */
internal class CircleMainFragmentFollowedFilterClick(private val fragment: CircleMainFragment) : (CustomConstraintLayout) -> Unit {

    override fun invoke(layout: CustomConstraintLayout) {
        // A null mFollowedInfo and a null or empty lists both count as having no followed riders.
        if (fragment.mFollowedInfo == null || fragment.mFollowedInfo!!.lists.isNullOrEmpty()) {
            ToastUtils.show("暂无关注车友")
        } else {
            if (fragment.mFollowedInfo != null) {
                DialogUtils().showFollowedAccount(
                    fragment.activity,
                    isCircleShow = true,
                    dataInfo = fragment.mFollowedInfo!!
                ) {
                    fragment.mNowFollowedId = it
                    // Paging resets to 1 so the reload starts from the first page for the newly
                    // chosen rider.
                    fragment.nowPage = 1
                    fragment.getDateByNowType()
                }
            }
        }
    }
}
