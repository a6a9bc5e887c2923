/*
 * Pairs a motorId with the isOpenVibration flag in one mutable data class.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

data class MotorDefendMsg(
    var motorId: String,
    var isOpenVibration: Boolean
)
