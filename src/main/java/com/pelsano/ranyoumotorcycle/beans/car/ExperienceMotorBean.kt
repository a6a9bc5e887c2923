package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class ExperienceMotorBean(
    @SerializedName("fuel")
    var fuel: Int,
    @SerializedName("picPath")
    var picPath: String?
) {
  /**
   * Only a fuel value of exactly 1 counts as an oil motor; every other value reads as false.
   */
  val isOilMotor: Boolean get() {
    return fuel == 1
  }

  // Callers read it both as a property and as a call.
  @JvmName("oilMotorNow")
  fun isOilMotor(): Boolean = isOilMotor

}
