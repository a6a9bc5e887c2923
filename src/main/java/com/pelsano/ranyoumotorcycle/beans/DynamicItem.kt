/*
 * Holds one posted entry's text, author account, linked activity, image lists, location and
 * praise, comment, collect and share counts as mutable properties; several fields are typed Any,
 * so they take values of any type without checks.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * As a data class, equals, hashCode and copy use all thirty properties, so changing a var after
 * using an instance as a hash-based key changes its hash; every argument is required and non-null.
 */
data class DynamicItem(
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
    var denialReason: Any,
    var destination: Any,
    var dynamicStatus: Int,
    var id: Long,
    var imgManages: Any,
    var imgPaths: ArrayList<String>,
    var thumbnailImgUrls: String,
    var thumbnailImgPaths: ArrayList<String>,
    var imgUrls: String,
    var ipStr: Any,
    var isDel: Int,
    var latitude: Any,
    var longtitude: Any,
    var modifyBy: Any,
    var modifyTime: Any,
    var modifyTimeString: Any,
    var praiseCount: Int,
    var sharingCount: Int,
    var vehicleType: Int
)
