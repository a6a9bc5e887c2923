/*
 * Models one dynamic as Gson maps it from JSON, including its author, counters, media, topics, an
 * optional track activity and an optional club. The helper members turn the nullable lists into
 * ready-to-use values: image URLs, a video flag, a video path and a merged topic list. None of
 * them change the fields.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean

data class DynamicSimple(
        @SerializedName("activityId") var activityId: String,
        @SerializedName("address") var address: String?,
        @SerializedName("aid") var aid: String,
        @SerializedName("accountInfoDTO") var accountInfo: DynamicAccountInfo?,
        @SerializedName("collectCount") var collectCount: Int,
        @SerializedName("commentCount") var commentCount: Int,
        @SerializedName("content") var content: String,
        @SerializedName("destination") var destination: String?,
        @SerializedName("heat") var heat: Int,
        @SerializedName("id") var id: String,
        @SerializedName("praiseCount") var praiseCount: Int,
        @SerializedName("releaseTime") var releaseTime: Long?,
        @SerializedName("sharingCount") var sharingCount: Int,
        @SerializedName("socialCommentDTOList") var commentList: MutableList<CommentSimple>?,
        @SerializedName("dynamicUrlDTOList") var mediaList: List<DynamicMediaBean>?,
        @SerializedName("type") var type: Int,
        @SerializedName("viewCount") var viewCount: Int,
        @SerializedName("giveLike") var giveLike: Boolean,
        @SerializedName("topicDTOList") var topicList: List<Topic>?,
        @SerializedName("category") var category: Int,
        //动态轨迹
        @SerializedName("dynamicTrackActivityDTO") var activityDTO: ActivityDTO?,
        // 车队动态
        @SerializedName("clubId") var clubId: String?,
        @SerializedName("clubDTO") var club: ClubDetail?
) {

    /**
     * Builds a new list of each media entry's imgUrl, kept in order, so callers never receive
     * null.
     */
    fun getImageList(): List<String> {
        val list = ArrayList<String>()
        // A null or empty mediaList leaves the list empty.
        if (!mediaList.isNullOrEmpty()) {
            mediaList!!.forEach {
                list.add(it.imgUrl)
            }
        }
        return list
    }

    /** 是否为视频动态*/
    fun isVideo(): Boolean {
        // Only category 1 counts as video, so any other value, including 0, is non-video.
        return category == 1
    }

    /** 获取视频路径*/
    val videoUrl: String get() {
        // The last media entry supplies the path: with three entries, index 2 is read. A null or
        // empty list gives "".
        if (!mediaList.isNullOrEmpty()) {
            return mediaList!![mediaList!!.size - 1].imgUrl
        }
        return ""
    }

    /** 话题活动转换*/
    fun getTopicActivityList(): List<Topic> {
        // A fresh list is built so topicList itself is never modified by the append below.
        val list = ArrayList<Topic>()
        if (!topicList.isNullOrEmpty()) {
            list.addAll(topicList!!)
        }
        // When present, the track activity is converted through changeTopic and appended last,
        // after all topics.
        if (activityDTO != null) {
            list.add(activityDTO!!.changeTopic())
        }
        return list
    }
}
