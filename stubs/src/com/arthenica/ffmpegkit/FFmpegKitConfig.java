// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served; its native FFmpeg libraries cannot load on
// this host): called members only. No FFmpeg runs here: every execute ends with a failing return code.
package com.arthenica.ffmpegkit;

public class FFmpegKitConfig {
    static volatile LogCallback logCallback;
    private static Level logLevel = Level.AV_LOG_INFO;

    public static void setLogLevel(Level level) {
        // Only stored; ffmpeg-kit also sets FFmpeg's native level.
        logLevel = level;
    }

    public static Level getLogLevel() {
        return logLevel;
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /** No FFmpeg library is loaded, so there is no version. */
    public static String getFFmpegVersion() {
        return null;
    }
}
