package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 一页动态，列表在 resource 中（没有数据时可能为空）
 */
data class ResultDynamicListPage(
    @SerializedName("resource")
    var dynamicList: MutableList<DynamicSimple>?
)
