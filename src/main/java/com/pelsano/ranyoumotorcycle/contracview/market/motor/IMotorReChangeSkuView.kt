/*
 * Declares callbacks that deliver goods detail and a simple order summary, plus a parameterless
 * signal that an order change was submitted successfully.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimpleOrderInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorReChangeSkuView : IBaseView {
    fun getMotorDetailSuccess(motor: MotorGoods)

    fun getSimpleOrderSuccess(info: MotorSimpleOrderInfo)

    fun submitOrderChangeSuccess()
}
