/*
 * One goods entry, filled by Gson, that keeps the price as a string for calculation and a separate
 * string for display; isSub decides whether it counts as discounted.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class InternetGoods(
	@SerializedName("id")
	var spuId:String,
	@SerializedName("skuId")
	var skuId:String,
	/**
	 * 商品图片信息
	 */
	@SerializedName("image")
	var image:String,
	/**
	 * 是否是优惠商品的字段
	 */
	@SerializedName("isSub")
	var isSub:Int,
	/**
	 * 商品名称信息
	 */
	@SerializedName("name")
	var name:String,
	/**
	 * 价格信息(计算用)
	 */
	@SerializedName("price")
	var price:String,
	/**
	 * 价格信息(显示用)
	 */
	@SerializedName("priceStr")
	var priceStr:String,
	/**
	 * 商品优惠券id
	 */
	@SerializedName("couponHoldId")
	var couponHoldId:String?,
	@SerializedName("discountedPrice")
	var discountedPrice:String?,
	@SerializedName("discountedPriceStr")
	var discountedPriceStr:String?,
	@SerializedName("lineationPriceStr")
	var lineationPriceStr:String?,
	/**
	 * 判断是哪个选中的字段
	 */
	var isChoose:Boolean
){

	/**
	 * 判断是否是优惠商品
	 */
	fun isPreferential():Boolean{
		// Only the value 1 counts as preferential, so 0 or any other value gives false.
		return isSub==1
	}

	// Callers read it both as a call and as a property.
	@get:JvmName("preferentialFlag")
	val isPreferential: Boolean get() = isPreferential()

}
