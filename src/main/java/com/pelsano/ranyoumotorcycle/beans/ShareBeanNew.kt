/*
 * Holds the fields of one share action, which Gson maps to and from JSON under the same key names.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

/**
 * Only the last two properties have defaults, so Kotlin callers must pass the first eight; Gson
 * can bypass this constructor, leaving absent keys false and 0.
 */
data class ShareBeanNew(
    // 分享渠道
    @SerializedName("shareWay")
    var shareWay: Int,
    // 分享类型
    @SerializedName("shareType")
    var shareType: Int,
    // 标题
    @SerializedName("title")
    var title: String?,
    // 描述
    @SerializedName("text")
    var text: String?,
    // 网址
    @SerializedName("url")
    var url: String?,
    // 图片路径
    @SerializedName("imagePath")
    var imagePath: String?,
    // 小程序路径
    @SerializedName("miniProgramPath")
    var miniProgramPath: String?,
    // 小程序id
    @SerializedName("miniProgramId")
    var miniProgramId: String?,
    @SerializedName("miniProgramWithShareTicket")
    var miniProgramWithShareTicket: Boolean = true,
    // 小程序分享类型
    @SerializedName("miniProgramType")
    var miniProgramType: Int = 1
)
