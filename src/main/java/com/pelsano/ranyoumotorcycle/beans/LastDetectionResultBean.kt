/*
 * Holds one last detection result: fault codes, Fault details, grade with time, Sensor entries and
 * identifiers.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * reportTime, reportTimeString and tboxSn are typed Any, so callers must check their runtime type.
 */
data class LastDetectionResultBean(
    var createTime: String,
    var createTimeString: String,
    var faultCodes: List<String>,
    var faults: List<Fault>,
    var grade: Int,
    var gradeTime: Long,
    var id: String,
    var imei: String,
    var reportTime: Any,
    var reportTimeString: Any,
    var sensor: List<Sensor>,
    var tboxSn: Any,
    var vin: String
)
