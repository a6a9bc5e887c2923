/*
 * Holds a vehicle's settings as mutable fields. Every field except vin starts at zero or empty
 * text, so an instance read before it is filled gives defaults rather than nulls.
 */
package com.pelsano.ranyoumotorcycle.beans

class CarSettingBean {
    var bluetoothLockStatus = 0
    var createTime: Long = 0
    var grade = 0
    var gradeTime: Long = 0
    var headlightDelayTime = 0
    var headlightSensit = 0
    var id = 0
    var isDel = 0
    var meterBackground = 0
    var pointerBackground = 0
    var trip: Long = 0
    var vibrationAuto = 0
    var vibrationProtection = 0
    var vibrationSensit = 0
    var vid: Long = 0
    /**
     * This is the only nullable field, so callers must handle null here.
     */
    var vin: String? = null
    var createTimeString = ""
    var gradeTimeString = ""
    var picPath = ""
}
