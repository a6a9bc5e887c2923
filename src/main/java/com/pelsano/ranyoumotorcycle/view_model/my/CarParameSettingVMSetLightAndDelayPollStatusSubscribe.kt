/*
 * Handles the result of a light and delay setting request. It clears the view model's count, then
 * queries using the returned request id.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.beans.ResultBean
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM

import io.reactivex.functions.Consumer

class CarParameSettingVMSetLightAndDelayPollStatusSubscribe(private val vm: CarParameSettingVM,private val light:Int,private val delay:Int) : Consumer<ResultBean> {
    override fun accept(bean: ResultBean) {
        vm.count = 0
        vm.querySetting(bean.serviceRequestId) {
            val carSettingBean = CarStatusVM.instance.mCarSettingBean
            // Writes the light and delay values this subscriber was built with into the cached
            // setting bean. Nothing is written if that bean is null.
            carSettingBean?.let { it.headlightSensit = light ;it.headlightDelayTime= delay}
        }

    }

}
