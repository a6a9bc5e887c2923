/*
 * Groups per-category message statistics from one JSON response; a category absent from the JSON
 * stays null, while totalCount is a plain Int.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

/**
 * Gson matches the annotation keys, not property names, so renaming bbsMessage and the others is
 * safe.
 */
data class MessageCenter(
        @SerializedName("bbsMessageStatistics")
        var bbsMessage: MessageType?,//论坛消息
        @SerializedName("focusMessageStatistics")
        var focusMessage: MessageType?,//关注我的消息
        @SerializedName("systemMessageStatistics")
        var systemMessage: MessageType?,//系统消息
        @SerializedName("vehicleMessageStatistics")
        var vehicleMessage: MessageType?,//车主通知
        @SerializedName("activityMessageStatistics")
        var activityMessageStatistics: MessageType?,//活动消息
        @SerializedName("dealerSystemMessageStatisticsDTO")
        var dealerSystemMessageStatisticsDTO: MessageType?,//经销商系统消息
        @SerializedName("totalCount")
        var totalCount: Int)
