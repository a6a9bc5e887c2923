package com.pelsano.ranyoumotorcycle.ui.community

/**
 * Bundle key for the fuel type passed to a search fragment.
 */
const val Fuel = "fuelType"

const val Search_Content = "search"
