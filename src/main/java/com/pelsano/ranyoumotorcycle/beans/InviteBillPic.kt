/*
 * Holds one poster's background URL and poster URL, mapped from JSON by Gson and written to a
 * Parcel as two strings. InviteBillBean calls writeToParcel and CREATOR directly to nest these
 * records inside its own parcel.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class InviteBillPic(@SerializedName("backGroundUrl") var backGroundUrl:String,@SerializedName("posterUrl")var posterUrl:String) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(backGroundUrl)
        dest.writeString(posterUrl)
    }

    companion object {
        @JvmField
        val CREATOR =object : Parcelable.Creator<InviteBillPic> {
            override fun createFromParcel(source: Parcel): InviteBillPic {
                // Kotlin evaluates arguments left to right, so the first string read becomes
                // backGroundUrl, matching the write order.
                return InviteBillPic(source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<InviteBillPic?> {
                return arrayOfNulls(size)
            }
        }
    }

}
