/*
 * Applies the result of a mode-change request. A record whose status is exactly "0" counts as
 * success: the callback's requestId is stored in CameraUtils.CURRENT_MODE and success is called.
 * Any other result calls failure with a fixed message.
 */
package com.calrorel.camera.novatek.util;

import android.text.TextUtils;

import com.example.ipcamera.domain.MovieRecord;

public final class ModeChangeResultRunnable implements Runnable {
    public final ModeChangeHttpCallback holder;
    public final MovieRecord record;

    public ModeChangeResultRunnable(ModeChangeHttpCallback modeChangeHttpCallback,
                                   MovieRecord movieRecord) {
        this.holder = modeChangeHttpCallback;
        this.record = movieRecord;
    }

    @Override
    public final void run() {
        MovieRecord movieRecord = this.record;
        // A null record, an empty status or any status other than "0" (for example "-1" or " 0")
        // fails, and CURRENT_MODE is left untouched.
        if (movieRecord == null || TextUtils.isEmpty(movieRecord.getStatus()) || !"0".equals(
                this.record.getStatus())) {
            if (this.holder.listener != null) {
                this.holder.listener.failure(new Throwable("模式切换失败"));
                return;
            }
            return;
        }
        ModeChangeHttpCallback modeChangeHttpCallback = this.holder;
        // Updated before the listener is told, and even when no listener is set.
        CameraUtils.CURRENT_MODE = modeChangeHttpCallback.requestId;
        if (modeChangeHttpCallback.listener != null) {
            this.holder.listener.success();
        }
    }
}
