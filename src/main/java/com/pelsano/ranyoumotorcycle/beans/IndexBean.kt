/*
 * Holds one record of audit fields, a picture path and version, a sort position and a URL, and is
 * Parcelable so Android can pass it between components. The fields are flattened and rebuilt in
 * one fixed order.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

data class IndexBean(
    var createBy: Int,
    var createTime: Long,
    var createTimeString: String?,
    var enableStatus: Int,
    var id: Int,
    var ipStr: String?,
    var isDel: Int,
    var modifyBy: Int,
    var modifyTime: Long,
    var modifyTimeString: String?,
    var picPath: String?,
    var picVersion: Int,
    var sortIndex: Int,
    var url: String?
):Parcelable {
    /**
     * Reads values by position, so each read must match the type and order used in writeToParcel;
     * a field changed in one place only shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(createBy)
        parcel.writeLong(createTime)
        parcel.writeString(createTimeString)
        parcel.writeInt(enableStatus)
        parcel.writeInt(id)
        parcel.writeString(ipStr)
        parcel.writeInt(isDel)
        parcel.writeInt(modifyBy)
        parcel.writeLong(modifyTime)
        parcel.writeString(modifyTimeString)
        parcel.writeString(picPath)
        parcel.writeInt(picVersion)
        parcel.writeInt(sortIndex)
        parcel.writeString(url)
    }

    /**
     * Zero tells Android the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<IndexBean> {
        override fun createFromParcel(parcel: Parcel): IndexBean {
            return IndexBean(parcel)
        }

        override fun newArray(size: Int): Array<IndexBean?> {
            return arrayOfNulls(size)
        }
    }
}
