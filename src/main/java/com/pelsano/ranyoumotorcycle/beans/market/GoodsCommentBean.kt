/*
 * Holds one goods comment mapped from JSON by Gson, one field per serialized key, and derives
 * image URLs from its attachments.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so it does not enforce these non-null Kotlin types when a key
 * is missing.
 */
data class GoodsCommentBean(
        @SerializedName("attachments")
        var attachments : List<Attachment>?,
        @SerializedName("avatar")
        var avatar : String,
        @SerializedName("content")
        var content : String,
        @SerializedName("contentType")
        var contentType  : Int,
        @SerializedName("createId")
        var createId : String,
        @SerializedName("createName")
        var createName : String,
        @SerializedName("createTime")
        var createTime : Long,
        @SerializedName("id")
        var id : String,
        @SerializedName("isAnonymous")
        var isAnonymous : Boolean,
        @SerializedName("score")
        var score : Int,
        @SerializedName("skuId")
        var skuId : String,
        @SerializedName("skuSpecification")
        var skuSpecification : String?,
        @SerializedName("spuId")
        var spuId : String,
        @SerializedName("spuName")
        var spuName : String,
        @SerializedName("merchantReply")
        var merchantReply : String?
){
        // URLs of the non-video attachments
        val attachImageList :List<String>
                get() {
                        // Each read builds a new list, so the result does not follow later changes
                        // to attachments.
                        val list = ArrayList<String>()
                        // A null attachments list skips the loop and gives an empty list.
                        attachments?.forEach {
                                if (!it.isVideo){
                                        // Null or empty urls are dropped, so three non-video
                                        // attachments with one empty url give two entries.
                                        if (!it.url.isNullOrEmpty()){
                                                list.add(it.url!!)
                                        }
                                }
                        }
                        return list
                }
}
