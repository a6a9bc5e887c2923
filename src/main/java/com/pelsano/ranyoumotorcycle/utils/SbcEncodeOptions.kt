package com.pelsano.ranyoumotorcycle.utils

/**
 * SBC encoding parameters
 */
data class SbcEncodeOptions(
    /** Bitrate (e.g., "328k") */
    val bitRate: String = "328k",
    /** Sample rate */
    val sampleRate: Int = 48000,
    /** Number of channels */
    val channels: Int = 2,
    /** Number of subbands */
    val subbands: Int = 8,
    /** Number of blocks */
    val blocks: Int = 16,
    /** Bitpool value */
    val bitPool: Int = 59,
    /** Use joint stereo */
    val jointStereo: Boolean = true
)
