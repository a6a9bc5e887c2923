/*
 * Holds one page of Comment items, plus the page number, page size, page count and total.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CommentBean(
    var lists: MutableList<Comment>,
    var pageNum: Int,
    var pageSize: Int,
    var pages: Int,
    var total: Int
)
