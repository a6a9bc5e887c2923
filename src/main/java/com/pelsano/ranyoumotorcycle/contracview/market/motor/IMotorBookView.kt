/*
 * Declares the same five callbacks as IMotorBookSkuView with identical signatures, so a single
 * class can implement both with one set of methods.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorBookView: IBaseView {

    fun getMotorDetailSuccess(motor: MotorGoods)

    fun getMotorDetailFailure()

    fun getMotorEquityH5Result(h5Data: String)

    fun postOrderSuccess(result: CreateOrderResult)

    fun postOrderFailure()
}
