/*
 * Carries a brand and display name that Gson fills from JSON and Android passes between components
 * as a Parcel; writeToParcel and Creator must keep the same field order.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ModelDisplayName(
        @SerializedName("brand") var brand: String?,
        @SerializedName("displayName") var displayName: String
) : Parcelable {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(brand)
        dest.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ModelDisplayName> {
        override fun createFromParcel(parcel: Parcel): ModelDisplayName {
            // Reads brand then displayName, matching the write order; the !! throws if displayName
            // was null.
            return ModelDisplayName(parcel.readString(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ModelDisplayName?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ModelDisplayName> = Creator()
    }

}
