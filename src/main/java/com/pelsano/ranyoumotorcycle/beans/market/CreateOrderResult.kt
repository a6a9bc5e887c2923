/*
 * Gson-mapped result of creating an order; isFree is derived from payWay.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class CreateOrderResult(
        /** 订单id */
        @SerializedName("orderId")
        var orderId: String,
        /** 支付方式 */
        @SerializedName("payWay")
        var payWay: Int,
        @SerializedName("title")
        var title: String,
) {
    /**
     * Only payWay 0 means not free; any other code, e.g. 1, gives true.
     */
    val isFree: Boolean get() = payWay != 0
}
