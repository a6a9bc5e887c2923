/*
 * Parcelable, Gson-parsed rule listing one attribute's selectable items and finding the chosen
 * one.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class GoodsSkuRule(
    @SerializedName("id") var id:String,
    @SerializedName("name") var name:String,
    @SerializedName("value") var detailList:List<GoodsSkuRuleItem>
):Parcelable{

    //获取当前获得规则项
    fun getChooseGoodsSkuRuleItem():GoodsSkuRuleItem?{
        var chooseGoodsSkuRuleItem:GoodsSkuRuleItem? = null
        // Keeps scanning after a match, so the last chosen item wins; an empty list or no choice
        // returns null.
        detailList.forEach {
            if (it.isChoose){
                chooseGoodsSkuRuleItem = it
            }
        }
        return chooseGoodsSkuRuleItem
    }
}
