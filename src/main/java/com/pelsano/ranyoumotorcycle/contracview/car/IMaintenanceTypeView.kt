/*
 * Extends IBaseView with one callback that delivers a mutable list of MaintenanceType entries.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceType
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMaintenanceTypeView : IBaseView {

    fun getTypeResult(result: MutableList<MaintenanceType>)
}
