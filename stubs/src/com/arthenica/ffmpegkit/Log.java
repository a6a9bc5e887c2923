// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served; its native FFmpeg libraries cannot load on
// this host): called members only. No FFmpeg runs here: every execute ends with a failing return code.
package com.arthenica.ffmpegkit;

public class Log {
    private final long sessionId;
    private final Level level;
    private final String message;

    public Log(long sessionId, Level level, String message) {
        this.sessionId = sessionId;
        this.level = level;
        this.message = message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
