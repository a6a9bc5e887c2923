package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * The camera is in playback mode: its file list is fetched; a failed switch offers to retry.
 */
public final class ModeChangeCallback implements CameraUtils.ModeChangeListener {
    public final MessageHandler handler;

    public ModeChangeCallback(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void success() {
        // The list is asked for only after the mode switch succeeded.
        CameraUtils.getFileList(new FileListCallback(handler.fragment));
    }

    @Override
    public void failure(Throwable throwable) {
        // No message follows a failure, so the spinner is stopped here; error 8 offers a retry.
        handler.fragment.refreshLayout.setRefreshing(false);
        handler.fragment.showErrorDialog(8);
    }
}
