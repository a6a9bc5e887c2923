/*
 * Holds one Gson-parsed page of interact messages: the JSON key "resource" fills msgList, and the
 * other keys describe paging.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

data class ResultInteractMessageList(
    @SerializedName("resource")
    var msgList: MutableList<InteractMessage>?,
    @SerializedName("pageNum")
    var pageNum: Int,
    @SerializedName("pageSize")
    var pageSize: Int,
    @SerializedName("pages")
    var pages: Int,
    @SerializedName("total")
    var total: Int
)
