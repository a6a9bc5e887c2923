/*
 * Pairs a list of ApnUseAmount entries with one total data amount string.
 */
package com.pelsano.ranyoumotorcycle.beans

data class UsageArray(
    var apnUseAmountList: List<ApnUseAmount>,
    var dataAmount: String
) {
}
