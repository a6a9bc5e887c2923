/*
 * Carries one device location report, with its coordinates, report time and identifiers, as parsed
 * by Gson.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class locationInfoDTO(
    @SerializedName("imei")
    var imei:String?,

    @SerializedName("latitude")
    var latitude:Double?,

    @SerializedName("longitude")
    var longitude:Double?,

    @SerializedName("reportTime")
    var reportTime:Long?,

    @SerializedName("vin")
    var vin:String?,

   var address:String?

)
