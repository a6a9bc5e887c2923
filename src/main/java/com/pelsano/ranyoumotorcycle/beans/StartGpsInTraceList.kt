/*
 * Carries one GPS point, with nullable string coordinates and speed, across Android Parcels.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

class StartGpsInTraceList(
    var heading: Int,
    var height: Int,
    var latitude: String?,
    var longitude: String?,
    var speed: String?,
    var valid: Int
) : Parcelable {
    /**
     * Reads values in the same order writeToParcel writes them (two ints, three strings, then an
     * int), so both must change together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(heading)
        parcel.writeInt(height)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(speed)
        parcel.writeInt(valid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcel machinery can find it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<StartGpsInTraceList> {
        override fun createFromParcel(parcel: Parcel): StartGpsInTraceList {
            return StartGpsInTraceList(parcel)
        }

        override fun newArray(size: Int): Array<StartGpsInTraceList?> {
            return arrayOfNulls(size)
        }
    }
}
