/*
 * Holds one page of TraceInfo records, plus the page number, page size, total and page count.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CollectTraceBean(
    var pageNum: Int,
    var pageSize: Int,
    var total: Int,
    var pages: Int,
    var lists:MutableList<TraceInfo>
)
