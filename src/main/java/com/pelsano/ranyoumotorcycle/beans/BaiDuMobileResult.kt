/*
 * Gson maps the JSON keys "0" to "3" onto these four named fields, so the source object uses
 * numeric string keys.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class BaiDuMobileResult(
    /*主要状态*/
    @SerializedName("0")
    var mainStatus: Int,
    /*符合度*/
    @SerializedName("1")
    var fitStatus: Int,
    /*运营商id*/
    @SerializedName("2")
    var operatorID: String,
    /*认证结果说明*/
    @SerializedName("3")
    var loginResult: String
)
