// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served; its native FFmpeg libraries cannot load on
// this host): called members only. No FFmpeg runs here: every execute ends with a failing return code.
package com.arthenica.ffmpegkit;

public enum Level {
    /**
     * ffmpeg-kit's Level has more entries, such as AV_LOG_FATAL.
     */
    AV_LOG_QUIET(-8), AV_LOG_ERROR(16), AV_LOG_WARNING(24), AV_LOG_INFO(32), AV_LOG_DEBUG(48);

    private final int value;

    Level(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
