/*
 * Groups integer acceleration and gyroscope readings, one of each per x, y and z axis.
 */
package com.pelsano.ranyoumotorcycle.beans

data class Sensor(
    var xacceleration: Int,
    var xgyroscope: Int,
    var yaccleration: Int,
    var ygyroscope: Int,
    var zaccleration: Int,
    var zgyroscope: Int,
)
