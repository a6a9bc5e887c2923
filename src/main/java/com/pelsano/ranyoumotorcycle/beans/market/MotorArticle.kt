/*
 * Gson-mapped article entry with ids, a title, a cover and an optional account summary.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.beans.community.SimpleDynamicAccount

/**
 * Property names differ from the keys: dynamicId reads mid and cover reads url.
 */
data class MotorArticle(
    @SerializedName("gid") var gid: String,
    @SerializedName("id") var id: String,
    @SerializedName("mid") var dynamicId: String,
    @SerializedName("title") var title: String,
    @SerializedName("url") var cover: String,
    @SerializedName("accountInfoRpcDTO") var accountInfo: SimpleDynamicAccount?,
)
