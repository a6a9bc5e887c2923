package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 一页资讯，列表在 resource 中（没有数据时可能为空）
 */
data class ResultInformationListPage(
    @SerializedName("resource")
    var informationList: MutableList<SimpleInformation>?
)
