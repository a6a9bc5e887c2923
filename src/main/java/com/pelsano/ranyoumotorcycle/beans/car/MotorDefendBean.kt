/*
 * Holds vibration-protection and night-silent settings parsed by Gson, turning integer flags into
 * booleans and filling in default silent hours when none are sent.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class MotorDefendBean(
    /**
     * id : 68
     * vibrationProtection : 1
     * nightSilentKey : 1
     * nightSilentStartTime : 22:00
     * nightSilentEndTime : 06:00
     * vibrationSensit : 3
     */
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("vibrationProtection")
    var vibrationProtection: Int = 0,
    @SerializedName("nightSilentKey")
    var isMute: Int = 0,
    @SerializedName("nightSilentStartTime")
    var nightSilentStartTime: String?,
    @SerializedName("nightSilentEndTime")
    var nightSilentEndTime: String?,
    @SerializedName("vibrationSensit")
    var sensit: Int = 0
) {

    /**
     * Only the value 1 counts as on; any other value, including the default 0, reads as off.
     */
    fun isDefendOn(): Boolean {
        return vibrationProtection == 1
    }

    fun isMuteOn(): Boolean {
        return isMute == 1
    }

    /**
     * A null or empty start time falls back to 22:00, so callers always get a time to show.
     */
    val muteStartTime: String get() {
        if (nightSilentStartTime.isNullOrEmpty()) return "22:00"
        return nightSilentStartTime!!
    }

    /**
     * The end time falls back the same way, to 06:00.
     */
    val muteEndTime: String get() {
        if (nightSilentEndTime.isNullOrEmpty()) return "06:00"
        return nightSilentEndTime!!
    }

    // Callers read these flags both as calls and as properties.
    @get:JvmName("defendOnFlag")
    val isDefendOn: Boolean get() = isDefendOn()

    /**
     * JvmName stops these property getters from clashing on the JVM with the isDefendOn() and
     * isMuteOn() functions of the same signature.
     */
    @get:JvmName("muteOnFlag")
    val isMuteOn: Boolean get() = isMuteOn()
}
