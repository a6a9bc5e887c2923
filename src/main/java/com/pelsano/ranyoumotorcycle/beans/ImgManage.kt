package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 旧版圈子内容（活动、推荐）的一张图片：原图地址和缩略图地址（相对路径，用 HttpConstance.getImgUrl 拼接）
 */
@Parcelize
data class ImgManage(
    var id: Long?,
    var imgUrl: String?,
    var thumbnailImgUrl: String?
) : Parcelable
