/*
 * Handles the result of a meter background setting request. It clears the view model's count and
 * queries using the returned request id.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.beans.ResultBean
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM

import io.reactivex.functions.Consumer

class CarParameSettingVMSetMeterBackgroundPollStatusSubscribe(private val vm: CarParameSettingVM,private val backgroundType:String) : Consumer<ResultBean> {
    override fun accept(bean: ResultBean) {
        vm.count = 0
        vm.querySetting(bean.serviceRequestId) {
            val carSettingBean = CarStatusVM.instance.mCarSettingBean
            // Stores backgroundType as an Int, so "2" becomes 2. Text that is not a number throws
            // NumberFormatException. Nothing is stored when the cached bean is null.
            carSettingBean?.let { it.meterBackground = backgroundType.toInt() }
        }

    }

}
