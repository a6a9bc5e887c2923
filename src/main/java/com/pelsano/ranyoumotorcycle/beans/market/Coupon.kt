/*
 * Coupon bean filled by Gson from server fields, plus two local flags for availability and
 * selection. @Parcelize generates the Parcel writing and reading from the constructor properties,
 * so the whole coupon can be passed between Android components.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * isAvailable and isChoose have no SerializedName, yet as constructor properties they are still
 * written to the Parcel, so selection state carries across components.
 */
@Parcelize
data class Coupon(
        @SerializedName("bounds")
        var bounds: String?,
        /** 优惠券商家id */
        @SerializedName("businessId")
        var businessId: String?,
        /** 优惠券id */
        @SerializedName("id")
        var id: String,
        /** 抵扣金额 元 */
        @SerializedName("money")
        var money: String?,
        /** 展示金额 */
        @SerializedName("showMoney")
        var showMoney: String?,
        /** 优惠券名称 */
        @SerializedName("name")
        var name: String?,
        /** 类型说明 */
        @SerializedName("typeStr")
        var typeStr: String,
        /** 过期时间 */
        @SerializedName("overTime")
        var overTime: Long?,
        /** 优惠券类型 */
        @SerializedName("type")
        var type: Int,
        var isAvailable: Boolean = false, // 是否可用
        var isChoose: Boolean = false, // 是否选中

) : Parcelable
