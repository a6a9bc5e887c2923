/*
 * Holds a circle's tag data parsed by Gson and passes it between Android components as a
 * Parcelable. writeToParcel writes the seven fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both sides must change together.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CircleTags(
        @SerializedName("id") var id: Long,
        @SerializedName("name") var name: String,
        @SerializedName("coverImgUrl") var coverImgUrl: String,
        @SerializedName("imgUrl") var imgUrl: String,
        @SerializedName("introduction") var introduction: String,
        @SerializedName("num") var num: String,
        var isChoose: Boolean
) : Parcelable {
    /**
     * Each readString is forced non-null, so a parcel carrying a null string throws instead of
     * building the object.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(coverImgUrl)
        dest.writeString(imgUrl)
        dest.writeString(introduction)
        dest.writeString(num)
        // isChoose is stored as an Int, 1 or 0, and read back as true for any non-zero value.
        dest.writeInt(if (isChoose) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CircleTags> {
        override fun createFromParcel(parcel: Parcel): CircleTags {
            return CircleTags(parcel)
        }

        override fun newArray(size: Int): Array<CircleTags?> {
            return arrayOfNulls(size)
        }
    }
}
