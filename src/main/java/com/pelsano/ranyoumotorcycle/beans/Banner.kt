/*
 * Holds one banner record: image, link, sort order, status, audit fields, and each of the create
 * and modify times as both a Long and a String.
 */
package com.pelsano.ranyoumotorcycle.beans

data class Banner(
    var activityType: Int,
    var activityUrl: String,
    var bannerSort: Int,
    var bannerStatus: Int,
    var content: String,
    var createBy: Int,
    var createTime: Long,
    var createTimeString: String,
    var id: Int,
    var imgUrl: String,
    var ipStr: String,
    var isDel: Int,
    var modifyBy: Int,
    var modifyTime: Long,
    var modifyTimeString: String,
    var title: String,
    var vehicleType: Int
)
