/*
 * Handles the result of a vibration sensitivity setting request. It clears the view model's count
 * and queries using the returned request id.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.beans.ResultBean
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM

import io.reactivex.functions.Consumer

class CarParameSettingVMSetSenorPollStatusSubscribe(
    private val vm: CarParameSettingVM,
    private val sensit: Int
) : Consumer<ResultBean> {
    override fun accept(bean: ResultBean) {
        vm.count = 0
        // The lambda copies sensit into the cached bean's vibrationSensit, and only when that bean
        // exists.
        vm.querySetting(bean.serviceRequestId) { val carSettingBean = CarStatusVM.instance.mCarSettingBean
            carSettingBean?.let {it.vibrationSensit = sensit }
        }

    }

}
