package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

//发布动态

data class RequestPublishDynamicBean(

    //动态分类(0活动/1通用)
    @SerializedName("category")
    var category:Int,

    //动态内容
    @SerializedName("content")
    var content:String,

    //动态资源
    @SerializedName("dynamicUrlDTOList")
    var mediaList:List<DynamicMediaBean>,

    //活动ID
    @SerializedName("activityId")
    var activityId:Long?,

    //路书id
    @SerializedName("routeId")
    var routeId: String?,

    //出发地
    @SerializedName("address")
    var address: String?,

    //目的地
    @SerializedName("destination")
    var destination: String?,

    //目的地纬度
    @SerializedName("latitude")
    var latitude: Double?,

    //目的地经度
    @SerializedName("longitude")
    var longitude: Double?,

    //话题列表
    @SerializedName("topicIdsList")
    var topicIdList: List<Long>?,

    //单车类型 (1自行车2电动车3摩托车)
    @SerializedName("vehicleType")
    var vehicleType: Int?,

    //文章内容
    @SerializedName("article")
    var article: String?,

    //字数
    @SerializedName("articleWords")
    var articleWords: Int?,

    //标签内容
    @SerializedName("tagIdsList")
    var tagIdList: List<Long>? ,

    //炫耀的单车路书id
    @SerializedName("roadBookId")
    var roadBookId: String?,

    //炫耀的单车id
    @SerializedName("agreedCyclingId")
    var agreedCyclingId: String?,

    @SerializedName("vid")
    var vid: String?,

    //俱乐部id
    @SerializedName("clubId")
    var clubId: String?,

    //圈子id
    @SerializedName("circleList")
    var circleIdList: List<Long>?,

    @SerializedName("aiCode")
    var aiCode: String?,

    @SerializedName("isUseAi")
    var isUseAi: Int?,

    @SerializedName("isDeclarationAi")
    var isDeclarationAi: Int?

)
