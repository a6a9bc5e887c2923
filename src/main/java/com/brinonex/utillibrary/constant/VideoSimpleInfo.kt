package com.brinonex.utillibrary.constant

import android.graphics.Bitmap

/**
 * What VideoUtils.getVideoSimpleInfo reads from a video file: its displayed size (width and height
 * already swapped for a 90/270 rotation), bitrate in bits per second, duration in milliseconds,
 * file size in bytes and the first frame. Fields it could not read stay 0 or null.
 */
data class VideoSimpleInfo(
    val height: Int,
    val width: Int,
    val bitrate: Long,
    val duration: Long,
    val fileSize: Long,
    val bitmap: Bitmap?
)
