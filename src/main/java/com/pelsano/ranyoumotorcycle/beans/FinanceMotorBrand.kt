/*
 * Holds a brand's code, name and description, its FinanceMotorModel list and a choose flag.
 */
package com.pelsano.ranyoumotorcycle.beans

data class FinanceMotorBrand(
    var code: String,
    var description: String,
    var id: Int,
    var list: List<FinanceMotorModel>,
    var name: String,
    var choose: Boolean
)
