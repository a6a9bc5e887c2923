// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): playback stream used to download a recording.
package com.jieli.lib.dv.control.player;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.utils.Code;

/**
 * Receives a recording the device plays back and hands progress to the download listener. The
 * stand-in has no transport for the device's playback protocol: create fails as with no device.
 */
public class PlaybackStream {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRecordListener downloadListener;

    public void setOnDownloadListener(OnRecordListener listener) {
        this.downloadListener = listener;
    }

    /** Connects to the device's playback port; false (and an error to the listener) when it is not reachable. */
    public boolean create(int port, String ip) {
        OnRecordListener listener = downloadListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onError(Code.ERROR_NOT_CONNECTED,
                    Code.getCodeDescription(Code.ERROR_NOT_CONNECTED) + " (" + ip + ":" + port + ")"));
        }
        return false;
    }
}
