/*
 * One SKU key and value pair, which Gson reads under the keys skuKey and skuValue.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class Specification(
    // sku键
    @SerializedName(value = "skuKey")
    var skuKey: String,
    // sku对应值
    @SerializedName(value = "skuValue")
    var skuValue: String
)
