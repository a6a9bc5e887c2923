/*
 * Callbacks for confirming an order. They cover loading the chosen cart goods, the initial order
 * info, a coupon, the usable balance and SKU data, then the price trial calculation. They also
 * cover order creation, pay info, supported pay ways and pay parameters, with separate failure
 * callbacks for SKU loading and order posting.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku
import com.pelsano.ranyoumotorcycle.beans.market.InitialOrderInfo
import com.pelsano.ranyoumotorcycle.beans.market.LeftPriceResult
import com.pelsano.ranyoumotorcycle.beans.market.OrderPayInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IConfirmOrderView : IBaseView {
    /**
     * Delivers the chosen SKUs and their cart entries together in one call.
     */
    fun getShoppingCartChooseResult(result: List<GoodsSku>,
                                    goodsCart: List<GoodsCart>)
    /**
     * 获取单用户可用优惠券
     */
    fun getAvailableCoupon(coupon: Coupon?)
    /**
     * 获取订单初始化信息
     */
    fun getInitialOrderResult(info: InitialOrderInfo)
    /**
     * 订单金额试算
     */
    fun calculateDiscountPriceResult(info: InitialOrderInfo)
    /**
     * 获取当前可使用余额
     */
    fun getLeftPrice(leftPriceResult: LeftPriceResult)
    /**
     * 获取sku信息
     */
    fun getGoodsSkuResult(result: GoodsSku)
    /**
     * It takes no arguments, so it only signals that the SKU load failed.
     */
    fun getGoodsSkuFailure()
    fun getOrderPayInfo(orderResult: OrderPayInfo)
    /**
     * way lists the supported payment methods as integer codes.
     */
    fun getSupportPayWay(way: List<Int>)
    fun getPayParam(payParam: String)
    /**
     * On success it receives the created order result, and postOrderFailure covers the failed
     * case.
     */
    fun postOrderSuccess(result: CreateOrderResult)
    fun postOrderFailure()
}
