/*
 * Plain class, not a data class, so it has no generated equals, copy or toString.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

class OrderPayIdMessage(
    var orderId: String,
    var sourceType: Int,
    var isDealerMarket: Boolean
)
