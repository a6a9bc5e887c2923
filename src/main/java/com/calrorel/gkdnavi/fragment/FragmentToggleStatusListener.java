/*
 * Handles the stop-recording result for the second grid fragment. Success posts message 0 so the
 * flow can continue; failure shows error 7.
 */
package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class FragmentToggleStatusListener implements CameraUtils.ToggleStatusListener {


    public final FileGridNewFragment1 fragment;

    public FragmentToggleStatusListener(FileGridNewFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success() {
        fragment.sendHandlerMessage(0);
    }

    @Override
    public void error(String msg) {
        fragment.showError(7);
    }
}
