/*
 * Gson fills one recommended feed item; the type field says which of three nullable payloads
 * applies, using the constants below.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 推荐的三种类型
 * dynamicTrackDTO 1
 * informationDTO 2
 * communityAdvertisingSpaceDTO 3
 */
data class Recommend(
    @SerializedName("communityAdvertisingSpaceDTO")
    var advert: CommunityAdvertList?,
    @SerializedName("dynamicTrackDTO")
    var dynamic: DynamicSimple?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("informationDTO")
    var information: RecommendInformation?,
    @SerializedName("type")
    var type: Int
)

/**
 * Type 1 pairs with dynamic, 2 with information, 3 with advert.
 */
const val Recommend_Dynamic = 1
const val Recommend_Info = 2
const val Recommend_Advert = 3
