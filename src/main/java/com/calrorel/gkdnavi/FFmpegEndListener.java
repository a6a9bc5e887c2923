package com.calrorel.gkdnavi;

import com.garsavex.media.FFmpegCmd;

public final class FFmpegEndListener implements FFmpegCmd.OnHandleListener {
    public final EditVideoActivity.CmdCallback callback;

    public FFmpegEndListener(EditVideoActivity.CmdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onBegin() {}

    /**
     * Any result code is treated as success, and the null check allows a missing callback.
     */
    @Override
    public final void onEnd(int resultCode) {
        if (this.callback != null)
            this.callback.onSuccess();
    }
}
