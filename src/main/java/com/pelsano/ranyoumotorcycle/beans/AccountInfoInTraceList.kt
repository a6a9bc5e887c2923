/*
 * Holds an account's profile and creation time as a data class that can travel through an Android
 * Parcel; the CREATOR companion rebuilds it through the Parcel constructor.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

data class AccountInfoInTraceList(
    var avatar: String?,
    var createTime: Long,
    var createTimeString: String?,
    var id: Long,
    var nickName: String?,
    var signature: String?
) : Parcelable {
    /**
     * The read order must mirror writeToParcel exactly (string, long, string, long, string,
     * string); swapping the two longs would go unnoticed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeLong(createTime)
        parcel.writeString(createTimeString)
        parcel.writeLong(id)
        parcel.writeString(nickName)
        parcel.writeString(signature)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountInfoInTraceList> {
        override fun createFromParcel(parcel: Parcel): AccountInfoInTraceList {
            return AccountInfoInTraceList(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<AccountInfoInTraceList?> {
            return arrayOfNulls(size)
        }
    }
}
