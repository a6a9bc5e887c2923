/*
 * Holds one vehicle's status as read by Gson from the JSON keys in its annotations, and derives an
 * engine-running flag and a cover image address from the raw fields.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.app.HttpConstance

data class WidgetMotorInfo(
    @SerializedName("vid")
    var id: String,

    @SerializedName("imei")
    var imei: String?,

    @SerializedName("brand")
    var brandCode: String,

    @SerializedName("reportTime")
    var reportTime: String?,

    @SerializedName("enduranceMileage")
    var enduranceMileage: Double?,//剩餘行駛

    @SerializedName("engineStatus")
    var isAccOn: String?,//发动机状态

    @SerializedName("modelPhotoNew")
    var pic: String,//车辆照片

    @SerializedName("percent")
    var percent: Double?,//剩餘電量

    @SerializedName("motorTypeEquipCodeList")
    var controlList:List<String>
) {
     // The engine counts as running when its status is "1"
     val isAccOnEnabled: Boolean get() {
        // A null status or any other string, such as "0", gives false.
        return isAccOn!=null && isAccOn =="1"
    }
     val cover: String get() {
        // Computed again on every read from pic, so changing pic also changes cover.
        var url = HttpConstance.getImgUrl(pic)
        return url
    }
}
