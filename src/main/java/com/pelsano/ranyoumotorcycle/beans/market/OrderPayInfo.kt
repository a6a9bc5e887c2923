/*
 * Carries an order's payment summary as Gson maps it from JSON. equals and hashCode both cover all
 * six fields, so two instances match only when every value is the same, including a null or set
 * expireTime.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class OrderPayInfo(
    @SerializedName("actualTotalPrice") var actualTotalPrice: String,
    @SerializedName("expireTime") var expireTime: Long?,
    @SerializedName("id") var id: String,
    @SerializedName("orderStatus") var orderStatus: Int,
    @SerializedName("title") var title: String,
    @SerializedName("sourceType") var sourceType: Int
) {
    /**
     * Two orders with the same id but a different orderStatus or price are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderPayInfo) return false

        if (actualTotalPrice != other.actualTotalPrice) return false
        if (expireTime != other.expireTime) return false
        if (id != other.id) return false
        if (orderStatus != other.orderStatus) return false
        if (title != other.title) return false
        if (sourceType != other.sourceType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actualTotalPrice.hashCode()
        // Kotlin's hashCode on the nullable Long yields 0 when expireTime is null, so a missing
        // expiry still hashes without throwing.
        result = 31 * result + expireTime.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + orderStatus.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + sourceType.hashCode()
        return result
    }
}
