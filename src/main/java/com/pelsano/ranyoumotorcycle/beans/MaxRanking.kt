package com.pelsano.ranyoumotorcycle.beans

/*
 * 各排行类型的第一名数据Bean（里程单位米，速度 km/h，倾角 度）
 * */
data class MaxRanking(
    var aid: Int,
    var pankingValue: Long,
    var rankingNo: Int,
    var rankingType: Int
)
