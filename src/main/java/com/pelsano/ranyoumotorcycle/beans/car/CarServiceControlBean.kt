package com.pelsano.ranyoumotorcycle.beans.car

import androidx.annotation.DrawableRes

/**
 * One entry of the vehicle tab's service grid (维保预约, 经销商门店, 用车反馈, 整车商城, 道路救援): its id,
 * the title that CarMainFragment.serviceClick dispatches on, and its icon.
 */
data class CarServiceControlBean(
    val id: Int,
    val title: String,
    @DrawableRes val icon: Int
)
