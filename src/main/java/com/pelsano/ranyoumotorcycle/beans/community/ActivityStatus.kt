/*
 * Enum pairing each activity status code from 0 to 5 with a Chinese label. The companion object
 * turns a raw code into a colour resource or a label.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.pelsano.ranyoumotorcycle.R

/**
 * 活动状态
 */

enum class ActivityStatus(
        private val statusCode: Int,
        private val statusString: String
) {
    UnderReview(0, "审核中"), // 审核中
    WaitingPublish(1, "待发布"),  // 待发布
    WaitingStart(2, "待开始"),  // 待开始
    InProgress(3, "进行中"), // 进行中
    Complete(4, "已结束"), // 已结束
    NoPass(5, "未通过");      // 未通过

    companion object {

        /** 根据状态码 返回状态背景颜色 */
        fun getActivityStatusBg(code: Int): Int {
            // The three states before an activity runs, and any unknown code, share the ready
            // colour. The finished and rejected states share the out colour.
            return when (code) {
                UnderReview.statusCode, WaitingPublish.statusCode, WaitingStart.statusCode -> R.color.activity_status_ready
                InProgress.statusCode -> R.color.activity_status_in
                Complete.statusCode, NoPass.statusCode -> R.color.activity_status_out
                else -> R.color.activity_status_ready
            }
        }

        /** 根据状态码 返回状态字符串 */
        fun getActivityStatusString(code: Int): String {
            // Looks up the enum by position, so it relies on each statusCode matching its
            // declaration index. Codes outside 0..5 throw ArrayIndexOutOfBoundsException.
            return ActivityStatus.values()[code].statusString
        }
    }
}
