package com.pelsano.ranyoumotorcycle.beans.eventbus

import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.beans.community.Topic

/**
 * 发布动态
 */
data class PublishVideoMessage(
    var content: String,        //内容
    var eventId: Long?,
    var tranceId: String?,
    var myPoiItem: MyPoiItem?,    //当前获取的地址信息
    var topicList: MutableList<Topic>?,     //话题信息
    var video: PhotoOrVideoSelectBean?,     //视频信息
    var fuelType: Int,
    var tagIdsList: MutableList<Long>?,
    var routeId: String?,
    var rideActivityId: String,       //绑定的活动id
    var circleIdsList: MutableList<Long>,
    var vid: String,
    var clubId: String,
    var aiContentId: String,
    var isDeclarationAi: Boolean
)
