/*
 * Parcelable Gson model whose nullable bind flag decides whether account info still needs
 * completing.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 *  description : 是否需要补全信息（全部设置）
 */
@Parcelize
data class AccountInfoBindFlag(
    @SerializedName("bindFlag")
    var bindFlag: Int?
) : Parcelable {

    /**
     * True only when bindFlag is 0; null or any other value gives false.
     */
    val isNeedCompleteInfo: Boolean get() {
        bindFlag?.let {
            if (bindFlag == 0) return true
        }
        return false
    }
}
