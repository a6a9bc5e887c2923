/*
 * Holds one page of collected activities with its page number, size, page count and total.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CollectActivityBean(
    var pageNum: Int,
    var pageSize: Int,
    var total: Int,//总条数
    var pages: Int,
    var lists: MutableList<ActivityInfo>//收藏的活动列表
)
