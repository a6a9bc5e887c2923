/*
 * Holds a club's detail as mapped by Gson, with join status in the integer joinState that the
 * helpers read and set: 2 joined, 1 waiting for approval, 0 exited. getDescribeH5Url turns the
 * JSON text in noticeDocUrl into the notice content to show.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.beans.market.GoodsDescribe

data class ClubDetail(
    @SerializedName("bannerImgUrl")
    var bannerImgUrl: String,
    @SerializedName("brand")
    var brand: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("introduction")
    var introduction: String,
    @SerializedName("joinState")
    var joinState: Int, //部落加入状态，1：等待同意，2：加入状态
    @SerializedName("markerImgUrl")
    var markerImgUrl: String,
    @SerializedName("brandImgUrl")
    var brandImgUrl: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("noticeDocUrl")
    var noticeDocUrl: String?
) {

    fun isJoin(): Boolean {
        return joinState == 2
    }

    fun isExit(): Boolean {
        return joinState == 0
    }

    fun isJoinWait(): Boolean {
        return joinState == 1
    }

    /**
     * False stores 0, not 1, so it also clears a pending request and makes isExit true.
     */
    fun setJoinState(isJoin: Boolean) {
        if (isJoin) {
            joinState = 2
        } else {
            joinState = 0
        }
    }

    fun setJoinWait() {
        this.joinState = 1
    }

    /**
     * A null or empty noticeDocUrl returns empty without parsing; otherwise a non-empty
     * thirdContent wins over content, and any parse exception is logged and yields empty.
     */
    fun getDescribeH5Url(): String {
        return try {
            if (!noticeDocUrl.isNullOrEmpty()) {
                val describe = GsonUtils.fromJson(noticeDocUrl, GoodsDescribe::class.java)
                if (describe.thirdContent.isNullOrEmpty()) {
                    "${describe.content}"
                } else describe.thirdContent!!
            } else ""
        } catch (e: Exception) {
            LogUtils.d("获取俱乐部公告Gson出错")
            ""
        }
    }
}
