package com.pelsano.ranyoumotorcycle.beans

/**
 * 保养记录的保养项目
 */
data class MaintenanceRecordProgram(
    var createTime: Long,
    var createTimeString: String,
    var id: Int,
    var isDel: Int,
    var modifyTime: Long,
    var modifyTimeString: String,
    var name: String,
    var price: String,
    var rpid: Int
)
