/*
 * Checks whether the camera is recording before the second grid fragment switches mode. If it is
 * recording, it asks the camera to stop and waits for FragmentToggleStatusListener; otherwise it
 * posts message 0 at once. A failed check stops the spinner and shows error 6.
 */
package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RecordStateListener implements CameraUtils.RecordStatusListener {

    public final FileGridNewFragment1 fragment;

    public RecordStateListener(FileGridNewFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(boolean recording) {
        if (recording) {
            // stop recording before switching mode
            CameraUtils.toggleRecordStatus(false, new FragmentToggleStatusListener(fragment));
        } else {
            fragment.sendHandlerMessage(0);
        }
    }

    @Override
    public void error(String msg) {
        fragment.swipeRefresh.setRefreshing(false);
        fragment.showError(6);
    }
}
