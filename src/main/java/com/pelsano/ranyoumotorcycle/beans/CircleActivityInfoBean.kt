/*
 * Holds one page of circle ActivityInfo items, plus the page count and total.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CircleActivityInfoBean(
    var lists: List<ActivityInfo>,
    var pages:Int,
    var total: Int
)
