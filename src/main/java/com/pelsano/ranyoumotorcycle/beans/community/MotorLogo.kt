/*
 * Describes how a motorcycle model is displayed; Gson fills it from JSON and Android components
 * can pass it to each other as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order: an int, two strings, then an int.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MotorLogo(
    @SerializedName("displayType")
    var displayType: Int,
    @SerializedName("brand")
    var brand: String?,    // 品牌
    @SerializedName("displayName")
    var displayName: String, // 车型展示信息
    @SerializedName("isOutOfDate")
    var isOutOfDate: Boolean // true：过期 false：不过期
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MotorLogo> {
        override fun createFromParcel(parcel: Parcel): MotorLogo {
            return MotorLogo(parcel)
        }

        override fun newArray(size: Int): Array<MotorLogo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * displayName is read with !!, so a null there throws, while brand may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.displayType)
        dest.writeString(this.brand)
        dest.writeString(this.displayName)
        // The boolean goes into the Parcel as an int, 1 for true and 0 for false, and the
        // constructor reads any non-zero value as true.
        dest.writeInt(if (this.isOutOfDate)  1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
