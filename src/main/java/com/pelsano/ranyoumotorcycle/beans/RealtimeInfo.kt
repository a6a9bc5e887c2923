/*
 * Holds one snapshot of motorcycle readings, such as turn signals, speed, mileage, battery
 * voltage, heating indicators, identifiers and timestamps, and lets it travel between Android
 * components as a Parcelable. writeToParcel flattens every property in a fixed order. The
 * secondary constructor reads the values back in that same order. CREATOR calls that constructor
 * to rebuild instances.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so an empty instance can be built with no arguments; speed is held
 * as a nullable String, not a number.
 */
data class RealtimeInfo(



     var rightTurn:Int=0,
     var ackSwitch:Int=0,
     var createTimeString:String?=null,
     var leftTurn:Int=0,
     var seatHeatIndi:Int=0,
     var  speed:String?=null,
     var curMiles:Long=0,
     var mode:Int=0,
     var gearDispIndi :Int=0,
     var absEnable :Int=0,
     var frontSpeedSignal :Int=0,
     var handleHeatIndi :Int=0,
     var vin:String?=null,
     var id :String?=null,
     var upSignal :Int=0,
     var downSignal:Int=0,
     var batteryVoltage:Float=0f,
     var reportTimeString:String?=null,
     var oilLevel:Int=0,
    var totalMiles:Long=0,
    var rpm :Int=0,
      var abs :Int=0,
    var backSpeedSignal :Int=0,
    var createTime:Long=0,
    var highBeam :Int=0,
    var retSwitch :Int=0,
    var imei :String?=null,
    var reportTime:Long=0,
    var tripAMiles:Long=0

) : Parcelable {
    /**
     * Reads the values in the same order and with the same types that writeToParcel writes them.
     * If a property is added or moved in only one of the two places, every later read lands on the
     * wrong value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong()) {
    }

    /**
     * The order here must match the constructor above; a null String is written so that readString
     * returns null again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rightTurn)
        parcel.writeInt(ackSwitch)
        parcel.writeString(createTimeString)
        parcel.writeInt(leftTurn)
        parcel.writeInt(seatHeatIndi)
        parcel.writeString(speed)
        parcel.writeLong(curMiles)
        parcel.writeInt(mode)
        parcel.writeInt(gearDispIndi)
        parcel.writeInt(absEnable)
        parcel.writeInt(frontSpeedSignal)
        parcel.writeInt(handleHeatIndi)
        parcel.writeString(vin)
        parcel.writeString(id)
        parcel.writeInt(upSignal)
        parcel.writeInt(downSignal)
        parcel.writeFloat(batteryVoltage)
        parcel.writeString(reportTimeString)
        parcel.writeInt(oilLevel)
        parcel.writeLong(totalMiles)
        parcel.writeInt(rpm)
        parcel.writeInt(abs)
        parcel.writeInt(backSpeedSignal)
        parcel.writeLong(createTime)
        parcel.writeInt(highBeam)
        parcel.writeInt(retSwitch)
        parcel.writeString(imei)
        parcel.writeLong(reportTime)
        parcel.writeLong(tripAMiles)
    }

    /**
     * Returning 0 reports that the flattened data contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR exposes it as the static CREATOR field that Android
     * looks up to unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<RealtimeInfo> {
        override fun createFromParcel(parcel: Parcel): RealtimeInfo {
            return RealtimeInfo(parcel)
        }

        /**
         * Returns an array of the requested size whose slots are all null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<RealtimeInfo?> {
            return arrayOfNulls(size)
        }
    }


}
