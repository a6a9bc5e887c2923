/*
 * Holds one mall record: brand code and name, mall URL, creator and modifier ids, times and an
 * isDel value.
 */
package com.pelsano.ranyoumotorcycle.beans

data class MallInfoItem(
    var brandCode: String,
    var brandName: String,
    var createBy: Int,
    var createTime: Long,
    var createTimeString: String,
    var id: Int,
    var ipStr: String,
    var isDel: Int,
    var mallUrl: String,
    var modifyBy: Int,
    var modifyTime: Long,
    var modifyTimeString: String
)
