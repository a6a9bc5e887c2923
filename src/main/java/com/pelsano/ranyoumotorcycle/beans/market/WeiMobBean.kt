/*
 * Carries an app ticket string and a shop type code, both read from JSON by Gson.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class WeiMobBean(
    @SerializedName("appTicket")
    var appTicket: String,
    @SerializedName("shopType")
    var shopType: Int
)
