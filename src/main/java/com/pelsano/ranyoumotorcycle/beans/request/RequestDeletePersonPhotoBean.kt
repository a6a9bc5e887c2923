/*
 * Gson request body listing the background image ids to delete.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestDeletePersonPhotoBean(
    @SerializedName("backgroundImageIdList")
    var backgroundImageIdList:List<String>
)
