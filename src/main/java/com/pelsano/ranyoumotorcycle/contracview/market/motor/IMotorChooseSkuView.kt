/*
 * Declares one callback that passes loaded MotorGoods detail to the view; there is no failure
 * method.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorChooseSkuView: IBaseView {


    fun getMotorDetailSuccess(motor: MotorGoods)
}
