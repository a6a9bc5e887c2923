/*
 * Wraps a mutable ArrayList of Banner items in a single holder.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CirleBannerBean(
    var banner: ArrayList<Banner>
)
