/*
 * Represents one shopping-cart line read from JSON via the Gson field names and passed between
 * Android components as a Parcelable. Integer flags isPitch, status and logisticsType are read and
 * written through small helpers. The line can also be converted into a GoodsSku.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 商品购物车实体model
 */
@Parcelize
data class GoodsCart(
        @SerializedName("id")
        var id: String,
        @SerializedName("skuId")
        var skuId: String,
        @SerializedName("name")
        var name: String?,
        @SerializedName("spuId")
        var spuId: String?,
        @SerializedName("image")
        var covers : String?,
        @SerializedName("spuImage")
        var spuImage : String?,
        @SerializedName("priceYuan")
        var priceYuan: String,
        @SerializedName("inventory")
        var inventory: Int,
        @SerializedName("goodsSpecificationDTOList")
        var category: List<GoodsSkuDescribe>?,
        @SerializedName("num")
        var number: Int = 1,
        @SerializedName("isPitch")
        var isPitch: Int,
        @SerializedName("status")
        var status: Int,
        @SerializedName("logisticsType")
        var logisticsType: Int = 0,
        var cartType: Int = 1

) :Parcelable {

    /**
     * Appends each spec's skuValue plus a space. For example, "Red" and "XL" give "Red XL " with a
     * trailing space; a null or empty category returns "".
     */
    fun showChooseSkuText():String{
        var buffer =StringBuffer()

        category?.let { categoryValue->
            if(categoryValue.isNotEmpty()){
                categoryValue.forEach { describe ->
                    buffer.append(describe.skuValue+" ")
                }
            }
        }
        return  buffer.toString()
    }

    fun isChoose() = isPitch == 1

    /**
     * Only status 1 counts as off shelf and only 0 as not, so any other value makes both checks
     * false.
     */
    fun isOffShelf() = status == 1

    fun isNotOffShelf() = status == 0

    /**
     * Zero or negative inventory counts as out of stock.
     */
    fun inStock() = inventory > 0

    /**
     * Stores 1 or 0, which isChoose reads back as true or false.
     */
    fun setChoose(isChoose :Boolean){
        isPitch = if(isChoose)1 else 0
    }

    /**
     * Only logisticsType 1 means self pickup, so the default 0 does not.
     */
    fun isSelfPickup() =  logisticsType == 1

    /**
     * Empty string fills GoodsSku's fourth parameter, and the line prices and goodsSpu are
     * passed as null; the current cart quantity carries over as chooseNumber.
     */
    fun cartToGoodsSku() =  GoodsSku(skuId, name, spuId, "", covers, spuImage, priceYuan, inventory, category, status,linePrice = null,linePriceDiscount = null,goodsSpu = null,chooseNumber=number)
}
