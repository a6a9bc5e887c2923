/*
 * Describes one payment option from JSON: its type code, auto-renew support and description text.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class SupportPayDetailWay(
    @SerializedName("type")
    var type: Int,
    @SerializedName("canAutoRenew")
    var canAutoRenew: Boolean,
    @SerializedName("desc")
    var desc: String
)
