/*
 * Holds collect, comment and praise status as three Int values.
 */
package com.pelsano.ranyoumotorcycle.beans

data class SocialBean(
    var isCollect: Int,
    var isComment: Int,
    var isPraise: Int)
