package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * Vibration alarm setting of a vehicle (vehicle-center/vehicleCondition/getVibrationInfoByVin):
 * the switch and the sensor sensitivity that CarDefendVM.setSenor writes back.
 */
data class CarVibrationBean(
    @SerializedName("vin")
    var vin: String?,
    @SerializedName("vibrationProtection")
    var vibrationProtection: Int = 0,
    @SerializedName("vibrationSensit")
    var sensit: Int = 0
) {
    /**
     * Only 1 counts as on; 0, the value of an absent field, and any other value count as off.
     */
    fun isDefendOn(): Boolean = vibrationProtection == 1
}
