/*
 * Holds one gallery image address and whether it is the default choice, parsed by Gson and passed
 * through Parcels. isChoose travels as an int, 1 for true and 0 for false.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MotorSkuGallery constructor(
    /**
     * 规格图片
     */
    @SerializedName("cover") var cover: String,
    /**
     * 是否默认图片
     */
    @SerializedName("isChoose") var isChoose: Boolean
) : Parcelable {
    /**
     * Any nonzero int reads as true, so the 1 that writeToParcel writes becomes true and 0 becomes
     * false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
        parcel.writeInt(if (isChoose) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MotorSkuGallery> {
        override fun createFromParcel(parcel: Parcel): MotorSkuGallery {
            return MotorSkuGallery(parcel)
        }

        override fun newArray(size: Int): Array<MotorSkuGallery?> {
            return arrayOfNulls(size)
        }
    }
}
