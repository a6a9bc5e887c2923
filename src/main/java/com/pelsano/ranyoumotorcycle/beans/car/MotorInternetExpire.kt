/*
 * Wraps the internet-service expiry status and exposes its integer flags as booleans.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class MotorInternetExpire(
    /**
     * "expireFlag": 1,
     * "leftDay": 5,
     * "showFlag": 1
     */
    @SerializedName("expireFlag")
    var expireFlag: Int,

    @SerializedName("leftDay")
    var leftDay: Int?,

    @SerializedName("showFlag")
    var showFlag: Int
) {

    /**
     * Only an expireFlag of 1 means expired; any other value reads as not expired.
     */
    fun isExpire(): Boolean {
        return expireFlag == 1
    }

    fun isShow(): Boolean {
        return showFlag == 1
    }


}
