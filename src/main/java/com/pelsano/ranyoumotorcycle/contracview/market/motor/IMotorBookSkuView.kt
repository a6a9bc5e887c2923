/*
 * Declares the callbacks through which an implementing view receives goods detail, equity H5
 * content and order creation outcomes, each split into success and failure methods.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorBookSkuView: IBaseView {

    fun getMotorDetailSuccess(motor: MotorGoods)

    fun getMotorDetailFailure()

    fun getMotorEquityH5Result(h5Data: String)

    fun postOrderSuccess(result: CreateOrderResult)

    fun postOrderFailure()
}
