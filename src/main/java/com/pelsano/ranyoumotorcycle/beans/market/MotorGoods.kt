/*
 * Maps a market goods record from Gson and turns its raw string and SKU fields into values ready
 * for display. getSkuRule parses the rule JSON into skuRuleList on first use. It then tags each
 * detail entry with its parent rule name, and gives entries under the rule named "版本" the lowest
 * matching SKU price, found through getLowPrice and isContainRule. The price and H5 URL helpers
 * read childMotors, equity and describe, and return an empty string when the source is missing or
 * fails to parse.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.NumberUtils

data class MotorGoods(
        @SerializedName("id") var id: String,
        @SerializedName("downPayment") var earnestMoney: String?,
        @SerializedName("earnestMoney") var bookMoney: String?,
        @SerializedName("equity") var equity: String?,
        @SerializedName("goodsSkuBackDTOList") var childMotors: MutableList<MotorSku>,
        @SerializedName("image") var image: String,
        @SerializedName("imgUrls") var covers: List<String>?,
        @SerializedName("coverPicture") var coverPicture: String,
        @SerializedName("name") var name: String,
        @SerializedName("orderType") var orderType: Int,
        @SerializedName("rule") var skuRuleString: String?,
        @SerializedName("type") var type: Int,
        @SerializedName("url") var describe: String?,
        @SerializedName("brandCode") var brandCode: Int,
        @SerializedName("networkProperties") var networkProperties: Int?,
        @SerializedName("disPositionally") var bookIntentionWay: Int,
        @SerializedName("isThreeD") var isThreeD: Int,
        @SerializedName("status") var publishStatus: String?,
        @SerializedName("vehicleCode") var vehicleCode: String?,
        @SerializedName("isSpecificationDisplay") var bookChooseSku: Int = 0,
        @SerializedName("bigOrderSubType") var bigOrderSubType: Int = 0,
        var skuRuleList: List<MotorSkuRule>?

) {
    /**获取规格详情*/
    fun getSkuRule(): List<MotorSkuRule> {
        // An empty list also counts as unparsed, so an empty rule set is parsed and tagged again
        // on every call.
        if (skuRuleList.isNullOrEmpty()) {
            skuRuleList = if (!skuRuleString.isNullOrEmpty()) {
                val gsonToken = MotorGoodsSkuRuleListTypeToken().type
                // The !! throws if the parse yields null.
                GsonUtils.fromJson<List<MotorSkuRule>>(skuRuleString, gsonToken)!!
            } else ArrayList()
            //获取版本Gear
            skuRuleList!!.forEach {
                // Only the rule with exactly this name gets a lowPrice on its detail entries.
                if (it.name == "版本") {
                    //取出Gear中给的比价
                    it.detailList.forEach { gear ->
                        gear.lowPrice = getLowPrice(it.name, gear.text)
                    }
                }
                //把Gear的父Key设置进去
                it.detailList.forEach { gear ->
                    gear.parentRuleText = it.name
                }
            }
        }

        return skuRuleList!!
    }

    /**获取该SKU中最低的价格*/
    private fun getLowPrice(targetRuleName: String?, targetRuleValue: String?): String {
        // 0.00 marks "no match yet", so a zero price gets replaced by the next match: prices 0, 5,
        // 3 give 0, then 5, then 3. With no match the result is 0.
        var result = 0.00
        childMotors.forEach {
            if (isContainRule(it, targetRuleName, targetRuleValue)) {
                if (result == 0.00) result = it.priceYuan.toDouble()
                if (it.priceYuan.toDouble() < result) result = it.priceYuan.toDouble()
            }
        }
        return NumberUtils.format(result, 2)
    }

    private fun isContainRule(motor: MotorSku, targetRuleName: String?, targetRuleValue: String?): Boolean {
        // A SKU matches only when one category entry has both the same key and the same value. A
        // null category never matches.
        motor.category?.forEach {
            if (it.skuKey == targetRuleName && it.skuValue == targetRuleValue) return true
        }
        return false
    }

    fun getCoversList(): List<String> {
        val result = ArrayList<String>()
        // Returns a new list, so callers can change it without touching covers.
        if (!covers.isNullOrEmpty()) result.addAll(covers!!)
        return result
    }

    fun getEquityH5Url(): String {
        try {
            if (!equity.isNullOrEmpty()) {
                val goodsDescribe = GsonUtils.fromJson<GoodsDescribe>(equity, GoodsDescribe::class.java)
                // thirdContent wins when it is non-empty. Otherwise a null content becomes the
                // text "null" through the string template.
                if (!goodsDescribe.thirdContent.isNullOrEmpty()) return goodsDescribe.thirdContent!!
                else return "${goodsDescribe.content}"
            }
        } catch (e: Exception) {
            // Any exception falls through to the empty-string return.
            LogUtils.d("获取商品描述地址Gson出错")
        }
        return ""
    }

    fun getSpuPrice(): String {
        // -1.0 means "unset". Prices 12 then 8 give 12, then 8. With no SKUs, -1.0 is passed to
        // double2String.
        var lowPrice = -1.0
        if (childMotors.isNotEmpty()) {
            for (childMotor in childMotors) {
                if (lowPrice < 0 || lowPrice > childMotor.priceYuan.toDouble()) {
                    lowPrice = childMotor.priceYuan.toDouble()
                }
            }
        }
        return MathUtils.double2String(lowPrice)
    }

    fun getDescribeH5Url(): String {
        try {
            if (!describe.isNullOrEmpty()) {

                val goodsDescribe = GsonUtils.fromJson<GoodsDescribe>(describe, GoodsDescribe::class.java)
                if (!goodsDescribe.thirdContent.isNullOrEmpty()) return goodsDescribe.thirdContent!!
                else return "${goodsDescribe.content}"
            }
        } catch (e: Exception) {
            LogUtils.d("获取商品描述地址Gson出错")
        }
        return ""
    }

    fun isThreeDModel(): Boolean {
        return isThreeD == 1
    }

    /**是否隐藏价格*/
    fun isHidePrice(): Boolean {
        // The price is hidden when the status is null, empty or "0".
        return publishStatus.isNullOrEmpty() || publishStatus == "0"
    }

    /**是否支持选择SKU来预约*/
    fun isBookChooseSku(): Boolean {
        // A value of 0 allows choosing a SKU to book.
        return bookChooseSku == 0
    }

    fun isOnlyFullPay(): Boolean {
        // A subtype of 2 allows full payment only.
        return bigOrderSubType == 2
    }

}
