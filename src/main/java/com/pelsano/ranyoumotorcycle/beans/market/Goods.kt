/*
 * Models a market product that Gson fills from JSON and that Android passes between components as
 * a Parcelable. Helper methods derive display values from the SKU list: the lowest price string,
 * plus the line price and line discount of the cheapest SKU. The SKU attribute rules arrive as a
 * JSON string and are parsed into skuRuleList on the first getSkuRule call, which
 * isSkuRuleItemChoose then reads. writeToParcel and Creator.createFromParcel must handle fields in
 * the same order, with each nullable SKU list marked by a 0/1 flag and then a count.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import java.lang.reflect.Type
import kotlinx.parcelize.parcelableCreator

/**
 * 商品
 */
data class Goods(
    @SerializedName("id") var id: String,//商品id
    @SerializedName("name") var name: String,//商品名称
    @SerializedName("image") var mainCover: String?,//商品主图
    @SerializedName("imgUrls") var covers: MutableList<String>?,//商品图片
    @SerializedName("rule") var skuRuleString: String?,//属性规则
    @SerializedName("url") var describe: String?,//商品介绍描述地址
    @SerializedName("buyLimit") var limitMax:Int = 0,//限购
    @SerializedName("goodsSkuBackDTOList") var childGoods: MutableList<GoodsSku>?,//商品规格
    @SerializedName("goodsRuleString") var promotionalActivities: MutableList<String>?,//促销活动

    @SerializedName("type") var type: Int = 0,//商品类型
    @SerializedName("logisticsType") var logisticsType: Int = 0,//物流类型
    var skuRuleList: MutableList<GoodsSkuRule>? //自己拼接的数据
) : Parcelable {
    fun getDescribeH5Url(): String {
        try {
            if (describe.isNullOrEmpty()) return ""
            // describe holds a JSON object rather than a plain address; a non-empty thirdContent
            // takes priority over content.
            val describe = GsonUtils.fromJson(this.describe + "", GoodsDescribe::class.java)
            return if (describe.thirdContent.isNullOrEmpty()) {
                "${describe.content}"
            } else {
                describe.thirdContent!!
            }
        }catch (e:Exception){
            LogUtils.d("获取商品描述地址Gson出错")
        }
        return ""
    }
    /**
     * 显示多个规格价格时显示最低的spu价格
     */
    fun getSpuPrice(): String {
        if (childGoods.isNullOrEmpty()) return ""
        var price = -1.0
        var priceStr = ""
        childGoods!!.forEach { spu ->
            if (price < 0 || price > spu.priceYuan.toDouble()) {
                price = spu.priceYuan.toDouble()
                priceStr = spu.priceYuan + ""
            }
        }
        return priceStr
    }

    fun getLineDiscount():String?{
        if (childGoods.isNullOrEmpty()) return null
        // Selection matches getLinePrice, with the cheapest SKU chosen and the earliest kept on
        // ties, so the line price and the discount come from the same SKU.
        var minSpu: GoodsSku? = null
        childGoods!!.forEach { spu ->
            if (minSpu == null || minSpu!!.priceYuan.toDouble() > spu.priceYuan.toDouble()) minSpu = spu
        }
        if (minSpu!= null){
            return minSpu!!.linePriceDiscount
        }
        return null
    }

    fun getLinePrice():String?{
        if (childGoods.isNullOrEmpty()) return null
        var minSpu: GoodsSku? = null
        childGoods!!.forEach { spu ->
            if (minSpu == null || minSpu!!.priceYuan.toDouble() > spu.priceYuan.toDouble()) minSpu = spu
        }
        if (minSpu!= null){
            return minSpu!!.linePrice
        }
        return null
    }

    fun getCoversList(): MutableList<String> {
        // Builds a new list, so callers can change the result without touching covers; a null or
        // empty covers gives an empty list.
        val list: MutableList<String> = mutableListOf()
        covers?.apply {
            if (!this.isNullOrEmpty()) list.addAll(this)
        }
        return list
    }

    /**
     * 获取属性规则
     */
    fun getSkuRule(): MutableList<GoodsSkuRule> {
        // A cached empty list counts as missing, so the rule string is parsed again on each call
        // until it yields entries.
        if (skuRuleList.isNullOrEmpty()) {
            val list: MutableList<GoodsSkuRule> =
                if (skuRuleString.isNullOrEmpty()) {
                    mutableListOf()
                } else {
                    val typeToken: Type = object : TypeToken<MutableList<GoodsSkuRule>?>() {}.type
                    GsonUtils.fromJson(skuRuleString, typeToken)
                }
            // Once a non-empty list is cached, later changes to skuRuleString are not reflected
            // here.
            skuRuleList = list
        }
        return skuRuleList!!
    }

    /**
     * 比较属性名和属性值，判断是否被选中
     * @param skuKey String
     * @param skuValue String
     * @return Boolean
     */
    fun isSkuRuleItemChoose(skuKey: String, skuValue: String): Boolean {
        val rules = getSkuRule()
        // Returns true as soon as any rule with this name has a chosen item whose text matches;
        // otherwise false.
        rules.forEach { r ->
            if (r.name == skuKey) {
                r.getChooseGoodsSkuRuleItem()?.apply {
                    if (this.text == skuValue) {
                        return true
                    }
                }
            }
        }
        return false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Goods> = Creator()
    }

    class Creator : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            // Reads must follow the write order in writeToParcel exactly; a null id or name
            // becomes "".
            return Goods(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else mutableListOf<GoodsSku>().apply {
                    // The count is present only when the preceding flag was 1.
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<GoodsSku>().createFromParcel(parcel))
                    }
                },
                parcel.createStringArrayList(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else mutableListOf<GoodsSkuRule>().apply {
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<GoodsSkuRule>().createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(mainCover)
        // writeStringList and createStringArrayList together keep a null list as null across the
        // parcel.
        dest.writeStringList(covers)
        dest.writeString(skuRuleString)
        dest.writeString(describe)
        dest.writeInt(limitMax)
        // Layout is flag 0 for null, or flag 1, the size, then each SKU written in place.
        if (childGoods == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(childGoods!!.size)
            childGoods!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeStringList(promotionalActivities)
        dest.writeInt(type)
        dest.writeInt(logisticsType)
        if (skuRuleList == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(skuRuleList!!.size)
            skuRuleList!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }
}
