/*
 * Pairs an aid with a numeric amount that Gson parses from JSON, and passes the pair through a
 * Parcel by writing aid then amount and reading them back in that order.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PersonalIntegral(
        @SerializedName("aid")
        var aid: String,
        @SerializedName("amount")
        var amount: Double
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readDouble()
    ) {
    }

    /**
     * aid must be non-null here, because the Parcel constructor reads it back with !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aid)
        parcel.writeDouble(amount)
    }

    companion object CREATOR : Parcelable.Creator<PersonalIntegral> {
        override fun createFromParcel(parcel: Parcel): PersonalIntegral {
            return PersonalIntegral(parcel)
        }

        override fun newArray(size: Int): Array<PersonalIntegral?> {
            return arrayOfNulls(size)
        }
    }
}
