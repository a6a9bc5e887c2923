/*
 * Extends IBaseView with callbacks for motor info, a service list, a submit success and a service
 * status summary.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.RoadsideService
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IRoadsideServiceView : IBaseView {

    fun getMotorInfoResult(result: SimpleMotorInfo)

    fun getRoadsideServiceResult(result: MutableList<RoadsideService>)

    fun submitServiceSuccess()

    /**
     * Passes four separate values in one call: three Boolean flags and a policyTitle string.
     */
    fun getRoadsideServiceInfo(
        isExpired: Boolean,
        policyTitle: String,
        isServicing: Boolean,
        isHaveQuestion: Boolean
    )
}
