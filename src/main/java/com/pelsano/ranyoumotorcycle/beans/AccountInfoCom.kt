/*
 * Carries an account's avatar, id and nickname through an Android Parcel, and the CREATOR
 * companion rebuilds it from one.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

class AccountInfoCom(
    var avatar: String? = "",
    var id: Long = 0L,
    var nickName: String? = ""
) :
    Parcelable {

    /**
     * Reads fields in the same order that writeToParcel writes them, so changing only one of the
     * two orders scrambles the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeLong(id)
        parcel.writeString(nickName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountInfoCom> {
        override fun createFromParcel(parcel: Parcel): AccountInfoCom {
            return AccountInfoCom(parcel)
        }

        override fun newArray(size: Int): Array<AccountInfoCom?> {
            return arrayOfNulls(size)
        }
    }
}
