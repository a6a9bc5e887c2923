/*
 * Booking-intention channels, each mapped to the integer code in value.
 */
package com.pelsano.ranyoumotorcycle.beans.market

/**
 * 预约意向方式
 */
enum class BookIntentionWayType(val value: Int) {
    None(0),
    /** 经销商预约 */
    Dealer(1),
    /** 同城零售商预约 */
    City(2),
}
