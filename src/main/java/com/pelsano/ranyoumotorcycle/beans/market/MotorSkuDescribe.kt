/*
 * Models one described SKU attribute with optional price data, filled by Gson and passed between
 * Android components as a Parcelable. isAddType marks entries whose type code is 2. The Parcel
 * constructor mirrors writeToParcel field by field. The nullable price and type are each written
 * behind a leading int flag.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MotorSkuDescribe constructor(
    /**
     * 描述id
     */
    @SerializedName("id") var id: String,
    /**
     * 看字段属性获取名称
     */
    @SerializedName("skuKey") var skuKey: String,
    /**
     * 描述具体内容
     */
    @SerializedName("skuValue") var skuValue: String,
    /**
     * 价格信息
     */
    @SerializedName("price") var price: Long?,
    /**
     * 价格信息,元
     */
    @SerializedName("priceYuan") var priceYuan: String?,
    /**
     * 2-加价的属性
     */
    @SerializedName("type") var addType: Int?,
    /**
     * 属性描述
     */
    @SerializedName("description") var description: String?
) : Parcelable {

    /**
     * True only when addType is exactly 2, so null or any other code gives false.
     */
    val isAddType: Boolean
        get() = addType != null && addType == 2

    /**
     * The first three strings are unwrapped with !!, matching their non-null types. Price is read
     * with readLong, and only when its flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(skuKey)
        parcel.writeString(skuValue)
        // Price is written with writeLong after its flag, so the reader must use readLong at that
        // position. Any mismatch in width would shift every later field, including priceYuan and
        // the type flag.
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(price!!)
        }
        parcel.writeString(priceYuan)
        if (addType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(addType!!)
        }
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MotorSkuDescribe> {
        override fun createFromParcel(parcel: Parcel): MotorSkuDescribe {
            return MotorSkuDescribe(parcel)
        }

        override fun newArray(size: Int): Array<MotorSkuDescribe?> {
            return arrayOfNulls(size)
        }
    }
}
