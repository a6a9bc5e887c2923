package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 增值服务显示相关数据
 */
data class ServiceDisplay(
    @SerializedName("hasValidRecharge")
    var hasService:Boolean,  //是否拥有增值服务
    @SerializedName("hasOngoingRescue")
    var hasOngoingRescue: Boolean,  //是否正在救援
    @SerializedName("serviceExpired")
    var isExpired: Boolean,  //是否到期
    @SerializedName("serviceNoticeTitle")
    var noticeTitle: String?,  //服务通告信息
    @SerializedName("serviceDescriptionTitle")
    var serviceDescriptionTitle: String?  //服务描述信息
)
