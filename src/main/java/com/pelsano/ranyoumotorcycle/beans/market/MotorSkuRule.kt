package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * 规则信息
 */
data class MotorSkuRule constructor(
    /**
     * 规则id
     */
    @SerializedName("id") var id: String,
    /**
     * 名称
     */
    @SerializedName("name") var name: String,
    /**
     * 展示类型
     */
    @SerializedName("showType") var showType: Int,
    /**
     * 是否是加价属性，2-加价属性
     */
    @SerializedName("isAdd") var isAdd: Int,
    /**
     * 属性列表
     */
    @SerializedName("value") var detailList: MutableList<MotorSkuRuleItem>,
    /**
     * 附加属性
     */
    var addSkuRuleList: List<MotorSkuRule>,
    /**
     * 是否有选中
     */
    var isChoose: Boolean
) {

    /**
     * 是否加价属性
     */
    val isAddRule: Boolean
        get() = isAdd == 2

}
