/*
 * Describes a sub-channel with a selection flag, filled by Gson from code and name and passed
 * between Android components as a Parcelable.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 子频道
 * 是否选中
 */
data class CommunityChildChannel(
    @SerializedName("code")
    var code:String,
    @SerializedName("name")
    var title:String,
    var isChoose:Boolean
):Parcelable{

    /**
     * The write order must match the read order in createFromParcel; the flag is written as 1 or
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(title)
        parcel.writeInt(if(isChoose) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CommunityChildChannel> {
        override fun createFromParcel(parcel: Parcel): CommunityChildChannel {
            // Reads the fields in the order they were written; the !! throws if a string read back
            // is null.
            return CommunityChildChannel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CommunityChildChannel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * CREATOR is exposed as a static field because Android looks it up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CommunityChildChannel> = Creator()
    }

}
