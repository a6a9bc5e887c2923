/*
 * Plain data holder for one point of interest: an id, coordinates, region names, a snippet and a
 * title.
 */
package com.pelsano.ranyoumotorcycle.beans

data class H5PoiItem(
        var poiId: String,
        var lat: Double,
        var lng: Double,
        var cityName: String,
        var adName: String,
        var provinceName: String,
        var snippet: String,
        var title: String
)
