/*
 * One spec option of a goods SKU rule, filled by Gson and carried between Android components as a
 * Parcelable.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 商品规格类型信息样式实体类
 */
data class GoodsSkuRuleItem(
	@SerializedName("id")
	var id:String,
	@SerializedName("text")
	var text:String,
	@SerializedName("image")
	var image:String?,
	var isChoose: Boolean =false
):Parcelable{

	/**
	 * Field order here must match the reads in createFromParcel, and the boolean is stored as 1 or
	 * 0.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(text)
		parcel.writeString(image)
		parcel.writeInt(if (isChoose) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<GoodsSkuRuleItem> {
		/**
		 * A null id or text in the parcel throws here through !!, while image may stay null.
		 */
		override fun createFromParcel(parcel: Parcel): GoodsSkuRuleItem {
			return GoodsSkuRuleItem(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readInt() != 0
			)
		}

		override fun newArray(size: Int): Array<GoodsSkuRuleItem?> {
			return arrayOfNulls(size)
		}
	}

}
