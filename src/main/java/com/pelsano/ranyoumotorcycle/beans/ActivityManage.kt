/*
 * Holds one activity record in a data class, so equality, hashCode, toString and copy compare or
 * print every constructor property. Only imgUrls and title are typed String; the rest are Any, so
 * callers must check or cast those values before use.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * Each property is mutable and has no default, so every value must be passed, and all types here
 * are non-nullable.
 */
data class ActivityManage(
    var accountInfo: Any,
    var activityApplies: Any,
    var activityEndTime: Any,
    var activityEndTimeString: Any,
    var activityStartTime: Any,
    var activityStartTimeString: Any,
    var activityStatus: Any,
    var address: Any,
    var aid: Any,
    var applyCount: Any,
    var collectCount: Any,
    var commentCount: Any,
    var content: Any,
    var createBy: Any,
    var createTime: Any,
    var createTimeString: Any,
    var denialReason: Any,
    var destination: Any,
    var id: Any,
    var imgManages: Any,
    var imgUrls: String,
    var ipStr: Any,
    var isDel: Any,
    var latitude: Any,
    var longtitude: Any,
    var modifyBy: Any,
    var modifyTime: Any,
    var modifyTimeString: Any,
    var praiseCount: Any,
    var rallyAddress: Any,
    var rallyDestination: Any,
    var rallyLatitude: Any,
    var rallyLongtitude: Any,
    var sharingCount: Any,
    var title: String,
    var vehicleType: Any
)
