/*
 * Holds one selectable SKU rule option read from JSON by Gson, plus client-side selection flags.
 * equals and hashCode rest only on desc, image, text and parentRuleText, so id, price, lowPrice
 * and both flags never affect them.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class MotorSkuRuleItem(
    @SerializedName("desc")
    var desc: String?,
    @SerializedName("id")
    var id: String,
    @SerializedName("image")
    var image: String,
    @SerializedName("text")
    var text: String,
    @SerializedName("price")
    var price: String?,
    var parentRuleText: String,
    var isChoose: Boolean = false,//是否选择规则
    var isCanChoose: Boolean = true,//规则是否可以选择
    var lowPrice: String?
) : Cloneable {
    /**
     * Object.clone copies each field into a new instance, so the copy's isChoose and isCanChoose
     * can change without touching the source.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MotorSkuRuleItem

        if (desc != other.desc) return false
        if (image != other.image) return false
        if (text != other.text) return false
        if (parentRuleText != other.parentRuleText) return false

        return true
    }

    /**
     * Mixes the same four fields as equals, so equal items share a hash; a null desc adds 0.
     */
    override fun hashCode(): Int {
        var result = desc?.hashCode() ?: 0
        result = 31 * result + image.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + parentRuleText.hashCode()
        return result
    }

}
