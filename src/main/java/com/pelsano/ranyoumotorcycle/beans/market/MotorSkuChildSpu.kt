/*
 * Holds one spec entry parsed by Gson from the SerializedName keys, where the JSON key
 * downPaymentYuan fills earnestMoney, and carries it between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order. Each
 * nullable Int is written behind a presence flag.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MotorSkuChildSpu constructor(

    /**
     * 规格id
     */
    @SerializedName("id") var id: String,
    /**
     * 订金，单位元
     */
    @SerializedName("downPaymentYuan") var earnestMoney: String?,
    /**
     * 网络系统
     */
    @SerializedName("networkProperties") var networkProperties: Int?,
    /**
     * 车品牌标识
     */
    @SerializedName("brandCode") var brandCode: Int?
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, and reads the value only after a
     * nonzero flag. For example, the ints 0, 1, 7 give networkProperties null and brandCode 7.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(earnestMoney)
        // A 0 means null, while 1 is followed by the value, so a real value of 0 still reads back
        // as 0.
        if (networkProperties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(networkProperties!!)
        }
        if (brandCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(brandCode!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MotorSkuChildSpu> {
        override fun createFromParcel(parcel: Parcel): MotorSkuChildSpu {
            return MotorSkuChildSpu(parcel)
        }

        override fun newArray(size: Int): Array<MotorSkuChildSpu?> {
            return arrayOfNulls(size)
        }
    }
}
