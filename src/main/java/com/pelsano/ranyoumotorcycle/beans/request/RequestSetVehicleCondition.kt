/*
 * Gson request body carrying vehicle condition settings for one device vid, stamped with an
 * ackTime.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestSetVehicleCondition (

    //应答时间
    @SerializedName("ackTime")
    var ackTime:Long,

    //设备号
    @SerializedName("vid")
    var vid:String,

    @SerializedName("list")
    var list:List<SetVehicleConditionBean>

)
