// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served; its native FFmpeg libraries cannot load on
// this host): called members only. No FFmpeg runs here: every execute ends with a failing return code.
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    public static FFmpegSession execute(String command) {
        FFmpegSession session = new FFmpegSession(command);
        String msg = "FFmpeg native library is not available on this host";
        LogCallback callback = FFmpegKitConfig.logCallback;
        if (callback != null) callback.apply(new Log(session.getSessionId(), Level.AV_LOG_ERROR, msg));
        session.complete(new ReturnCode(1), msg);
        return session;
    }
}
