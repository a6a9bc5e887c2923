/*
 * Holds one APN name, its usage amount and an untyped per-code usage list.
 */
package com.pelsano.ranyoumotorcycle.beans

data class ApnUseAmount(
    var apnName: String,
    var apnUseAmount: Float,
    var pccCodeUseAmountList: List<Any>
)
