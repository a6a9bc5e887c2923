/*
 * Pairs a maintenance item's name with its price, both stored as text.
 */
package com.pelsano.ranyoumotorcycle.beans

data class MaintenanceProgram(
    var name: String,
    var price: String
)
