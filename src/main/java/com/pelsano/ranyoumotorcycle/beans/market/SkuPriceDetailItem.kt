package com.pelsano.ranyoumotorcycle.beans.market

/***
 * desc string
 * price string
 * title string
 * */
data class SkuPriceDetailItem(
    var title: String,
    var desc: String?,
    var price: String
)
