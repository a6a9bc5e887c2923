/*
 * Extends IBaseView with callbacks for nullable motor info, a MotorDefendBean result and a Boolean
 * save outcome.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.MotorDefendBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IDefendBlueView : IBaseView {

    /**
     * motorInfo may be null.
     */
    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    fun getDefendSettingInfoSuccess(carVibrationBean: MotorDefendBean)

    fun saveDefendInfoSuccess(isOpen: Boolean)
}
