/*
 * Describes one downloadable material file, with a required url and optional password, cover, size
 * and dimensions, parsed from JSON by Gson and passed as a Parcelable. Nullable numbers can't go
 * into a Parcel directly, so each is written behind an int flag that the reading constructor
 * checks first.
 */
package com.pelsano.ranyoumotorcycle.beans.dealer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MaterialFile(
    @SerializedName("url")
    var url : String,
    @SerializedName("password")
    var password : String?,
    @SerializedName("cover")
    var cover : String?,
    @SerializedName("size")
    var size : Long?,
    @SerializedName("width")
    var width : Int?,
    @SerializedName("height")
    var height : Int?
) : Parcelable {
    /**
     * The three strings are read first, then each number as a flag followed by its value only when
     * the flag is not 0. The url read throws if a null was written.
     */
    constructor(parcel : Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeString(url)
        parcel.writeString(password)
        parcel.writeString(cover)
        // For example, a null size writes just 0 and reads back as null. A size of 2048 writes 1
        // and then 2048 as a long. The same pattern holds for width and height.
        if (size == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(size!!)
        }
        if (width == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(width!!)
        }
        if (height == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(height!!)
        }
    }

    override fun describeContents() : Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaterialFile> {
        override fun createFromParcel(parcel : Parcel) : MaterialFile {
            return MaterialFile(parcel)
        }

        override fun newArray(size : Int) : Array<MaterialFile?> {
            return arrayOfNulls(size)
        }
    }
}
