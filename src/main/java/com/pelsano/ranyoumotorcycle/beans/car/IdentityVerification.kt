package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 身份校验实体类
 */
data class IdentityVerification(
    @SerializedName("id")
    var id: String,
    @SerializedName("notifiedFlag")
    var notifiedFlag: Int,
    @SerializedName("url")
    var url: String
)
