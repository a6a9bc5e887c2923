package com.pelsano.ranyoumotorcycle.beans

/**
 * One page of the vehicle's history tracks (historyTrack/findPageData): the tracks, page count and total.
 */
data class HistoryTrackBean(
    var lists: List<Track>,
    var pages: Int,
    var total: Int
)
