/*
 * Holds OTA data parsed by Gson, where fileList is read from the JSON key list, and both fileList
 * and upgradeDescriptionUrl may be null.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class OTABean(
        @SerializedName("fileSize")
        var fileSize: Int,
        @SerializedName("list")
        var fileList: MutableList<OTAFile>?,
        @SerializedName("upgradeTime")
        var upgradeTime: Int,
        @SerializedName("upgradeDescriptionUrl")
        var upgradeDescriptionUrl: String?
)
