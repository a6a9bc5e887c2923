/*
 * Gson request body that wraps a list of order items under the JSON key initItemList.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestMarketInitOrderBean(
        @SerializedName("initItemList")
        var initItemList:List<RequestMarketInitOrderItemBean>
)
