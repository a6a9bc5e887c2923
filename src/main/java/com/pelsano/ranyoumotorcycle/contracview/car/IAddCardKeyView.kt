/*
 * Extends IBaseView with one callback that hands over a SimpleMotorInfo, which may be null.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IAddCardKeyView : IBaseView {

    fun getMotorInfo(motorInfo: SimpleMotorInfo?)
}
