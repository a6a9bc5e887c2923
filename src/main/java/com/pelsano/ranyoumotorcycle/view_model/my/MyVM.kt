/*
 * Supplies the profile tab of an IMyView with account details combined with points, advertising
 * entries, the paid GPS service expiry info, unread message counts and a fixed menu of H5 links.
 * None of these requests shows a progress dialog. On failure each passes the error to
 * HTTPErrorCode.dealError, and some also log it; the view is never told that a request failed. The
 * account request is the one chained call: its result waits until the points request finishes.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MotorInternetExpire
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.MyKingKong
import com.pelsano.ranyoumotorcycle.beans.user.MsgUnReadList
import com.pelsano.ranyoumotorcycle.beans.user.MyTabOption
import com.pelsano.ranyoumotorcycle.beans.user.PersonalIntegral
import com.pelsano.ranyoumotorcycle.contracview.my.IMyView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MyVM : BaseViewModel<IMyView>() {

    //获取user信息
    fun getAccountInfo(userId: String) {
        EasyHttp.get("user-center/account/findAccountInfo")
            .params("id", userId)
            .execute(DynamicAccountInfo::class.java)
            .subscribe({
                // Moves on to the points request only when a body arrived and a view is attached.
                // The account info is passed along so the view gets both in a single callback.
                if (it != null && mView != null) getPersonalIntegral(it)
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.d("获取用户信息错误：${it.message}")
            }).addDisposable("user-center/account/findAccountInfo")
    }

    //获取积分信息
    fun getPersonalIntegral(info: DynamicAccountInfo) {
        EasyHttp.get("user-center/integral/user/personalIntegral")
            .execute(PersonalIntegral::class.java)
            .subscribe({
                // The points amount is converted with toInt and sent together with the account
                // info that was passed in.
                mView?.getAccountInfoSuccess(info, it.amount.toInt())
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.d("获取用户积分错误：${it.message}")
            }).addDisposable("user-center/integral/user/personalIntegral")
    }

    fun getKingKong() {
        // The type token carries the element type that generics lose at runtime, so Gson can build
        // MyKingKong items.
        EasyHttp.get("bbs-center/personalAdvertising/getPersonalAdvertisingList")
            .execute<MutableList<MyKingKong>>(KingKongListType().type)
            .subscribe({
                mView?.getKingKongSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.e(it)
            }).addDisposable("bbs-center/personalAdvertising/getPersonalAdvertisingList")

    }


    fun getMotorPaidServiceExpireDay() {
        // Deserialized through MotorExpireType's token, and the result goes straight to the view.
        EasyHttp.get("vehicle-center/vehicleCondition/gps/getValidFlag")
            .execute<MotorInternetExpire>(MotorExpireType().type)
            .subscribe({
                mView?.getMotorPaidServiceExpireDay(it)
            }, {
                HTTPErrorCode.dealError(it)
            }).addDisposable("vehicle-center/vehicleCondition/gps/getValidFlag")
    }

    fun getUnReadMsgList() {
        // Uses the v2 statistics endpoint and hands the raw MsgUnReadList to the view, unlike
        // MyMessageVM, which splits the summary into typed entries.
        EasyHttp.get("admin-center/message/pending/statistics/v2")
            .execute(MsgUnReadList::class.java)
            .subscribe({
                mView?.getUnReadMsgList(it)
            }, {
                HTTPErrorCode.dealError(it)
            }).addDisposable("admin-center/message/pending/statistics/v2")

    }

    fun getOptionList() {
        // Built locally with no request: ten entries, added in the order they are listed, each
        // with a title, an icon, an H5Config link and a null fourth argument. Only the first entry
        // sets isLast explicitly to false, and the rest use MyTabOption's default.
        val list = mutableListOf<MyTabOption>()
        list.add(MyTabOption("我的车辆", R.drawable.ic_option_my_car, H5Config.my_Motor, null, isLast = false))
        list.add(MyTabOption("维保记录", R.drawable.ic_option_my_maintain, H5Config.maintenance_List, null))
        list.add(MyTabOption("我的订单", R.drawable.icon_my_order, H5Config.order_List, null))
        list.add(MyTabOption("我的卡券", R.drawable.icon_my_coupon, H5Config.user_Coupon, null))
        list.add(MyTabOption("我的预约", R.drawable.ic_option_my_appointment, H5Config.user_Appointment, null))
        list.add(MyTabOption("我的活动", R.drawable.ic_option_my_event, H5Config.user_Activity_List, null))
        list.add(MyTabOption("兑换优惠", R.drawable.icon_my_exchange, H5Config.coupon_Verification, null))
        list.add(MyTabOption("我的约骑", R.drawable.ic_my_ride, H5Config.ride_Appointment, null))
        list.add(MyTabOption("我的俱乐部", R.drawable.ic_my_club, H5Config.my_Club, null))
        list.add(MyTabOption("徽章墙", R.drawable.ic_my_badge, H5Config.badge_Wall, null))
        mView?.getOptionList(list)
    }

}
