/*
 * Holds a circle record parsed by Gson, including its topic list, and can turn it into the lighter
 * parcelable CircleTags form.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class CircleDetail(
        @SerializedName("coverImgUrl") var coverImgUrl: String,
        @SerializedName("id") var id: Int,
        @SerializedName("imgUrl") var imgUrl: String,
        @SerializedName("introduction") var introduction: String,
        @SerializedName("isJoin") var isJoin: Boolean,
        @SerializedName("name") var name: String,
        @SerializedName("type") var type: Int,
        @SerializedName("topicList") var topicList: List<Topic>,
        @SerializedName("num") var num: String) {
    /**
     * Widens the Int id to Long and always marks the result as chosen; isJoin, type and topicList
     * are not carried over.
     */
    fun changeCircleTags(): CircleTags {
        return CircleTags(id.toLong(),name,coverImgUrl,imgUrl,introduction,num, true)
    }
}
