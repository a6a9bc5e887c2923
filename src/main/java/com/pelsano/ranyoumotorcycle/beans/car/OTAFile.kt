package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 *  OTA文件实体类
 */
data class OTAFile(

    @SerializedName("fileComment")
    var fileComment: String?,

    @SerializedName("fileId")
    var fileId: String,

    @SerializedName("fileSize")
    var fileSize: Int,

    @SerializedName("fileName")
    var fileName: String,

    @SerializedName("fileType")
    var fileType: String,

    @SerializedName("fileVersion")
    var fileVersion: String,

    @SerializedName("fileUrl")
    var fileUrl: String,

    @SerializedName("id")
    var id: String,

    @SerializedName("imei")
    var imei: String,

    @SerializedName("state")
    var state: Int

)
