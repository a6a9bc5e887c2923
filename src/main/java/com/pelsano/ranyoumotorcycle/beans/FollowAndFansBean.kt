/*
 * Holds one page of AccountInfo entries plus its paging counts.
 */
package com.pelsano.ranyoumotorcycle.beans

data class FollowAndFansBean(
    var pageNum : Int,
    var pageSize : Int,
    var total : Int,
    var pages : Int,
    var lists : List<AccountInfo>
)
