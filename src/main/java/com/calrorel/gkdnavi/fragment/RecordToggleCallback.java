/*
 * Handles the stop-recording result for the first grid fragment. Success posts message 0 so its
 * handler can change camera mode; failure shows error dialog 7.
 */
package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RecordToggleCallback implements CameraUtils.ToggleStatusListener {

    public final FileGridNewFragment fragment;

    public RecordToggleCallback(FileGridNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success() {
        fragment.sendHandlerMessage(0);
    }

    @Override
    public void error(String msg) {
        fragment.showErrorDialog(7);
    }
}
