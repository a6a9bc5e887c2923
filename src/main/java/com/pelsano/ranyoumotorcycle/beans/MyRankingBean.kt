package com.pelsano.ranyoumotorcycle.beans

/*
 * 我的排行Ranking的data内容
 * */
data class MyRankingBean(
    var maxRanking: List<MaxRanking>,
    var myRanking: List<MyRanking>
)
