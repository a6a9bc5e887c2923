/*
 * Holds the signed parameter set returned for starting a payment, read by Gson from its JSON keys.
 * equals compares all seven strings and hashCode folds the same seven, so equal beans always hash
 * alike.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class PayParamBean(
    @SerializedName("appId") var appId: String,
    @SerializedName("nonceStr") var nonceStr: String,
    @SerializedName("package") var packageX: String,
    @SerializedName("partnerId") var partnerId: String,
    @SerializedName("prepayId") var prepayId: String,
    @SerializedName("sign") var sign: String,
    @SerializedName("timeStamp") var timeStamp: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayParamBean) return false

        if (appId != other.appId) return false
        if (nonceStr != other.nonceStr) return false
        if (packageX != other.packageX) return false
        if (partnerId != other.partnerId) return false
        if (prepayId != other.prepayId) return false
        if (sign != other.sign) return false
        if (timeStamp != other.timeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next hash; for example, hashes 1 then 2 give
        // 31*1+2 = 33. Int overflow wraps silently.
        var result = appId.hashCode()
        result = 31 * result + nonceStr.hashCode()
        result = 31 * result + packageX.hashCode()
        result = 31 * result + partnerId.hashCode()
        result = 31 * result + prepayId.hashCode()
        result = 31 * result + sign.hashCode()
        result = 31 * result + timeStamp.hashCode()
        return result
    }
}
