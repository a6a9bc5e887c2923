package com.calrorel.gkdnavi;

import com.garsavex.media.FFmpegCmd;

/**
 * Reloads the video on the UI thread once the FFmpeg command has ended.
 */
public final class FfmpegHandleListener implements FFmpegCmd.OnHandleListener {
    public final EditVideoActivity activity;

    public FfmpegHandleListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBegin() {
    }

    @Override
    public final void onEnd(int i) {
        // The command's completion may arrive off the UI thread, and initData touches views, so it
        // is posted to the UI thread; the result code i is not checked.
        this.activity.runOnUiThread(new InitDataTask(this));
    }
}
