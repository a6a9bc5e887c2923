package com.pelsano.ranyoumotorcycle.ui.market.motor

/**
 * Argument key under which a top margin value is passed to the fragment.
 */
private const val MarginTop = "marginTop"
