/*
 * Holds one named maintenance item and whether it is selected, parcelled as its name followed by
 * an int flag.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.os.Parcel
import android.os.Parcelable

// 适用于项目的保养类型
data class MaintenanceTypeItem(
    var name: String,
    var isChoose: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // The Boolean is stored as the int 1 or 0, and the constructor treats any non-zero value
        // as true.
        parcel.writeInt(if (isChoose) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaintenanceTypeItem> {
        override fun createFromParcel(parcel: Parcel): MaintenanceTypeItem {
            return MaintenanceTypeItem(parcel)
        }

        override fun newArray(size: Int): Array<MaintenanceTypeItem?> {
            return arrayOfNulls(size)
        }
    }


}
