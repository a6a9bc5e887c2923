/*
 * Describes a tag with a selection flag; Gson fills id and name, and Parcelable lets tags pass
 * between Android components.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 发帖时候的标签选择
 */
data class ContentTags(
    @SerializedName("id")
    var id:Long,
    @SerializedName("name")
    var content:String,
    var isChoose:Boolean
):Parcelable{

    /**
     * Fields are written as long, string, int; createFromParcel reads them in the same order and
     * turns any nonzero int into true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(content)
        parcel.writeInt(if(isChoose)1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ContentTags> {
        override fun createFromParcel(parcel: Parcel): ContentTags {
            // Throws a null pointer exception if the name read back is null.
            return ContentTags(parcel.readLong(),parcel.readString()!!,parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ContentTags?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentTags> = Creator()
    }

}
