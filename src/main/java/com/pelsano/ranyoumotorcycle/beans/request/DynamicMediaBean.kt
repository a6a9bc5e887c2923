/*
 * Describes one media item for Gson. Every field except imgUrl is nullable, so duration,
 * dimensions, size and surfacePlot may be absent.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class DynamicMediaBean(
    /**时长*/
    @SerializedName("duration")
    var duration:Long?,
    /**高*/
    @SerializedName("height")
    var height:Int?,
    /**宽*/
    @SerializedName("width")
    var width:Int?,
    /**大小*/
    @SerializedName("size")
    var size:String?,
    @SerializedName("surfacePlot")
    var surfacePlot:String?,

    /**资源地址*/
    @SerializedName("imgUrl")
    var imgUrl:String
)
