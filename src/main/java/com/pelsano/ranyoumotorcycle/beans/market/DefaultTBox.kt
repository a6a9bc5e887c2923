/*
 * Gson-mapped default data card record holding its id and a product page URL, both declared
 * non-null.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class DefaultTBox(
        /** 默认话卡id */
        @SerializedName("id")
        var id: String,
        /** 产品地址 */
        @SerializedName("url")
        var url: String,
)
