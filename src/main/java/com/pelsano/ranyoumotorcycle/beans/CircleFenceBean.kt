/*
 * Holds one circular fence record: a center latitude and longitude with an Int radii value, Int
 * isDel and isOpen flags, and time fields that each have a matching string form.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CircleFenceBean(
    var centerLat: Double,
    var centerLng: Double,
    var createTime: String,
    var createTimeString: String,
    var endTime: String,
    var endTimeString: String,
    var id: Int,
    var imei: String,
    var ipStr: String,
    var isDel: Int,
    var isOpen: Int,
    var modifyTime: String,
    var modifyTimeString: String,
    var radii: Int,
    var startTime: String,
    var startTimeString: String
)
