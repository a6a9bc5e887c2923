package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Parceled whole, so it can travel in an Intent or Bundle; chooseNumber has no SerializedName, so
 * Gson reads it under its own field name.
 */
@Parcelize
data class GoodsSku(
    @SerializedName("id") var id:String/*商品ID*/,
    @SerializedName("name") var name:String?/*商品名称*/,
    @SerializedName("spuId") var spuId:String?/*父ID*/,
    @SerializedName("code") var code:String,
    @SerializedName("image") var covers:String?/*商品图片*/,
    @SerializedName("spuImage") var spuCovers:String?/*商品图片*/,
    @SerializedName("priceYuan") var priceYuan:String/*商品价格*/,
    @SerializedName("inventory") var inventory:Int/*库存*/,
    @SerializedName("goodsSpecificationDTOList") var category:List<GoodsSkuDescribe>?/*属性描述*/,
    @SerializedName("status") var status:Int/*状态*/,
    @SerializedName("lineationPrice") var linePrice:String?/*原先价格*/,
    @SerializedName("lineationPriceDiscount") var linePriceDiscount:String?/*价格*/,

    @SerializedName("goodsSpuDTO") var goodsSpu:Goods?/*商品*/,
    var chooseNumber:Int
):Parcelable{

    //检测是否是自提商品 ，自提为true
    fun isSelfPickup():Boolean{
        // With no goodsSpu the goods never count as self pickup.
        goodsSpu?.run {
            if (logisticsType == 1){
                return true
            }
        }
        return false
    }

    /**
     * Joins each skuValue with a trailing space, e.g. values "Red" and "XL" give "Red XL "; null
     * or empty category gives "".
     */
    fun showChooseSkuText():String{
        val stringBuffer = StringBuffer()
        category?.let {
            if (it.isNotEmpty()){
                for (item in it){
                    stringBuffer.append("${item.skuValue} ")
                }
            }
        }
        return stringBuffer.toString()
    }

    /**
     * The sku id fills both of the first two slots; the third-to-last is the logistics type, 1 for
     * self pickup and 0 otherwise, as GoodsCart.isSelfPickup reads it.
     */
    fun toGoodsCart():GoodsCart{
        return GoodsCart(
            id,
            id,
            name,
            spuId,
            covers,
            spuCovers,
            priceYuan,
            inventory,
            category,
            chooseNumber,
            1,
            0,
            if (isSelfPickup()) 1 else 0,
            1
        )
    }
}
