package com.pelsano.ranyoumotorcycle.beans

import android.graphics.Bitmap

import com.google.gson.annotations.SerializedName

/*
    id : 唯一标识
*/
data class ShareBean(
    @SerializedName("id")
    var id: String,

    @SerializedName("reportType")
    var reportType: Int,

    @SerializedName("name")
    var name: String?,

    @SerializedName("shareType")
    var shareType: Int,

    @SerializedName("contentType")
    var contentType: String?,

    @SerializedName("title")
    var title: String?,

    @SerializedName("text")
    var text: String?,

    @SerializedName("url")
    var url: String,

    @SerializedName("imagePath")
    var imagePath: String?,

    @SerializedName("imageData")
    var imageData: Bitmap?
)
