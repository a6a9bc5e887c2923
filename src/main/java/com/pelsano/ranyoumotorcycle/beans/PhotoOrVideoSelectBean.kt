/*
 * Describes one picked photo or video file with its dimensions, size and duration.
 */
package com.pelsano.ranyoumotorcycle.beans

data class PhotoOrVideoSelectBean(
    var name: String,
    var path: String,
    var type: String,
    var width: Int,
    var height: Int,
    var size: Long,
    var isHoldImg: Boolean,
    var duration: Long
) {
    /**
     * Case-sensitive substring check, so "video/mp4" gives true but "VIDEO/MP4" gives false.
     */
    val isVideo: Boolean get() {
        return type.contains("video");
    }
}
