/*
 * Groups a named, typed set of material files and cover strings, parsed by Gson and sent through a
 * Parcel. Both lists are nullable, and their null state is kept across parceling. The file list is
 * written as a flag, a count and then each MaterialFile's fields in turn.
 */
package com.pelsano.ranyoumotorcycle.beans.dealer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MaterialList(
    @SerializedName("cover")
    var cover : List<String>?,
    @SerializedName("file")
    var file : List<MaterialFile>?,
    @SerializedName("name")
    var name : String,
    @SerializedName("type")
    var type : Int
) : Parcelable {
    constructor(parcel : Parcel) : this(
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else ArrayList<MaterialFile>().apply {
            val len = parcel.readInt()
            var i = 0
            while (i < len) {
                add(MaterialFile.CREATOR.createFromParcel(parcel))
                i++
            }
        },
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeStringList(cover)
        // Two files write 1, then 2, then each file's fields. An empty list writes 1 and 0 and
        // comes back empty, not null.
        if (file == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(file!!.size)
            file!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(name)
        parcel.writeInt(type)
    }

    override fun describeContents() : Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaterialList> {
        override fun createFromParcel(parcel : Parcel) : MaterialList {
            return MaterialList(parcel)
        }

        override fun newArray(size : Int) : Array<MaterialList?> {
            return arrayOfNulls(size)
        }
    }
}
