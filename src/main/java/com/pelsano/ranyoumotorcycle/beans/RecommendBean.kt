/*
 * Holds one page of Recommend items plus its paging counts and total.
 */
package com.pelsano.ranyoumotorcycle.beans

data class RecommendBean(
    var lists: List<Recommend>,
    var pageNum: Int,
    var pageSize: Int,
    var pages: Int,
    var total: Int)
