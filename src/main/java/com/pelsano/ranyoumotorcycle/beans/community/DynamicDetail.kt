/*
 * Holds one community post's detail, filled from JSON by Gson under the serialized names, and
 * derives display values from it. The helper methods only read fields and change nothing: image
 * URLs come from the media list, the category code marks a video or an article, the article string
 * is parsed as JSON to get a link or content, and topics and circles are merged into one tagged
 * list. Nothing here needs to be called in a set order.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName
import com.brinonex.utillibrary.util.GsonUtils
import com.pelsano.ranyoumotorcycle.beans.market.GoodsDescribe
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean

/**
 *  自定义detail数据
 */
data class DynamicDetail(
    @SerializedName("activityId")
    var activityId: String,
    @SerializedName("address")
    var address: String,
    @SerializedName("aid")
    var aid: String,
    @SerializedName("accountInfoDTO")
    var accountInfo: DynamicAccountInfo?,
    @SerializedName("collectCount")
    var collectCount: Int,
    @SerializedName("commentCount")
    var commentCount: Int,
    @SerializedName("content")
    var content: String,
    @SerializedName("denialReason")
    var denialReason: String,
    @SerializedName("destination")
    var destination: String,
    @SerializedName("heat")
    var heat: Int,
    @SerializedName("id")
    var id: String,
    @SerializedName("latitude")
    var latitude: Double,
    @SerializedName("longitude")
    var longitude: Double,
    @SerializedName("praiseCount")
    var praiseCount: Int,
    @SerializedName("releaseTime")
    var releaseTime: Long,
    @SerializedName("routeId")
    var routeId: String,
    @SerializedName("sharingCount")
    var sharingCount: Int,
    @SerializedName("socialCommentDTOList")
    var commentList: List<SocialComment>?,
    @SerializedName("status")
    var status: Int,
    @SerializedName("type")
    var type: Int,
    @SerializedName("viewCount")
    var viewCount: Int,
    @SerializedName("giveLike")
    var giveLike: Boolean,
    @SerializedName("socialActivityManageDTO")
    var activity: ActivitySimple?,
    @SerializedName("isCollected")
    var isCollected: Boolean,
    @SerializedName("historyTrackDocument")
    var track: Track?, //动态包含的轨迹track
    @SerializedName("topicDTOList")
    var topicList: List<Topic>?,
    @SerializedName("circleList")
    var circleList: List<CircleDetail>?,
    @SerializedName("category")
    var category: Int,
    @SerializedName("dynamicUrlDTOList")
    var mediaList: List<DynamicMediaBean>?,
    @SerializedName("article")
    var article: String?,

    @SerializedName("roadBookDTO")
    var routeBook:RouteBookSimple?, //包含的路书

    //俱乐部id
    @SerializedName("clubId")
    var clubId:String?,

    @SerializedName("vid")
    var vid:String?,

    @SerializedName("modelName")
    var modelName:String?,


    //俱乐部信息
    @SerializedName("clubDTO")
    var club: ClubDetail?,
    //AI动态标签
    @SerializedName("isDeclarationAi")
    var isDeclarationAi: Int? = 0,

    var requestMills:Long?,
){
    // Builds a new list holding one imgUrl per media entry, in the order of mediaList; the result
    // is empty when mediaList is null or empty.
    fun getImageList():List<String>{
        val images = mutableListOf<String>()
        this.mediaList?.takeIf { it.isNotEmpty() }?.let {
            for (media in it) {
                images.add(media.imgUrl)
            }
        }
        return images
    }

    // true:帖子已标记AI
    fun isAiTag(): Boolean = isDeclarationAi.let { it != null && it == 1 }

    // Category 1 marks a video; any other value, including 2, returns false.
    fun isVideo():Boolean{
        return category == 1
    }

    // Category 2 marks an article, so a post can never be both a video and an article.
    fun isArticle():Boolean{
        return category == 2
    }

    // Parses the article field as a GoodsDescribe JSON string. For example, an article with a
    // non-empty thirdContent returns that thirdContent and ignores content.
    fun getArticleUrl():String{
        try {
            val content = this.article
            if (!content.isNullOrEmpty()){
                val json = GsonUtils.fromJson(content, GoodsDescribe::class.java)
                if (!json.thirdContent.isNullOrEmpty()) return  json.thirdContent!!
                // Otherwise the content value goes through a string template, so a null content
                // comes back as the text "null", not "".
                return "${json.content}"
            }
        }catch (e:Exception){

        }
        // Reached when article is null or empty, or when parsing throws, because the exception is
        // caught and dropped.
        return ""
    }

    // 话题类型为1，圈子类型为2
    fun getTopicCircleList(): List<TopicCircle> {
        // Topics come first and then circles. For example, two topics and one circle give three
        // entries with types 1, 1, 2.
        val arrays = arrayListOf<TopicCircle>()
        this.topicList?.apply {
            for (item in this) {
                arrays.add(TopicCircle("${item.id}", "${item.name}", 1))
            }
        }

        // A null circleList adds nothing, just as a null topicList adds nothing above.
        this.circleList?.apply {
            for (item in this) {
                arrays.add(TopicCircle("${item.id}", item.name.toString(), 2))
            }
        }

        return arrays
    }
}
