/*
 * Carries a card number and key as a Parcelable, so Android components can pass the card between
 * them, and Gson maps the two fields from keyNumber and keyPassword.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NfcCard(
    @SerializedName("keyNumber")
    var cardNum: String,
    @SerializedName("keyPassword")
    var cardKey: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The number is written before the key, so createFromParcel must read them back in that same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardNum)
        dest.writeString(cardKey)
    }

    class Creator : Parcelable.Creator<NfcCard> {
        override fun createFromParcel(parcel: Parcel): NfcCard {
            // The !! throws if either string was written as null.
            return NfcCard(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NfcCard?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcCard> = Creator()
    }
}
