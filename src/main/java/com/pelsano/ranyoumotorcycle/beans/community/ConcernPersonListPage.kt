package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 一页关注/粉丝，列表在 resource 中（没有数据时可能为空）
 */
data class ConcernPersonListPage(
    @SerializedName("resource")
    var list: List<ConcernPerson>?
)
