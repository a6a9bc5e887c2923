/*
 * Gson-serialized pair of one vid and the list of macs.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class ConfirmMacDelete(
    @SerializedName("vid")
    var vid:String,
    @SerializedName("macs")
    var macs:List<String>,
)
