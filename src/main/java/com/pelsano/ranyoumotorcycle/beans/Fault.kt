/*
 * Holds a fault entry with a code, guidance text, a name and an isFault flag, and passes it
 * between Android components as a Parcelable.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

data class Fault(
    var code: String?,
    var guidance: String?,
    var name: String?,
    var isFault: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(guidance)
        parcel.writeString(name)
        // The flag is stored as byte 1 or 0, and the Parcel constructor turns any nonzero byte
        // back into true.
        parcel.writeByte(if (isFault) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Fault> {
        override fun createFromParcel(parcel: Parcel): Fault {
            return Fault(parcel)
        }

        override fun newArray(size: Int): Array<Fault?> {
            return arrayOfNulls(size)
        }
    }

}
