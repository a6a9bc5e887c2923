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
     * A zero result code is treated as success, any other as failure; the null check allows a missing callback.
     */
    @Override
    public final void onEnd(int resultCode) {
        if (this.callback != null) {
            if (resultCode == 0)
                this.callback.onSuccess();
            else
                this.callback.onFail();
        }
    }
}
