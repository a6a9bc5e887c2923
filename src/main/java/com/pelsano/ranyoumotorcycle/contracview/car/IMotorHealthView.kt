/*
 * Extends IBaseView with callbacks for nullable motor info, a VehicleInspectionResult and a
 * TirePressure result.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.TirePressure
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspectionResult
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorHealthView : IBaseView {

    /**
     * motorInfo may be null, but both health results are always non-null.
     */
    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    fun getHealthInfoResult(result: VehicleInspectionResult)

    fun getTirePressureResult(result: TirePressure)
}
