/*
 * Carries one GPS fix (heading, height, coordinates, speed and a validity flag) as an Android
 * Parcelable, with coordinates and speed kept as nullable strings. writeToParcel and the Parcel
 * constructor must handle the six fields in the same order, since a Parcel stores values by
 * position.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

data class EndGpsInTraceList(var heading: Int,
                             var height: Int,
                             var latitude: String?,
                             var longitude: String?,
                             var speed: String?,
                             var valid: Int):Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later value.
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
     * Named CREATOR so Android can rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EndGpsInTraceList> {
        override fun createFromParcel(parcel: Parcel): EndGpsInTraceList {
            return EndGpsInTraceList(parcel)
        }

        override fun newArray(size: Int): Array<EndGpsInTraceList?> {
            return arrayOfNulls(size)
        }
    }
}
