/*
 * Extends IBaseView with three callbacks: a CarVibrationBean result, a Boolean state, and a motor
 * that may be null.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.CarVibrationBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICarDefendView : IBaseView {

    fun getCarSettingInfoSuccess(carVibrationBean: CarVibrationBean)

    fun setSenorSuccess(isOpen: Boolean)

    /**
     * motor may be null, and implementers must handle that.
     */
    fun getMotorInfo(motor: SimpleMotorInfo?)
}
