package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 *  "isOnline": true for on line and false for not on line
"realTimeInfoDTO": real time information
"vehicleParam": basic status of this motorcycle
 */
data class MotorStatus(
    @SerializedName("isOnline")
    var isOnline: Boolean,
    @SerializedName("realTimeInfoDTO")
    var realTimeInfo: RealTimeInfoDTO?,
    @SerializedName("vehicleParam")
    var vehicleParam: VehicleParam?,
    @SerializedName("upgradingTaskDTO")
    var upgradingTask: UpgradingTaskParam?,
    @SerializedName("hasNonSilentUpgradeTask")
    var hasNonSilentUpgradeTask: Boolean
)
