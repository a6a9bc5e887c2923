/*
 * Extends IBaseView with callbacks that pass dealers, motors and a MaintenanceDetail result.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDetail
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMaintenanceCreateView : IBaseView {

    /**
     * cityName may be null, but the dealer list is always passed.
     */
    fun getDealerListResult(cityName: String?, dealer: MutableList<DealerInfo>)

    /**
     * Each list is a MutableList, so the receiver can change it.
     */
    fun getMotorListResult(result: MutableList<SimpleMotorInfo>)

    fun getMaintenanceDetail(result: MaintenanceDetail)
}
