/*
 * Pairs a mutable list of MarginArray entries with a mutable list of UsageArray entries.
 */
package com.pelsano.ranyoumotorcycle.beans

data class DataMarginBean(
    var marginArray: MutableList<MarginArray>,
    var usageArray: MutableList<UsageArray>
)
