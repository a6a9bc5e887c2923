/*
 * Describes one maintenance appointment type with its program names and a list of selectable
 * items, and parcels all of it for passing between components. detailList is written as a count
 * followed by each item, and the Parcel constructor reads it back in the same order through
 * MaintenanceTypeItem's CREATOR.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MaintenanceType(
    @SerializedName("appointName")
    var name: String,
    @SerializedName("appointmentEnum")
    var appointmentEnum: String,
    @SerializedName("programs")
    var programs: List<String>,
    var detailList: MutableList<MaintenanceTypeItem>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readInt().let { sum ->
            ArrayList<MaintenanceTypeItem>(sum).apply {
                for (i in 0 until sum) {
                    add(MaintenanceTypeItem.CREATOR.createFromParcel(parcel))
                }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(appointmentEnum)
        parcel.writeStringList(programs)
        parcel.writeInt(detailList.size)
        for (item in detailList) {
            item.writeToParcel(parcel, flags)
        }
    }

    /**
     * Joins detailList names with the enumeration comma and skips it after the last item, so names
     * A, B, C give A、B、C, and an empty list gives an empty string.
     */
    val programsString: String get() {
        val buffer = StringBuffer()
        for ((index, item) in detailList.withIndex()) {
            buffer.append(item.name)
            if (index < detailList.size - 1) {
                buffer.append("、")
            }
        }
        return buffer.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaintenanceType> {
        override fun createFromParcel(parcel: Parcel): MaintenanceType {
            return MaintenanceType(parcel)
        }

        override fun newArray(size: Int): Array<MaintenanceType?> {
            return arrayOfNulls(size)
        }
    }

}
