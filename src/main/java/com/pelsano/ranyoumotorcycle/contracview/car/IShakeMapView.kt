/*
 * Extends IBaseView with one callback that delivers a MotorMsgBean result.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.MotorMsgBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IShakeMapView : IBaseView {

    fun getShakeMapSuccess(result: MotorMsgBean)
}
