package com.pelsano.ranyoumotorcycle.beans

/*
 * 我的排行数据Bean
 * */
data class MyRanking(
    var aid: Int,
    var pankingValue: Long,
    var rankingNo: Int,
    var rankingType: Int
)
