/*
 * Gson request body sending NfcKeyBean entries under JSON key list for a device vid.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.beans.car.NfcKeyBean

data class RequestUploadNfcCard (

    //设备vid
    @SerializedName("vid")
    var vid:String,

    @SerializedName("list")
    var list:List<NfcKeyBean>
)
