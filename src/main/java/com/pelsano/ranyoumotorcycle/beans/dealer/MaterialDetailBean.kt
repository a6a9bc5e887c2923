/*
 * Holds one material detail record parsed by Gson, with the JSON key content mapped to
 * materialList and materialName to materialListName, and carries it between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must agree field by field. The nested
 * MaterialList goes first, then the five scalars.
 */
package com.pelsano.ranyoumotorcycle.beans.dealer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MaterialDetailBean (
    @SerializedName("content")
    var materialList : MaterialList,
    @SerializedName("entryId")
    var entryId : String,
    @SerializedName("entryType")
    var entryType : Int,
    @SerializedName("id")
    var id : String,
    @SerializedName("materialName")
    var materialListName : String,
    @SerializedName("time")
    var time : Long
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
     * later read. Each !! throws if the matching string was written as null.
     */
    constructor(parcel : Parcel) : this(
        MaterialList.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong()
    )
    override fun writeToParcel(parcel : Parcel, flags : Int) {
        // The nested list writes its own fields and files inline, ahead of entryId, and the
        // constructor reads it back at the same position.
        materialList.writeToParcel(parcel, flags)
        parcel.writeString(entryId)
        parcel.writeInt(entryType)
        parcel.writeString(id)
        parcel.writeString(materialListName)
        parcel.writeLong(time)
    }

    override fun describeContents() : Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<MaterialDetailBean> {
        override fun createFromParcel(parcel : Parcel) : MaterialDetailBean {
            return MaterialDetailBean(parcel)
        }

        override fun newArray(size : Int) : Array<MaterialDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
