/*
 * Holds a single service request ID, kept as a Long.
 */
package com.pelsano.ranyoumotorcycle.beans

data class ResultBean (

    val serviceRequestId: Long// 请求服务单ID
)
