/*
 * Gson-mapped media item for market content; isVideo classifies it by its numeric type code.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class Attachment(
        /** 封面图 */
        @SerializedName("surfacePlot")
        var surfacePlot: String?,
        /** 媒体类型：15=视频 */
        @SerializedName("type")
        var type: Int,
        /** 视频或图片链接 */
        @SerializedName("url")
        var url: String?,
) {
    /**
     * Only type 15 counts as video; every other code, including 0, yields false.
     */
    val isVideo: Boolean get() = type == 15
}
