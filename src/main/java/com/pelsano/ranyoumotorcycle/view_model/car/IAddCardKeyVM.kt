/*
 * Loads the account's bound vehicles while a progress dialog shows, then hands the view the
 * vehicle whose id matches motorId, or null when none matches; errors are logged and passed to
 * HTTPErrorCode.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IAddCardKeyView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class IAddCardKeyVM : BaseViewModel<IAddCardKeyView>() {

    /**
     * 获取车辆信息
     */
    fun getMotor(motorId: String) {
        addDisposable(EasyHttp.get("user-center/account/getAccountBindVehicles").execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // find returns the first match or null, and a null is forwarded as is, so the
                    // view must handle a missing vehicle.
                    val motorInfo = it.find { item -> item.id == motorId }
                    mView?.getMotorInfo(motorInfo)
                }, {
                    LogUtils.d("获取车辆报错：${it.message}")
                    HTTPErrorCode.dealError(it)
                }),
                "user-center/account/getAccountBindVehicles"
        )

    }


}
