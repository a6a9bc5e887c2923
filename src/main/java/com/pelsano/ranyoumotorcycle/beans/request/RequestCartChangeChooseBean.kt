/*
 * Gson body pairing a list of ids with isPitch and type, both Int codes documented below.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestCartChangeChooseBean(
    @SerializedName("ids")
    var ids:List<String>,
    /**是否选中0未选中1选中*/
    @SerializedName("isPitch")
    var isPitch:Int,
    /**0 选,或取消选中 1 全选*/
    @SerializedName("type")
    var type:Int
)
