/*
 * Gson-mapped holder for a motorcycle's online flag and its optional location details.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class MotorLatestGps(
    @SerializedName("isOnline")
    var isOnline: Int,
    @SerializedName("locationInfoDTO")
    var locationInfo: locationInfoDTO?
)
