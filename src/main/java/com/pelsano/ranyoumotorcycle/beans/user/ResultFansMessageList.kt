/*
 * Holds one page of fans messages from a paged response: msgList comes from the resource key and
 * may be null, alongside the page number, page size and totals.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

data class ResultFansMessageList(
        @SerializedName("resource")
        var msgList: MutableList<FansMessage>?,
        @SerializedName("pageNum")
        var pageNum: Int,
        @SerializedName("pageSize")
        var pageSize: Int,
        @SerializedName("pages")
        var pages: Int,
        @SerializedName("total")
        var total: Int
)
