/*
 * Declares callbacks that deliver SKU data, order upgrade info, a delivery time, ordering
 * instructions and H5 text, plus the success or failure of order creation.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorOrderUpgrade
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorEarnestView: IBaseView {

    fun getMotorSkuResult(motorSku: MotorSku)

    fun getOrderUpgrade(motorOrderUpgrade: MotorOrderUpgrade)

    /**
     * The delivery time arrives as a raw Long, and this interface fixes no unit for it.
     */
    fun getDeliveryTimeResult(timeUtils: Long)

    fun getOrderingInstructions(instructions:String)

    fun getMotorIntroduceH5Result(h5Data:String)

    fun postOrderSuccess(result: CreateOrderResult)

    fun postOrderFailure()
}
