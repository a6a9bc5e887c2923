/*
 * Holds an amount record with its total, used and remaining figures as mutable floats.
 */
package com.pelsano.ranyoumotorcycle.beans

data class AccmMargin(
    var apnName: String,
    var offeringId: String,
    var offeringName: String,
    var pccCode: String,
    var remainAmount: Float,
    var totalAmount: Float,
    var useAmount: Float
)
