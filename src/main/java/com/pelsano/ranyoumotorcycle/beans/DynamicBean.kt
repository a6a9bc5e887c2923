/*
 * Holds one dynamic record as a mutable data class: nested account and activity objects, counters,
 * coordinates, and timestamps kept both as Long and as string.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * All properties are non-null; the four typed Any accept any object.
 */
data class DynamicBean(
    var accountInfo: AccountInfo,
    var activityId: Int,
    var activityManage: ActivityManage,
    var address: String,
    var aid: Int,
    var collectCount: Int,
    var commentCount: Int,
    var content: String,
    var createBy: Any,
    var createTime: Long,
    var createTimeString: String,
    var denialReason: String,
    var destination: String,
    var dynamicStatus: Int,
    var id: Int,
    var imgManages: Any,
    var imgPaths: List<String>,
    var imgUrls: String,
    var ipStr: Any,
    var isDel: Int,
    var latitude: Double,
    var longtitude: Double,
    var modifyBy: Any,
    var modifyTime: Long,
    var modifyTimeString: String,
    var praiseCount: Int,
    var sharingCount: Int,
    var vehicleType: Int
)
