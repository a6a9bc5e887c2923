/*
 * Gson maps a recommended information article with its author, counters, like state and an
 * optional inline comment list; isCanComment turns the integer isComment flag into a Boolean.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class RecommendInformation(
    @SerializedName("accountInfoDTO")
    var accountInfo: DynamicAccountInfo?,
    @SerializedName("commentCount")
    var commentCount: Int,
    @SerializedName("giveLike")
    var giveLike: Boolean,
    @SerializedName("id")
    var id: String,
    @SerializedName("praiseCount")
    var praiseCount: Int,
    @SerializedName("releaseId")
    var releaseId: Int,
    @SerializedName("releaseTime")
    var releaseTime: Long?,
    @SerializedName("socialCommentDTOList")
    var commentList: MutableList<CommentSimple>?,
    @SerializedName("subhead")
    var subhead: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("isComment")
    var isComment: Int //是否可评论 1是
){

    /**
     * Only exactly 1 allows comments, so 0, 2 or any other value returns false.
     */
    fun isCanComment() = isComment == 1
}
