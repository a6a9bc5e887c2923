/*
 * Holds an upgrade task's id, imei and fractional progress as mapped by Gson, and exposes that
 * progress scaled by 100 as an Int for display.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName
import com.brinonex.utillibrary.util.MathUtils

data class UpgradingTaskParam(
        @SerializedName("id")
        var id: String,

        @SerializedName("imei")
        var imei: String,

        @SerializedName("progress")
        var progress: Double
) {
    val showProgress: Int get() = MathUtils.decimalMultiply(progress.toString(), "100").toInt()
}
