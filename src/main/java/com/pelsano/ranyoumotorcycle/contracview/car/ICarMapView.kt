/*
 * Extends IBaseView with callbacks for a motor location with tips text, a mutable dealer list, and
 * one Boolean flag.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICarMapView : IBaseView {

    fun getMotorLocation(location : MotorLatestGps,tips : String)

    fun getDealersResult(result: MutableList<DealerInfo>)

    fun isHaveFindMotor(isHaveFindMotor : Boolean)
}
