/*
 * Callbacks for paying an order: supported pay ways as integer codes, the pay parameter string,
 * the payment status code and the order pay info.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.market.OrderPayInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IOrderPayView : IBaseView {
    fun getSupportPayWay(way: List<Int>)
    fun getPayParam(payParam: String)
    /**
     * 查询订单是否支付成功
     */
    fun getOrderStatus(orderStatus: Int)
    /**
     * 获取订单信息
     */
    fun getOrderPayInfo(orderResult: OrderPayInfo)
}
