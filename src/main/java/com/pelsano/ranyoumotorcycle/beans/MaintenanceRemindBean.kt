/*
 * Holds one maintenance reminder: the next due mileage and time, plus the rule behind it.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * Each time is stored as both a Long and a String, and nothing here keeps the two in step.
 */
data class MaintenanceRemindBean(
    var createTime: Long,
    var createTimeString: String,
    var id: Long,
    var isDel: Int,
    var maintenanceRule: MaintenanceRule,
    var modifyTime: Long,
    var modifyTimeString: String,
    var nextMileage: Long,
    var nextTime: Long,
    var nextTimeString: String,
    var rid: Int,
    var ruleGenerationMethod: Int,
    var sysDateTime: Long,
    var vin: String
)
