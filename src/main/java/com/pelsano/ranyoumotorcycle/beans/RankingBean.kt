package com.pelsano.ranyoumotorcycle.beans

/**
 * Holds one page of rankings; lists carries that page's entries, with pageNum, pages and total
 * describing position.
 */
data class RankingBean(
    var lists:List<RankingData>,
    var pageNum:Int,//当前页数
    var pageSize:Int,//每页条数
    var pages:Int,//总页数
    var total:Int,//总条数
)
