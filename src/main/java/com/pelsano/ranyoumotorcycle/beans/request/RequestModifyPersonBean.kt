/*
 * Holds the values for a profile change request, which Gson serializes under the JSON keys named
 * in each annotation. Every field is nullable, and by default Gson leaves null fields out of the
 * output, so only the values that are set get sent.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.beans.user.BackgroundBean

/**
 * Of the single-value fields, locationFlag alone is an Int. The backgrounds come in two lists:
 * backgroundList holds BackgroundBean objects and backgroundImageList holds plain strings.
 */
data class RequestModifyPersonBean(
    @SerializedName("avatar")
    var avatar: String?,

    @SerializedName("nickName")
    var nickName: String?,

    @SerializedName("signature")
    var signature:String?,



    @SerializedName("gender")
    var gender:String?,

    @SerializedName("heights")
    var heights:String?,

    @SerializedName("age")
    var age:String?,


    @SerializedName("emotionFlag")
    var emotionFlag:String?,

    @SerializedName("locationFlag")
    var locationFlag:Int?,

    @SerializedName("backgroundList")
    var backgroundList: List<BackgroundBean>?,


    @SerializedName("backgroundImageList")
    var backgroundImageList:List<String>?,


    @SerializedName("tagIdList")
    var tagIdList: List<String>?
)
