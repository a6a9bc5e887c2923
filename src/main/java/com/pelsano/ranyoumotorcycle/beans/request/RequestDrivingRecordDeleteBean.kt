/*
 * Gson request body naming a vehicle and the driving record ids to delete.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestDrivingRecordDeleteBean(
    @SerializedName("vid")
    var vid:String,
    @SerializedName("recordIdList")
    var recordIdList:List<String>
)
