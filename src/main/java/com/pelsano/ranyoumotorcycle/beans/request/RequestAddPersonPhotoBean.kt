/*
 * Wraps a mutable list of image strings under the Gson key backgroundImageList.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestAddPersonPhotoBean(
    @SerializedName("backgroundImageList")
    var backgroundImageList:MutableList<String>,
)
