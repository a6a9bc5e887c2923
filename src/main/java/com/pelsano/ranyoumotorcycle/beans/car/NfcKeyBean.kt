/*
 * Holds an NFC key entry for a vid, where Gson reads cardKey from keyPassword and nickName may be
 * null.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class NfcKeyBean(
    @SerializedName("vid")
    var vid: String,
    @SerializedName("nickName")
    var nickName: String?,
    @SerializedName("keyNumber")
    var keyNumber: String,
    @SerializedName("keyPassword")
    var cardKey: String,
    var isChangeNickNameMode: Boolean = false // 是否为修改昵称模式
)
