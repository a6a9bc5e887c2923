/*
 * Groups a list of DynamicItem entries with page and total counts.
 */
package com.pelsano.ranyoumotorcycle.beans

data class DynamicInfo(
    var lists: List<DynamicItem>,
    var pages: Int,
    var total: Int
)
