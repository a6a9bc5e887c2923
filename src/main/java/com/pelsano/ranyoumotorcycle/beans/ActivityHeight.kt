/*
 * Bundles four Int heights: topBarSafe, bottomSafe, statusBar and naviBarHeight.
 */
package com.pelsano.ranyoumotorcycle.beans

data class ActivityHeight(
    var topBarSafe: Int,
    var bottomSafe: Int,
    var statusBar: Int,
    var naviBarHeight: Int
)
