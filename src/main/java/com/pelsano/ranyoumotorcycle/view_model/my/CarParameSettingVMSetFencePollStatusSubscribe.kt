/*
 * Handles the result of a fence setting request. A zero request id finishes at once with a success
 * toast. Any other id starts a query on the view model.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.beans.ResultBean

import io.reactivex.functions.Consumer

class CarParameSettingVMSetFencePollStatusSubscribe(private val vm: CarParameSettingVM) : Consumer<ResultBean> {
    override fun accept(bean: ResultBean) {
        // A zero request id ends here: the success toast shows, progress is dismissed, and no
        // query runs.
        if (bean.serviceRequestId == 0L) {
            ToastUtils.show(TipStr.SETTING_SUCCESS)
            vm.disMissProgress()
            return
        }
        // Clears the view model's count before the query starts. The lambda passed to querySetting
        // calls resultNoData on the view.
        vm.count = 0
        vm.querySetting(bean.serviceRequestId) { vm.mView?.resultNoData() }

    }

}
