/*
 * Checks whether the camera is recording before the first grid fragment switches mode. If it is
 * recording, it asks the camera to stop and waits for RecordToggleCallback; otherwise it posts
 * message 0 at once. A failed check stops the spinner and shows error dialog 6.
 */
package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RecordStatusCallback implements CameraUtils.RecordStatusListener {

    public final FileGridNewFragment fragment;

    public RecordStatusCallback(FileGridNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(boolean recording) {
        if (recording) {
            // stop recording before switching mode
            CameraUtils.toggleRecordStatus(false, new RecordToggleCallback(fragment));
        } else {
            fragment.sendHandlerMessage(0);
        }
    }

    @Override
    public void error(String msg) {
        fragment.refreshLayout.setRefreshing(false);
        fragment.showErrorDialog(6);
    }
}
