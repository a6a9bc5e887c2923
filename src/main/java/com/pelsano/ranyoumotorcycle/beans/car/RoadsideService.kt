/*
 * Roadside service id and name, with a selection flag that defaults to unselected.
 */
package com.pelsano.ranyoumotorcycle.beans.car

data class RoadsideService(
    var id: String,
    var name: String,
    var isChoose: Boolean = false
)
