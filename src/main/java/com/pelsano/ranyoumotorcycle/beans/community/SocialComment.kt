/*
 * Holds one comment on a social post as Gson maps it from the server, with the alternate names
 * letting either the "DTO" or the plain key fill the account fields. Second-level replies nest as
 * SocialComment items in childComment.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a key missing from the JSON can leave null even in non-null
 * fields such as content or sid.
 */
data class SocialComment(
    @SerializedName("accountInfoDTO", alternate = ["accountInfo"])
    var accountInfo: DynamicAccountInfo?,
    @SerializedName("aid")
    var aid: String?,
    @SerializedName("content")
    var content: String,
    @SerializedName("createTimeStamp")
    var createTimeStamp: Long,
    @SerializedName("praiseCount")
    var praiseCount: Long,
    @SerializedName("replyAccountInfoDTO", alternate = ["replyAccountInfo"])
    var replyAccountInfo: DynamicAccountInfo?,
    @SerializedName("replyAid")
    var replyAid: String?,
    @SerializedName("replyCid")
    var replyCid: String?,
    @SerializedName("replyNowCid")
    var replyNowCid: String,
    @SerializedName("replyNum")
    var replyNum: Int,
    @SerializedName("sid")
    var sid: String,
    @SerializedName("id") var id: String,
    @SerializedName("topCommentCid")
    var topCommentCid: String,
    @SerializedName("socialCommentDTOSecondList")
    var childComment: MutableList<SocialComment>?,
    @SerializedName("giveLike")
    var giveLike: Boolean,
    @Expose(serialize = false, deserialize = false)
    var childCommentPageNum: Int = 1 ,
    @SerializedName("excludeIds")
    var excludeIds: String?,
    @SerializedName("isFeatured")
    var isFeatured: Int,
    var hasMoreSecond: Boolean = false,
    var localInsertCount: Int = 0 ,
    var isHighLight: Boolean = false //是否是高亮
){
    /**
     * Only an isFeatured of exactly 1 reads as featured; 0, 2 or any other value gives false.
     */
    val isFeaturedTrue: Boolean
        get() = isFeatured == 1
}
