/*
 * Carries the vehicle status values listed below and makes them Parcelable, so they can be passed
 * between Android components. The parcel constructor and writeToParcel must handle the seven
 * fields in the same order and with the same types, and CREATOR is what the framework uses to
 * rebuild instances.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * 车机扭转过来的参数
 * isLock -- 车辆锁车信息
 * vibrationAuto -- 震动侦耳信息
 * economicFuel --节能油耗信息
 * oilConsumption --瞬时油耗信息
 * enduranceMileage --续航里程信息
 * totalEnduranceMileage --总续航里程信息
 * isFailure --发现故障信息
 * **/
data class VehicleParam(
    var isLock:Int=0,
    var vibrationAuto: Int = 0,
    var economicFuel: Float = 0f,
    var oilConsumption: Float = 0f,
    var enduranceMileage: Float = 0f,
    var totalEnduranceMileage:Float = 0f,
    var isFailure:Int = 0
):Parcelable{
    /**
     * Reads the fields in exactly the order writeToParcel writes them: three Ints and four Floats,
     * in declaration order. Changing the order on either side shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(isLock)
        parcel.writeInt(vibrationAuto)
        parcel.writeFloat(economicFuel)
        parcel.writeFloat(oilConsumption)
        parcel.writeFloat(enduranceMileage)
        parcel.writeFloat(totalEnduranceMileage)
        parcel.writeInt(isFailure)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleParam> {
        override fun createFromParcel(parcel: Parcel): VehicleParam {
            return VehicleParam(parcel)
        }

        override fun newArray(size: Int): Array<VehicleParam?> {
            return arrayOfNulls(size)
        }
    }
}
