/*
 * Parcelable, Gson-parsed key/value pair for one SKU attribute; GoodsSku.showChooseSkuText joins
 * the skuValue of each.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class GoodsSkuDescribe(
    @SerializedName("skuKey") var skuKey:String/*key*/,
    @SerializedName("skuValue") var skuValue:String/*value*/
):Parcelable
