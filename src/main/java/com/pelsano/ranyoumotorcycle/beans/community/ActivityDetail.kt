/*
 * Gson-mapped activity detail whose two body getters turn the numeric status and type into Chinese
 * labels, recomputed on every read.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 活动详情
 */

data class ActivityDetail(

        @SerializedName("activityPunch")
        // 是否有打卡点
        var activityPunch: Boolean,


        @SerializedName("activityType")
        // 活动等级
        var activityType: Int,


        @SerializedName("applyLimit")
        // 活动人数上限
        var applyLimit: Int,


        @SerializedName("applyNum")
        // 已报名人数
        var applyNum: Int,


        @SerializedName("brand")
        // 品牌
        var brand: String,


        @SerializedName("distance")
        // 距离
        var distance: Double?,


        @SerializedName("endTime")
        // 活动结束时间
        var endTime: Long,


        @SerializedName("id")
        // 活动id
        var id: String,


        @SerializedName("location")
        // 活动地点
        var location: String,


        @SerializedName("releaseTime")
        // 活动发布时间
        var releaseTime: Long,


        @SerializedName("startTime")
        // 活动开始时间
        var startTime: Long,


        @SerializedName("status")
        // 活动状态
        var status: Int,


        @SerializedName("tagDTOList")
        // 自驾游标签
        var tagList: List<ActivityTag>?,


        @SerializedName("title")
        // 活动名称
        var title: String,


        @SerializedName("type")
        // 活动类型
        var type: Int,

        @SerializedName("url")
        // 活动加载URL
        var url: String,

        @SerializedName("avatarList")
        // 报名头像
        var avatarList: List<String>?
) {
    /**
     * The value is derived from status and not stored, so it is left out of the data class's
     * equals, hashCode and copy.
     */
    val statusText: String
        get() {
            // Uses the same code-to-label table as ActivityStatus, but any code outside 0..5 gives
            // an empty string instead of throwing.
            return when (status) {
                0 -> "审核中"
                1 -> "待发布"
                2 -> "待开始"
                3 -> "进行中"
                4 -> "已结束"
                5 -> "未通过"
                else -> ""
            }
        }

    // 根据活动类型返回经验等级
    val experienceType: String
        get() {
            // Sorts type into three bands: 0–3 is 入门, 4–7 is 进阶 and 8–10 is 资深. For example, type
            // 6 gives 进阶, and a negative type or 11 and up gives an empty string.
            return when (type) {
                0, 1, 2, 3 -> "入门"
                4, 5, 6, 7 -> "进阶"
                8, 9, 10 -> "资深"
                else -> ""
            }
        }
}
