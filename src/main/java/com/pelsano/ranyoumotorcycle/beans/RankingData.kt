package com.pelsano.ranyoumotorcycle.beans

/**
 * One ranking entry pairs the user's accountInfo with location fields; pankingValue is a Long,
 * rankingNo the entry's position.
 */
data class RankingData(
    var accountInfo: AccountInfo,
    var aid:Int,//用户ID
    var currCity:String,//市
    var currDistrict:String,//区，乡
    var currNation:String,//国家
    var currProvince:String,//省
    var pankingValue:Long,//排行值
    var rankingNo:Int,//排名序号
    var rankingType:Int,//排行类型
)
