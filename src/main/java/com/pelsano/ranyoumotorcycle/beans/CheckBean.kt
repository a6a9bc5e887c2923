/*
 * Holds a check result: a grade, its time, and fault and sensor lists that stay null until
 * assigned.
 */
package com.pelsano.ranyoumotorcycle.beans

class CheckBean {
    var grade = 0
    var gradeTime = 0L
    var faultCodes: List<String>? = null
    var faultList: List<Fault>? = null
    var sensor: List<Sensor>? = null
}
