package net.fennora.sytaren.common.base;

/**
 * Why the video stream to the head unit stopped.
 */
public enum ProjectionStopReason {
    /** No data request from the head unit in time. */
    TIMEOUT_DATA,
    /** No control request (heartbeat) from the head unit in time. */
    TIMEOUT_CONTROL,
    /** The head unit sent a command this side does not know. */
    UN_SUPPORT_COMMAND,
    /** The H.264 encoder could not be set up. */
    MEDIA_CODEC_INIT_ERROR
}
