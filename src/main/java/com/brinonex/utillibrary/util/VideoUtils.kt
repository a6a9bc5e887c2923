/*
 * Reads basic facts about a video file and derives target settings for compressing it.
 * getVideoSimpleInfo fills a VideoSimpleInfo with display-oriented width and height, bitrate,
 * duration, a frame and the file length. The other functions take that result and decide whether
 * to compress and to what bitrate and dimensions, using Min_Size for the shorter side and
 * Min_Bitrate as the bitrate cap.
 */
package com.brinonex.utillibrary.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.brinonex.utillibrary.constant.VideoSimpleInfo

object VideoUtils {
    /**
     * Min_Size bounds the shorter side in pixels; Min_Bitrate bounds the bitrate in bits per
     * second, as the retriever reports it.
     */
    const val Min_Size = 720
    const val Min_Bitrate = 1228800

    fun getVideoSimpleInfo(videoPath: String): VideoSimpleInfo {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        var width = 0
        var height = 0
        var bitrate = 0L
        var duration = 0L
        var bitmap: Bitmap? = null
        var size = 0L
        // Any failure jumps to the catch, whether a bad path, a missing key that makes !! throw,
        // or non-numeric text. Fields read before the failure keep their values, the rest stay 0
        // or null, and the result is still returned.
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            val rotation = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
            )
            // A rotation of 90 or 270 means the stored frame is turned, so width and height are
            // swapped to give the size as displayed.
            if (isVertical(rotation)) {
                width = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                )!!.toInt()
                height = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                )!!.toInt()
            } else {
                width = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                )!!.toInt()
                height = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                )!!.toInt()
            }
            bitrate = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_BITRATE
            )!!.toLong()
            duration = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )!!.toLong()
            bitmap = mediaMetadataRetriever.getFrameAtTime()
            size = FileUtils.getLength(videoPath)
        } catch (e: Exception) {
            LogUtils.d("获取视频信息出错：" + e.message)
        }
        val videoSimpleInfo = VideoSimpleInfo(height, width, bitrate, duration, size, bitmap)
        return videoSimpleInfo
    }

    /**
     * 是否竖屏
     */
    private fun isVertical(rotation: String?): Boolean {
        return (("90" == rotation) || ("270" == rotation))
    }

    fun isNeedCompress(info: VideoSimpleInfo): Boolean {
        // Compression is needed when the shorter side is at least Min_Size or the bitrate exceeds
        // Min_Bitrate. For example, 1920x1080 has a shorter side of 1080, which is at least 720,
        // so this returns true. A 640x360 video at 1,000,000 bps returns false.
        var size = if (info.height >= info.width) {
            info.width
        } else {
            info.height
        }
        val bitrate = info.bitrate

        return size >= Min_Size || bitrate > Min_Bitrate
    }

    fun getCompressBitrate(info: VideoSimpleInfo): Int {
        // Caps the bitrate at Min_Bitrate and then divides by 1024. For example, 2,000,000 gives
        // 1228800/1024 = 1200, and 800,000 gives 781.
        val bitrate = if (info.bitrate >= Min_Bitrate) {
            Min_Bitrate
        } else {
            info.bitrate.toInt()
        }
        return bitrate / 1024
    }

    fun getCompressHeight(info: VideoSimpleInfo): Int {
        var height = info.height
        val size = if (info.height >= info.width) {
            info.width
        } else {
            info.height
        }
        // The height is scaled only when the shorter side is above Min_Size, so that the shorter
        // side becomes 720. For 1920x1080 the factor is 720/1080, and a height of 1080 becomes
        // 720. Truncation can leave an odd value, which is bumped up by one to keep it even.
        if (size > Min_Size) {
            height = (info.height * (1f * Min_Size / size)).toInt()
        }
        if (height % 2 != 0) height++

        return height;
    }

    fun getCompressWidth(info: VideoSimpleInfo): Int {
        var width = info.width

        val size = if (info.height >= info.width) {
            info
                .width
        } else {
            info.height
        }
        // Applies the same scaling as getCompressHeight to the width, so 1920x1080 gives 1920 ×
        // 720/1080 = 1280. A shorter side of exactly 720 is left unscaled, and odd results are
        // rounded up to even.
        if (size > Min_Size) {
            width = (info.width * (1f * Min_Size / size)).toInt()
        }
        if (width % 2 != 0) width++

        return width;
    }
}
