/*
 * Gson-mapped amount split into yuan, jiao and fen string parts.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * Any part may be null, such as when its key is absent.
 */
data class LeftPriceResult(
    @SerializedName("payAmountYuan")
    var payAmountYuan: String?,
    @SerializedName("payAmountJiao")
    var payAmountJiao: String?,
    @SerializedName("payAmountFen")
    var payAmountFen: String?
)
