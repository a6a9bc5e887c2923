/*
 * Wraps a single list of AccmMargin entries in a data class.
 */
package com.pelsano.ranyoumotorcycle.beans

data class MarginArray(
    var accmMarginList: List<AccmMargin>
)
