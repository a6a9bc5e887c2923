/*
 * Carries a storage bucket name and endpoint; Gson fills endPoint from the JSON key urlPath.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class OSSConfig(
    @SerializedName("bucketName")
    var bucketName: String,
    @SerializedName("urlPath")
    var endPoint: String
)
