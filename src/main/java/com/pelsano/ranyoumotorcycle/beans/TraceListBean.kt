/*
 * Holds one page of TraceInfo items with page and total counts.
 */
package com.pelsano.ranyoumotorcycle.beans

data class TraceListBean(
    var lists: List<TraceInfo>,
    var pages: Int,
    var total: Int
)
