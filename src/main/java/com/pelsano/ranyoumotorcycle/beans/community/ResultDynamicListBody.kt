package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 动态列表接口的数据集：当前页在 page 中（可能为空）
 */
data class ResultDynamicListBody(
    @SerializedName("page")
    var listPage: ResultDynamicListPage?
)
