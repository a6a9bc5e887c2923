/*
 * Holds one maintenance rule record and lets Android pass it between components inside a Parcel.
 * writeToParcel writes all fifteen constructor fields in declaration order, and the Parcel
 * constructor reads them back in that same order with matching Long, Int and String types. Because
 * of this, the two lists must be changed together.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

data class MaintenanceRule(
    var createBy: Long = 0,
    var createTime: Long = 0,
    var createTimeString: String? = "",
    var firstType: Int = 0,
    var id: Long = 0,
    var ipStr: String? = "",
    var isDel: Int = 0,
    var mileage: Long = 0,
    var modifyBy: Long = 0,
    var modifyTime: Long = 0,
    var modifyTimeString: String? = "",
    var month: Int = 0,
    var remark: String? = "",
    var ruleName: String? = "",
    var vmid: Int = 0
): Parcelable {
    /**
     * Each read must match the write at the same position in writeToParcel, because a Parcel holds
     * no field names. One reordered or retyped read shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(createBy)
        parcel.writeLong(createTime)
        // writeString accepts null and readString can return it, so the nullable String fields
        // keep a null value through the round trip.
        parcel.writeString(createTimeString)
        parcel.writeInt(firstType)
        parcel.writeLong(id)
        parcel.writeString(ipStr)
        parcel.writeInt(isDel)
        parcel.writeLong(mileage)
        parcel.writeLong(modifyBy)
        parcel.writeLong(modifyTime)
        parcel.writeString(modifyTimeString)
        parcel.writeInt(month)
        parcel.writeString(remark)
        parcel.writeString(ruleName)
        parcel.writeInt(vmid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion has to be named CREATOR, because the Android parcel machinery finds the
     * creator through a field with that name.
     */
    companion object CREATOR : Parcelable.Creator<MaintenanceRule> {
        override fun createFromParcel(parcel: Parcel): MaintenanceRule {
            return MaintenanceRule(parcel)
        }

        override fun newArray(size: Int): Array<MaintenanceRule?> {
            // The framework fills this null-initialised array itself.
            return arrayOfNulls(size)
        }
    }
}
