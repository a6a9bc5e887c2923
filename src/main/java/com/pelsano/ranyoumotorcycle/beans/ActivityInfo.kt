package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 圈子活动（旧版圈子的活动列表、详情、分享）：发起人、标题内容、活动地点和集合地点、起止时间、报名和互动数。
 * 字段名（如 longtitude）与接口返回的 JSON 一致，不能改名；activityStatus 见 Constants.ACTIVITY_STATE_*。
 */
@Parcelize
data class ActivityInfo(
    var id: Long,
    var accountInfo: AccountInfoInTraceList?,
    var title: String?,
    var content: String?,
    var address: String?,
    var destination: String?,
    var latitude: Double?,
    var longtitude: Double?,
    var rallyAddress: String?,
    var rallyDestination: String?,
    var rallyLatitude: Double?,
    var rallyLongtitude: Double?,
    var activityStartTime: Long,
    var activityEndTime: Long,
    var activityStatus: Int,
    var applyCount: Int,
    var praiseCount: Int,
    var collectCount: Int,
    var commentCount: Int,
    var sharingCount: Int,
    var imgManages: List<ImgManage>?,
    var thumbnailImgPaths: List<String>?,
    var vehicleType: Int?
) : Parcelable
