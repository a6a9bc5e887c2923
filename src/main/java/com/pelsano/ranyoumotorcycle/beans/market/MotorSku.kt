/*
 * Holds one motorcycle SKU parsed from JSON through its Gson field names and passed between
 * Android components as a Parcelable. Helper methods turn the raw fields into display data: the
 * payment mode from bigOrderSubType, gallery entries with the first image flagged, H5 URLs read
 * from JSON strings in equity and tradeDescription, and spec text joined from category. None of
 * the methods change any field, so they can be called in any order.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import kotlinx.parcelize.Parcelize

/**
 * 摩托车商品SKU
 */
@Parcelize
data class MotorSku(
    @SerializedName("id")
    var id: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("code")
    var code: String,
    @SerializedName("dateReleased")
    var dateReleased: String?,
    @SerializedName("equity")
    var equity: String?,
    @SerializedName("goodsSpecificationDTOList")
    var category: List<MotorSkuDescribe>?,
    @SerializedName("image")
    var image: String?,
    @SerializedName("priceYuan")
    var priceYuan: String,
    @SerializedName("vehicleCode")
    var vehicleCode: String,
    @SerializedName("inventory")
    var inventory: Long,
    @SerializedName("goodsSpuDTO")
    var motorSpuGoods: MotorSkuChildSpu?,
    @SerializedName("vehicleId")
    var vehicleId: String?,
    @SerializedName("originalPrice")
    var originalPrice: String?,
    @SerializedName("imgUrls")
    var skuGallery: MutableList<String>?,
    @SerializedName("tradeDescription")
    var tradeDescription: String?,
    @SerializedName("bigOrderSubType")
    var bigOrderSubType: Int = 0,  //订单类型【0:定订都可以（默认）,1:只能定金,2:只能全款】
    var isChoose: Boolean
) : Parcelable {

    /**
     * 只能全款
     */
    fun isOnlyFullPay(): Boolean {
        // Only value 2 returns true; the default 0 and the value 1 both give false.
        return bigOrderSubType == 2
    }

    /**
     * 只能定金
     */
    fun isOnlyEarnestPay(): Boolean {
        // Only value 1 returns true.
        return bigOrderSubType == 1
    }

    fun getMotorSkuGallery(): MutableList<MotorSkuGallery> {
        // A new list is built on each call, so changing it leaves skuGallery as it is.
        val list: MutableList<MotorSkuGallery> = mutableListOf()
        if (skuGallery.isNullOrEmpty()) {
            return list
        }
        // Only index 0 gets true, so ["a", "b"] becomes (a, true) and (b, false).
        skuGallery!!.forEachIndexed { index, item ->
            list.add(MotorSkuGallery(item, index == 0))
        }
        return list
    }

    /**
     * 获取商品权益描述地址
     */
    fun getEquityH5Url(): String {
        try {
            if (equity.isNullOrEmpty()) {
                return ""
            }
            // equity holds a JSON string; a non-empty thirdContent is returned before content.
            val gData = GsonUtils.fromJson(equity, GoodsDescribe::class.java)
            if (!gData.thirdContent.isNullOrEmpty()) {
                return gData.thirdContent!!
            }
            // The string template turns a null content into the text "null".
            return "${gData.content}"

        } catch (e: Exception) {
            // Any parse error is logged here, and the method then returns the empty string.
            LogUtils.d("获取商品描述地址Gson出错")
        }
        return ""
    }

    /**
     * 获取商品描述地址
     */
    fun getDescribeH5Url(): String {
        try {
            if (tradeDescription.isNullOrEmpty()) {
                return ""
            }
            // Uses the same rules as getEquityH5Url, but reads tradeDescription.
            val gData = GsonUtils.fromJson(tradeDescription, GoodsDescribe::class.java)
            if (!gData.thirdContent.isNullOrEmpty()) {
                return gData.thirdContent!!
            }
            return "${gData.content}"

        } catch (e: Exception) {
            LogUtils.d("获取商品描述地址Gson出错")
        }
        return ""
    }

    /**
     * 获取规则描述
     */
    fun getRuleDesc(): String {
        val builder = StringBuilder()
        // Each key is joined to its value with no separator, so key 颜色 and value 红 give "颜色红".
        category!!.forEach { item ->
            builder.append(item.skuKey).append(item.skuValue)
        }
        return builder.toString()
    }

    /**
     * 获取规则值
     */
    fun getRuleValue(): String {
        val builder = StringBuilder()
        if (category.isNullOrEmpty()) {
            return builder.toString()
        }
        // Only the values are kept, joined with 、, so ["红", "高配"] gives "红、高配".
        category!!.forEachIndexed { index, item ->
            if (index != 0) {
                builder.append("、")
            }
            builder.append(item.skuValue)
        }
        return builder.toString()
    }

}
